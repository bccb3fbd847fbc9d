/*
 * Builds a response entity by hand from two maps stored under privateMap and publicMap. It then
 * reads values through the entity's two getters, using keys in another case and keys that are
 * absent.
 */
package com.icbc.pojo;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class HttpRespEntityTest {

    /** Keys are read case-insensitively (LogonUniAuthTask stores them upper-cased), a missing key reads "". */
    @Test
    public void valuesAreReadCaseInsensitivelyAndMissingOnesAreEmpty() {
        HashMap<String, String> privateMap = new HashMap<String, String>();
        privateMap.put("ENCTRANDATA", "abc");
        HashMap<String, String> publicMap = new HashMap<String, String>();
        publicMap.put("RetCode", "0");
        HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
        result.put("privateMap", privateMap);
        result.put("publicMap", publicMap);
        HttpRespEntity resp = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
        // getStringValue reads from the private map and getPublicValue from the public one; here
        // only the key's case differs from what was stored.
        resp.setResultHashMap(result);

        assertEquals("abc", resp.getStringValue("encTranData"));
        assertEquals("0", resp.getPublicValue("RETCODE"));
        assertEquals("", resp.getStringValue("merSignMsg"));
        assertEquals("", resp.getStringValue("RETUAN_JSON_STRING"));
        // An entity that never got a result map still answers with an empty string.
        assertEquals("", new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED).getPublicValue("RETCODE"));
    }
}
