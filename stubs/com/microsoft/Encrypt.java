// Stand-in for the secure-keyboard SDK's com.microsoft.Encrypt (no registry serves it).
// The stand-in keyboard only reports plain input, so no password rule is in force: the rules are empty.
// The RSA cipher encrypts with a key pair made once in this process.
package com.microsoft;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

public class Encrypt {

    private static final int KEY_LEN = 1024;
    private static Cipher cipher;

    public static String getCRuleAndVersion() {
        return "";
    }

    public static String getRule() {
        return "";
    }

    public static synchronized Object getRsaCipher() {
        if (cipher == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(KEY_LEN);
                KeyPair pair = generator.generateKeyPair();
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.ENCRYPT_MODE, pair.getPublic());
                cipher = c;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cipher;
    }

    public static int getRsaKeyLen() {
        return KEY_LEN;
    }
}
