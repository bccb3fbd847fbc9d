package com.icbc.im.utils;

import org.apache.commons.codec.binary.Base64;

/**
 * CIN报文的Base64编解码
 */
public class CinBase64 {

	public static String encode(byte[] data) {
		return new String(Base64.encodeBase64(data));
	}

	public static byte[] decode(String data) {
		return Base64.decodeBase64(data);
	}
}
