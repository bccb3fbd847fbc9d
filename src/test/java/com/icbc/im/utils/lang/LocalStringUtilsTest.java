package com.icbc.im.utils.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStringUtilsTest {

    /** hexToBytes reads back what toHex and byteArray2HEXString write (stored passwords and message ids). */
    @Test
    public void hexRoundTrips() {
        byte[] data = { 0, 15, -1, 127, -128 };
        assertEquals("000fff7f80", LocalStringUtils.toHex(data));
        assertEquals("000FFF7F80", LocalStringUtils.byteArray2HEXString(data));
        assertArrayEquals(data, LocalStringUtils.hexToBytes(LocalStringUtils.toHex(data)));
        assertArrayEquals(data, LocalStringUtils.hexToBytes(LocalStringUtils.byteArray2HEXString(data)));
        assertEquals(0, LocalStringUtils.hexToBytes("").length);
    }

    /** A plain path becomes a file:// Uri that ContentResolver can open; a Uri string stays as it is. */
    @Test
    public void pathsBecomeFileUris() {
        assertEquals("file:///sdcard/a b.jpg", LocalStringUtils.toUriByStr("/sdcard/a b.jpg").toString().replace("%20", " "));
        assertEquals("content://media/external/images/1", LocalStringUtils.toUriByStr("content://media/external/images/1").toString());
    }

    @Test
    public void queryPartsAndPinyin() {
        assertEquals(Arrays.asList("a=1", "dse_sessionId=S"), LocalStringUtils.subURL("http://h/p?a=1&dse_sessionId=S"));
        assertEquals("zhangsan1", LocalStringUtils.stringToPinyin("张三1"));
    }
}
