/*
 * Derives a 24-character key from a device token, a random value and a gesture password, or uses a
 * fixed constant, and encrypts or decrypts strings with it through Des3. Encryption Base64-encodes
 * the UTF-8 text, encrypts it and renders the bytes with OneTwo.one2two; decryption undoes those
 * steps in reverse order. The public params overloads build the key through rule(), while the
 * Fixed variants take the constant directly. The MD5 and SHA-1 helpers return lowercase hex
 * through getHexString, and the SHA-1 output feeds the first key segment.
 */
package com.icbc.mims.thirdparty.filter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class MimsDes {
    /**
     * checkTest compares a decrypted value against this string, so a peer that encrypts it with
     * the same params shows that both sides derive the same key.
     */
    public static final String  TEST_STRING    = "abc123";
    private static final String CHARSET        = "UTF-8";
    /**
     * rule and the Fixed methods take prefixes of this constant of 24, 16 or 8 characters.
     */
    private static final String FIXED_KEY      = "Ud#r:hc~8@Vk&3.p-z*ui(5p";                          // 固定key
    /**
     * A compile-time false, so every block guarded by it and print() itself do nothing.
     */
    private static final boolean PRINT_FLAG = false;

    /**
     * 生成相加后的Key
     * 
     * @param deviceToken
     * @param random
     * @param gesturePwd
     * @return
     */
    private static String rule(String deviceToken, String random, String gesturePwd) {
        if (PRINT_FLAG) {
            // 测试代码
            print("--------------rule()--------------");
            print("deviceToken: " + deviceToken);
            print("random: " + random);
            print("gesturePwd: " + gesturePwd);
        }

        String key1 = "";
        String key2 = "";
        String key3 = "";
        String key = "";

        // 对可能的空值进行处理
        if (null == deviceToken) {
            deviceToken = "";
        }
        if (null == random) {
            random = "";
        }
        if (null == gesturePwd) {
            gesturePwd = "";
        }

        // 三个都为空时
        if (((null == deviceToken) || "".equals(deviceToken))
                && ((null == random) || "".equals(random))
                && ((null == gesturePwd) || "".equals(gesturePwd))) {
            // 创建固定key
            key = FIXED_KEY.substring(0, 24);
        } else {
            // Each segment starts at 8 characters and the three always sum to 24. With all inputs
            // present the key is 8 SHA-1 hex + 8 gesture + 8 fixed. With only gesturePwd present
            // it is 0 + 8 + 16. With gesturePwd empty it is 16 SHA-1 hex + 0 + 8.
            int len1 = 32 / 4; // deviceToken + random 的长度
            int len2 = 32 / 4; // gesturePwd 的长度
            int len3 = 32 / 4; // 固定key 的长度
            String devRan; // deviceToken+random 生成的暂时key
            String tmpKey1; // 密钥key1 的暂时值

            // 当gesturePwd不为空时
            if ((null != gesturePwd) && !"".equals(gesturePwd)) {
                // 当前两个为空时
                if (((null == deviceToken) || "".equals(deviceToken))
                        && ((null == random) || "".equals(random))) {
                    len3 += len1;
                    len2 = 32 / 4;
                    len1 = 0;
                }
            } else {
                len1 += len2;
                len2 = 0;
                len3 = 32 / 4;
            }

            // 生成密钥key1
            if (len1 > 0) {
                // Token and random are joined before hashing, so "ab"+"c" and "a"+"bc" give the
                // same key1.
                devRan = deviceToken + random;
                tmpKey1 = getSHA1Data(devRan);
                key1 = tmpKey1.substring(0, len1);

                if (PRINT_FLAG)
                    print("密钥key1: " + key1);
            }

            // 生成密钥key2
            if (len2 > 0) {
                // gesturePwd needs at least 8 characters. A shorter one makes substring throw
                // StringIndexOutOfBoundsException, which rule() does not catch, so it reaches the
                // caller of encrypt or decrypt.
                key2 = gesturePwd.substring(0, len2);

                if (PRINT_FLAG)
                    print("密钥key2: " + key2);
            }

            // 生成密钥key3
            if (len3 > 0) {
                key3 = FIXED_KEY.substring(0, len3);

                if (PRINT_FLAG)
                    print("密钥key3: " + key3);
            }

            // 生成最终key
            key = key1 + key2 + key3;

            if (PRINT_FLAG)
                print("最终密钥key: " + key);
        }

        return key;
    }

    /**
     * 加密
     * 
     * @param data
     * @param params
     * @return
     */
    public static String encrypt(String data, String[] params) {
        // params needs at least three elements (token, random, gesture password); null entries are
        // accepted because rule() replaces them.
        String deviceToken = params[0];
        String random = params[1];
        String gesturePwd = params[2];
        String key = rule(deviceToken, random, gesturePwd);
        return encrypt(data, key);
    }

    /**
     * 解密
     * 
     * @param data
     * @param params
     * @return
     */
    public static String decrypt(String data, String[] params) {
        // rule() is deterministic, so only the same three values used for encryption reproduce the
        // key.
        String deviceToken = params[0];
        String random = params[1];
        String gesturePwd = params[2];
        String key = rule(deviceToken, random, gesturePwd);
        return decrypt(data, key);
    }

    /**
     * 加密固定密钥 。
     * 
     * @param data
     * @return
     */
    public static String encryptFixed(String data) {
        // This is the same key rule() returns when all three inputs are empty, so encryptFixed
        // output can be decrypted by decrypt with empty params, and the reverse.
        String key = FIXED_KEY.substring(0, 24);

        String result = encrypt(data, key);

        return result;
    }

    /**
     * 解密固定密钥 。
     * 
     * @param data
     * @return
     */
    public static String decryptFixed(String data) {
        String key = FIXED_KEY.substring(0, 24);

        String result = decrypt(data, key);

        return result;
    }

    /**
     * MD5获得数据指纹
     * 
     * @param data
     * @return
     */
    public static String getMD5Data(String data) {
        String value = "";

        try {
            // Yields 32 hex characters for the 16-byte MD5 digest; if either exception is thrown,
            // the empty string is returned instead.
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] bytes = data.getBytes("UTF-8");
            md5Digest.update(bytes, 0, bytes.length);
            byte[] tmp = md5Digest.digest();
            value = getHexString(tmp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * SHA1获得数据指纹
     * 
     * @param data
     * @return
     */
    public static String getSHA1Data(String data) {
        // Starts as the input itself, so if UTF-8 encoding throws, the unhashed data is returned.
        String value = data;
        try {
            // The digest is driven through init, Update and end in that order.
            SHA1 sha1 = new SHA1();
            sha1.init();
            byte[] bytes = data.getBytes("UTF-8");
            sha1.Update(bytes, bytes.length);
            byte[] tmp = sha1.end();
            value = getHexString(tmp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * 把byte转为String
     * 
     * @param value
     * @return
     */
    public static String getHexString(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            // %02x formats a Byte as an unsigned 8-bit value, so (byte)-1 becomes "ff" and every
            // byte gives exactly two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 将16进制字符串转换为字节数组，每两个字符合成一个字节； 如："EF"--> 0xEF
     * 
     * @param hexString
     * @return byte[]
     */
    public byte[] getBytesFromHex(String hexString) {
        String s = hexString.toLowerCase();

        // An odd-length input loses its last character, because integer division halves the
        // length.
        byte[] byteArray = new byte[s.length() / 2];

        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {// 因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) (Character.digit(s.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(s.charAt(k + 1), 16) & 0xff);
            // The high nibble is shifted four bits left and OR-ed with the low one, so "3a" gives
            // 3<<4 | 10 = 0x3A.
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }

        return byteArray;
    }

    /**
     * 加密
     * 
     * @param str
     * @param key
     * @return
     */
    private static String encrypt(String str, String key) {
        if (PRINT_FLAG) {
            // 测试代码
            print("--------------encrypt--------------");
            print("明文：" + str);
            print("密钥：" + key);
        }

        // Stays empty if any step throws, because the catch below discards the exception.
        String result = "";
        try {
            // Base64编码成byte[]
            byte[] tmp = Base64.encodeBase64(str.getBytes(CHARSET));

            // 使用16进制的密钥key
            String s = OneTwo.one2two(key.getBytes(CHARSET));
            Des3 des3 = new Des3(OneTwo.two2one(s));

            // 加密后为byte[]，转换成16进制String
            result = OneTwo.one2two(des3.encrypt(tmp));
        } catch (Exception e) {
        }

        if (PRINT_FLAG)
            print("密文：" + result);

        return result;
    }

    /**
     * 加密
     * 
     * @param str
     * @param key
     * @return
     */
    private static String encrypt(String str, byte[] key) {
        String result = "";
        try {
            byte[] tmp = Base64.encodeBase64(str.getBytes(CHARSET));
            // Same pipeline as the String-key overload, with raw key bytes in place of the key
            // text's UTF-8 bytes.
            String keystr = OneTwo.one2two(key);
            Des3 des3 = new Des3(OneTwo.two2one(keystr));
            result = OneTwo.one2two(des3.encrypt(tmp));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 解密
     * 
     * @param str
     * @param key
     * @return
     */
    private static String decrypt(String str, String key) {
        if (PRINT_FLAG) {
            // 测试代码
            print("--------------decrypt--------------");
            print("密文：" + str);
            print("密钥：" + key);
        }

        String result = "";
        try {
            // 使用16进制的密钥key
            String s = OneTwo.one2two(key.getBytes(CHARSET));
            Des3 des3 = new Des3(OneTwo.two2one(s));

            // 16进制密文转为byte[]后解密，再Base64解码并转换为String
            byte[] decryByte = des3.decrypt(OneTwo.two2one(str));
            byte[] tmp = Base64.decodeBase64(decryByte);
            result = new String(tmp, CHARSET);
        } catch (Exception e) {
        }

        if (PRINT_FLAG)
            print("明文：" + result);

        return result;
    }

    /**
     * 解密
     * 
     * @param str
     * @param key
     * @return
     */
    private static String decrypt(String str, byte[] key) {
        String result = "";
        try {
            // Unlike the String-key overload, the key bytes go to Des3 unchanged, and the
            // plaintext is decoded with the platform default charset rather than UTF-8.
            Des3 des3 = new Des3(key);
            byte[] decryByte = des3.decrypt(OneTwo.two2one(str));
            byte[] tmp = Base64.decodeBase64(decryByte);
            result = new String(tmp);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 调用TEST_STRING进行检测
     * 
     * @param test
     * @param params
     * @return
     */
    public static boolean checkTest(String test, String[] params) {
        if (PRINT_FLAG)
            print("--------------checkTest--------------");
        // decrypt returns an empty string rather than null on failure, so equals can be called
        // directly and a wrong key simply yields false.
        boolean flag = decrypt(test, params).equals(TEST_STRING);

        if (PRINT_FLAG)
            print("检测TEST_STRING: " + flag);

        return flag;
    }

    /**
     * 只有调试时打开
     * 
     * @param str
     */
    private static void print(String str) {
        // Checks the flag itself, so any call prints only when PRINT_FLAG is true.
        if (PRINT_FLAG) {
            System.out.println(str);
        }
    }
}
