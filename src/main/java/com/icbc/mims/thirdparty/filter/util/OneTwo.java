/*
 * Converts between byte arrays and hex text.
 */
package com.icbc.mims.thirdparty.filter.util;

/**
 * 字节数组与16进制字符串互转
 */
public class OneTwo {

    /**
     * byte[] 转为16进制字符串，如 0xEF --> "ef"
     */
    public static String one2two(byte[] data) {
        return MimsDes.getHexString(data);
    }

    /**
     * 16进制字符串转为byte[]，每两个字符合成一个字节
     */
    public static byte[] two2one(String hex) {
        // Two characters make one byte; an odd trailing character is ignored, so "abc" gives one
        // byte.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Parsing as int and then casting keeps values above 127: "ef" is 239, stored as byte
            // -17.
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
