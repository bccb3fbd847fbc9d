package com.icbc.im.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    /** Registration rules: letters, digits and '_' only; all digits or all '_' are refused by the callers. */
    @Test
    public void userNameRules() {
        assertTrue(StringUtil.checkUserName("zhang_san01"));
        assertFalse(StringUtil.checkUserName("张三abc"));
        assertTrue(StringUtil.isNumericString("12345"));
        assertFalse(StringUtil.isNumericString("123a"));
        assertTrue(StringUtil.isAll_("____"));
        assertFalse(StringUtil.isAll_("_a_"));
    }

    /** ASCII counts half, other characters one, so 16 allows 16 Chinese or 32 Latin characters. */
    @Test
    public void displayLengthCountsAsciiAsHalf() {
        assertEquals(2L, StringUtil.calculateLength("中文"));
        assertEquals(2L, StringUtil.calculateLength("abcd"));
        assertEquals(3L, StringUtil.calculateLength("中abc"));
    }
}
