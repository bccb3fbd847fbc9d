package com.icbc.media.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpenCoreAmrTest {

    /** Mode 4 (7.4 kbit/s) is 20 bytes per 20 ms frame: one second is 1000 bytes, and back. */
    @Test
    public void modeFourFrameArithmetic() {
        assertEquals(1000, OpenCoreAmr.computeDataSizeInByte(4, 1000));
        assertEquals(1000, OpenCoreAmr.computePeriodInMillisec(4, 1000));
        assertEquals(3000, OpenCoreAmr.computePeriodInMillisec(4, OpenCoreAmr.computeDataSizeInByte(4, 3000)));
        assertEquals(1600, OpenCoreAmr.computeDataSizeInByte(7, 1000));
    }
}
