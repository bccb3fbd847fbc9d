/*
 * Checks `Bimp.revitionImageSize` against PNG files written to temporary storage, under a plain
 * Application.
 */
package com.icbc.im.ui.activity.news.Album;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BimpTest {

    /** A chosen picture is halved until both edges are at most 1000 px; a small one stays as it is. */
    @Test
    public void bigPicturesAreScaledDown() throws Exception {
        // 2500x1200 halves to 1250x600, which is still too wide, and then to 625x300, so the width
        // is 625.
        assertEquals(625, Bimp.revitionImageSize(png(2500, 1200)).getWidth());
        // 800x600 is already within 1000 px, so its width stays 800.
        assertEquals(800, Bimp.revitionImageSize(png(800, 600)).getWidth());
    }

    private static String png(int width, int height) throws Exception {
        File file = File.createTempFile("bimp", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB bitmap is compressed as a PNG, because only its size matters; the file is
        // deleted when the JVM exits.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
