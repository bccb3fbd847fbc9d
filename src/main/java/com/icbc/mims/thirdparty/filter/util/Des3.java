/*
 * Encrypts and decrypts byte arrays with triple DES in ECB mode with PKCS5 padding, building a new
 * Cipher from the stored key on every call.
 */
package com.icbc.mims.thirdparty.filter.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加解密（DESede/ECB/PKCS5Padding）
 */
public class Des3 {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private byte[] key;

    /**
     * @param key 24字节密钥
     */
    public Des3(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        // Padding rounds up to whole 8-byte blocks and always adds at least one byte, so 10 bytes
        // give 16 and 16 bytes give 24.
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key throws
        // InvalidKeyException.
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key)));
        return cipher;
    }
}
