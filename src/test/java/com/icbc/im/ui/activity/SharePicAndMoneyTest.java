package com.icbc.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import host.AppHost;
import host.JobTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J39: another app shares a picture (SEND with EXTRA_STREAM) or a text into the app; the app keeps them (nothing in the code reads them on). */
@RunWith(RobolectricTestRunner.class)
public class SharePicAndMoneyTest extends JobTest {

    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        out.close();
        return f;
    }

    private static SharePicAndMoney share(File picture) {
        return share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
    }

    private static SharePicAndMoney share(Intent send) {
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        assertEquals("the app offers itself as a share target", SharePicAndMoney.class.getName(), targets.get(0).activityInfo.name);
        return Robolectric.buildActivity(SharePicAndMoney.class, send.setClassName(RuntimeEnvironment.getApplication(),
                SharePicAndMoney.class.getName())).create().get();
    }

    @Test
    public void sharedPictureIsKeptAndFilesOfTheAppAreRefused() throws Exception {
        AppHost.logon("13800138006", "abc123");
        File picture = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");

        SharePicAndMoney screen = share(picture);
        assertFalse(screen.isFinishing());
        assertEquals(picture.getPath(), SharePicAndMoney.path);
        assertEquals(SharePicAndMoney.SHARE_TYPE_IMAGE, SharePicAndMoney.shareType);

        // a text is kept as it came
        screen = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个"));
        assertFalse(screen.isFinishing());
        assertEquals("看看这个", screen.mText);

        // a file from the app's own data directory is refused
        File own = file(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files"), "own.png");
        assertTrue(share(own).isFinishing());
    }
}
