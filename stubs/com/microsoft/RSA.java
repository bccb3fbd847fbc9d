// Stand-in for the secure-keyboard SDK's com.microsoft.RSA (no registry serves it).
// Encrypts the text with the given cipher and returns it as upper-case hex, or null when it can't.
package com.microsoft;

import javax.crypto.Cipher;

public class RSA {

    public static String encrypt(String plain, Cipher cipher, int keyLen) {
        if (plain == null || cipher == null) {
            return null;
        }
        try {
            byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
