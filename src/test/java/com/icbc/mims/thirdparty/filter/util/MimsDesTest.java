/*
 * Checks MimsDes encryption with a three-part key: round trips, the check string, the fixed-key
 * fallback and the SHA-1 helper.
 */
package com.icbc.mims.thirdparty.filter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MimsDesTest {

    @Test
    public void roundTripWithKeyTriple() {
        String[] key = { "0a1b2c3d1", "20231224", "9f8e7d6c5b4a" };
        String plain = "fCode=I0039&IMUserid=1001&Pwd=口令";
        String enc = MimsDes.encrypt(plain, key);
        assertTrue(enc.matches("[0-9a-f]+"));
        assertEquals(plain, MimsDes.decrypt(enc, key));
        assertTrue(MimsDes.checkTest(MimsDes.encrypt(MimsDes.TEST_STRING, key), key));
        // Only the third key part matches, so checkTest must reject the ciphertext.
        assertFalse(MimsDes.checkTest(MimsDes.encrypt(MimsDes.TEST_STRING, key), new String[] { "", "", "9f8e7d6c5b4a" }));
    }

    @Test
    public void emptyKeyTripleUsesFixedKey() {
        String enc = MimsDes.encrypt("abc123", new String[] { "", "", "" });
        assertEquals(MimsDes.encryptFixed("abc123"), enc);
        assertEquals("abc123", MimsDes.decryptFixed(enc));
        // Changing one key part must change the ciphertext, so the first part is not ignored.
        assertNotEquals(enc, MimsDes.encrypt("abc123", new String[] { "1", "", "" }));
    }

    @Test
    public void sha1DigestsTheGivenLength() {
        // The expected value is the SHA-1 digest of "abc" in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MimsDes.getSHA1Data("abc"));
    }
}
