package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmsPickerTest {

    /** The callback gets the 6-digit code followed by the message number, as RegisterInputRDFragment splits it. */
    @Test
    public void codeAndNumberAreTakenFromTheMessage() {
        String picked = SmsPicker.pickCheckCode("您的注册验证码为：482913，编号为0375，请勿告诉他人。");
        assertEquals("4829130375", picked);
        assertEquals("0375", picked.substring(6));
        assertNull(SmsPicker.pickCheckCode("您的验证码为48291，编号为0375"));
        assertNull(SmsPicker.pickCheckCode("验证码为482913"));
    }
}
