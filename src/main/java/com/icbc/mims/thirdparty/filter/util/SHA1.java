/*
 * Computes a SHA-1 digest step by step: init must run first, Update may be called repeatedly, and
 * end returns the 20-byte hash.
 */
package com.icbc.mims.thirdparty.filter.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA1摘要：init() 后用 Update() 送入数据，end() 取得20字节摘要
 */
public class SHA1 {
    private MessageDigest digest;

    public void init() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param data 数据
     * @param len 取前len个字节
     */
    public void Update(byte[] data, int len) {
        digest.update(data, 0, len);
    }

    public byte[] end() {
        // digest() also resets the state, so the next Update starts a new hash without another
        // init.
        return digest.digest();
    }
}
