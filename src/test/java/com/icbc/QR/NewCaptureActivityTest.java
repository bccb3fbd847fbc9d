package com.icbc.QR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.icbc.QR.utils.QRCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewCaptureActivityTest {

    /** A camera frame (NV21: luminance plane first) showing the app's QR code reads back as its text; an empty frame reads as nothing. */
    @Test
    public void previewFrameDecodes() {
        int size = 300;
        Bitmap qr = QRCodeUtils.createImage("http://www.bank.example/qr", size, size, null);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int c = qr.getPixel(x, y);
                frame[y * size + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
            }
        }
        assertEquals("http://www.bank.example/qr", NewCaptureActivity.decode(frame, size, size));
        assertNull(NewCaptureActivity.decode(new byte[size * size * 3 / 2], size, size));
    }
}
