/*
 * Drives SharePicAndMoney as another app would. share builds or takes a SEND intent, checks that
 * the app is the first resolved target, and creates the activity; pickChat then follows it into
 * ForwardSelectActivity and confirms a chat. The peer reports what arrived through ImPeer's
 * events, and refused checks that a rejected share finishes without opening the picker. The test
 * logs on with one peer and waits for that peer's message to create the session the picker lists.
 * It then shares two pictures, a text, an empty file and a file from the app's data directory.
 */
package com.icbc.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.allstar.cinclient.dialog.ClientImage;
import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another app shares a picture (SEND with EXTRA_STREAM) or a text into the app; the user picks a chat and the friend gets it. */
@RunWith(RobolectricTestRunner.class)
public class SharePicAndMoneyTest extends JobTest {

    /**
     * Creates dir if needed and writes a PNG that is width by 30 pixels; a width of 0 or less
     * leaves an empty file, which the refusal case uses.
     */
    private static File file(File dir, String name, int width) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        if (width > 0) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.close();
        return f;
    }

    private static SharePicAndMoney share(File picture) {
        return share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
    }

    private static SharePicAndMoney share(Intent send) {
        // The app must be first among the resolved targets, so its intent filter has to match this
        // action and type; with no match at all, get(0) throws IndexOutOfBoundsException.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        assertEquals("the app offers itself as a share target", SharePicAndMoney.class.getName(), targets.get(0).activityInfo.name);
        // The intent is made explicit for this class and only create() runs, so the share must be
        // handled entirely in onCreate.
        return Robolectric.buildActivity(SharePicAndMoney.class, send.setClassName(RuntimeEnvironment.getApplication(),
                SharePicAndMoney.class.getName())).create().get();
    }

    /** The share hands on to the chat picker and closes; the user picks the chat with the given name and confirms. */
    private static void pickChat(SharePicAndMoney share, String name) {
        // After create the share screen must already be finishing, having handed on to the picker.
        assertTrue(share.isFinishing());
        ForwardSelectActivity forward = AppHost.open(share, ForwardSelectActivity.class);
        ListView sessions = (ListView) forward.findViewById(R.id.forwardlistview);
        View chat = AppHost.row(sessions, name);
        // The row's child index is passed as the position; it equals the adapter position only
        // while the list is not scrolled.
        sessions.performItemClick(chat, sessions.indexOfChild(chat), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sharedPictureAndTextReachAChatAndFilesOfTheAppAreRefused() throws Exception {
        final ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        AppHost.logon("13800138006", "abc123", bob);
        // The logged-on account's id, used below to check the sender of received images.
        long me = IMApp.getInstance().getSystemSetting().mAccountID;
        // The incoming message creates the session with the peer, which the chat picker lists; the
        // wait below makes sure it exists before any share.
        bob.send(me, "在吗");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getSessionManager().findSessionSingleByUserId(bob.id) != null;
            }
        }));

        File picture = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png", 40);
        pickChat(share(picture), "小白");
        // Takes the peer's next onImageReceived event; its first argument is the image received.
        ClientImage image = (ClientImage) bob.next("onImageReceived")[0];
        assertEquals(me, image.getSourceId());
        assertTrue(image.getFilesize() > 0);

        // an upper-case extension is a picture too
        pickChat(share(file(picture.getParentFile(), "shot.PNG", 40)), "小白");
        // The second picture must arrive as a non-empty image as well, so the extension check
        // ignores case.
        assertTrue(((ClientImage) bob.next("onImageReceived")[0]).getFilesize() > 0);

        // a text goes on as a text (not as the picture shared before it)
        pickChat(share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个")), "小白");
        assertEquals("看看这个", bob.nextText().getMessage());

        // an empty file is refused with its message; a file from the app's own data directory is refused
        refused(share(file(picture.getParentFile(), "empty.png", 0)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.basechat_dirisnull_resend), ShadowToast.getTextOfLatestToast());
        // A valid PNG placed under the app's dataDir/files is refused as well.
        refused(share(file(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files"), "own.png", 40)));
    }

    /**
     * Drains every activity start recorded for the share screen and fails if any is the chat
     * picker; a share that started nothing passes.
     */
    private static void refused(SharePicAndMoney share) {
        assertTrue(share.isFinishing());
        Intent started;
        while ((started = Shadows.shadowOf(share).getNextStartedActivity()) != null) {
            assertNotEquals("a refused share opens no chat picker", ForwardSelectActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
