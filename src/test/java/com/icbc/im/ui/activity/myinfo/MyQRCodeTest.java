/*
 * Drives the QR round trip from a logged-on main screen. It takes the bitmap shown on the own-code
 * screen, turns it into a camera preview frame and hands that frame to the scan screen. It then
 * checks the intent the scan screen starts and the dialog that intent's screen shows. `frame`
 * builds the bytes and `showToCamera` pairs them with a camera whose preview size equals the
 * picture's size. The two scans run in order, each on a newly opened scan screen.
 */
package com.icbc.im.ui.activity.myinfo;

import static com.icbc.im.ui.activity.myinfo.MyInfoScreens.dialogText;
import static host.AppHost.open;
import static host.AppHost.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.QR.ShowActivity;
import com.icbc.QR.utils.QRCodeUtils;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.GroupQRCodeActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.utils.CinBase64;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyQRCodeTest extends JobTest {

    /** A camera preview frame (NV21: the luminance plane, then chroma) showing the given picture. */
    private static byte[] frame(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        // NV21 needs w*h luminance bytes plus w*h/2 chroma bytes, so a 240x240 picture gives 57600
        // + 28800 = 86400 bytes; only the luminance part is filled below, and the chroma bytes
        // stay zero.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = picture.getPixel(x, y);
                // Luminance is the plain mean of red, green and blue, so black gives 0 and white
                // gives 765/3 = 255; the byte cast keeps the low eight bits, so values above 127
                // are stored as negative bytes.
                frame[y * w + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
            }
        }
        return frame;
    }

    /** The scan screen gets one preview frame from a camera whose preview has the picture's size. */
    private static void showToCamera(NewCaptureActivity capture, Bitmap picture) {
        // The camera is opened per frame and released after it, so each scan starts from a newly
        // opened camera with its own preview size.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(picture.getWidth(), picture.getHeight());
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame(picture), camera);
        camera.release();
    }

    /**
     * My QR code ("me" tab) holds "IMX1:" and my id in Base64; scanning it (message tab's "+" menu) shows the
     * text; scanning a web address asks first, then opens it in the app's web view. No camera here: the scan screen
     * is handed the preview frames a camera would give.
     */
    @Test
    public void myQRCodeScansBackAndAWebAddressOpens() throws Exception {
        MainFrameActivity main = AppHost.logon("13800138005", "abc123");
        // The signed-on user's id is what the own QR code is expected to carry.
        long self = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        Fragment me = tab(main, "me");
        GroupQRCodeActivity qr = open(main, me.getView().findViewById(R.id.myinfo_qrcode_rl), GroupQRCodeActivity.class);
        // The code is read straight off the image view, which the casts require to hold a
        // BitmapDrawable.
        Bitmap myCode = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();

        View messages = tab(main, "message").getView();
        // The "+" menu must be opened first, because the scan entry sits in that menu.
        messages.findViewById(R.id.messagefragment_more_btn).performClick();
        NewCaptureActivity capture = open(main, messages.findViewById(R.id.messagefragment_qrcode_ll), NewCaptureActivity.class);
        showToCamera(capture, myCode);
        Intent shown = AppHost.waitForStart(capture, ShowActivity.class);
        // The expected text is "IMX1:" followed by the Base64 of the id's decimal digits encoded
        // as UTF-8 bytes.
        assertEquals("IMX1:" + CinBase64.encode(String.valueOf(self).getBytes("UTF-8")), shown.getStringExtra("msg"));
        Robolectric.buildActivity(ShowActivity.class, shown).setup();
        // The show screen is built from the captured intent, and its dialog must repeat the
        // scanned text unchanged.
        assertEquals(shown.getStringExtra("msg"), dialogText());

        // The address is built on the test server's base so that it reads as a web address.
        String address = System.getProperty("icbc.im.server") + "/page/qr";
        capture = open(main, messages.findViewById(R.id.messagefragment_qrcode_ll), NewCaptureActivity.class);
        showToCamera(capture, QRCodeUtils.createImage(address, 240, 240, null));
        shown = AppHost.waitForStart(capture, ShowActivity.class);
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, shown).setup().get();
        // The check is `contains` rather than equality, because the confirmation dialog wraps the
        // address in other text.
        assertTrue(dialogText().contains(address));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only after the positive button is the web view started, with the scanned address as its
        // "url" extra, and the show screen finishes.
        Intent web = AppHost.waitForStart(show, WebViewActivity.class);
        assertEquals(address, web.getStringExtra("url"));
        assertTrue(show.isFinishing());
    }
}
