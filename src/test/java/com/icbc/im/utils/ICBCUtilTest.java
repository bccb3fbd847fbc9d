package com.icbc.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.icbc.im.application.IMApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCUtilTest {

    /** The fingerprint is this package's own, never IMApp's fixed value, so the apk check stays in force. */
    @Test
    public void signatureIsTheRunningPackagesOwn() {
        String signature = ICBCUtil.getSignatures();
        assertTrue(signature.isEmpty() || signature.matches("[0-9A-F]{32}"));
        assertNotEquals("561AAA0AB0E57F937577DA094E1A4C81", signature);
        assertTrue(IMApp.apkCheck);
    }

    /** The IM device token is hex that LocalStringUtils.hexToBytes reads (CinUser's token). */
    @Test
    public void deviceTokenIsHex() {
        assertTrue(ICBCUtil.getIMDeviceId().matches("([0-9a-f]{2})+"));
    }

    @Test
    public void groupPortraitIsSquareOfTheGivenWidth() {
        Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap group = ICBCUtil.jointGroupBitmap(66, new Bitmap[] { tile, null, tile, tile, tile });
        assertEquals(66, group.getWidth());
        assertEquals(66, group.getHeight());
    }
}
