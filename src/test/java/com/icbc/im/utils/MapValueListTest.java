package com.icbc.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MapValueListTest {

    /** A repeated query key keeps all its values, and keys keep their order, so the string can be rebuilt. */
    @Test
    public void repeatedKeysKeepAllValuesInOrder() {
        MapValueList<String, String> map = new MapValueList<String, String>();
        map.put("b", "1");
        map.put("a", "2");
        map.put("b", "3");
        assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(map.getKeySet()));
        assertTrue(map.isValueList("b"));
        assertFalse(map.isValueList("a"));
        assertEquals(Arrays.asList("1", "3"), map.getAll("b"));
        assertEquals("1", map.get("b"));
        assertEquals(2, map.getSize());
        map.remove("b");
        assertFalse(map.containsKey("b"));
    }
}
