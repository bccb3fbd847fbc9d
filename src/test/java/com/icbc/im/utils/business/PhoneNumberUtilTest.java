package com.icbc.im.utils.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberUtilTest {

    /** An 11-digit number starting 13..19 is a mobile number, as text or as a long; anything else is filtered out. */
    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(PhoneNumberUtil.isMobileNum("13800000000"));
        assertTrue(PhoneNumberUtil.isMobileNum(18912345678L));
        assertFalse(PhoneNumberUtil.isMobileNum("1380000000"));
        assertFalse(PhoneNumberUtil.isMobileNum("12800000000"));
        assertFalse(PhoneNumberUtil.isMobileNum("02161234567"));
        assertEquals("15900001111", PhoneNumberUtil.filterMobileNumberString("15900001111"));
        assertNull(PhoneNumberUtil.filterMobileNumberString("88886666"));
    }
}
