package com.icbc.im.ui.activity.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/**
 * The friend-circle job tests' part of the host: the found tab, popups, the device's picture store and camera
 * output, and another user's client talking to the stand-in news-feed service.
 */
public final class FeedHost {

    private FeedHost() {
    }

    /** The found tab offers posting to white-listed users only: the card of the server's first user (the app's) says it is one. */
    public static void mayPost(StandIn servers) {
        servers.im.putCard(100000001L, "is_white_list", "1");
    }

    /** Opens the found tab; returns its view. */
    public static View openFeed(MainFrameActivity main) {
        return AppHost.tab(main, "found").getView();
    }

    /** Taps the found tab's "add" and types the text of a new post into the compose screen it opens. */
    public static NewsShareActivity compose(MainFrameActivity main, String text) {
        View add = main.getSupportFragmentManager().findFragmentByTag("found").getView().findViewById(R.id.news_add_btn);
        NewsShareActivity compose = AppHost.open(main, add, NewsShareActivity.class);
        ((EditText) compose.findViewById(R.id.layout_content)).setText(text);
        return compose;
    }

    /** The content of the popup window shown last. */
    public static View latestPopup() {
        AppHost.runFor(50);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Waits until the server got count requests with this fCode. */
    public static boolean waitReceived(final StandIn servers, final String fCode, final int count) {
        return AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return servers.web.received(fCode).size() == count;
            }
        });
    }

    /** The first view of the given type under view (depth first). */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the compose screen's add-picture cell and picks "camera" (0) or "album" (1). */
    public static void pickPicture(NewsShareActivity compose, int which) {
        GridView grid = (GridView) compose.findViewById(R.id.noneScrollgridView);
        View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        cell.findViewById(R.id.img_list_item).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Hands a started activity's result back; returns what the activity starts next (if asked). */
    public static Intent result(Activity to, Intent request, Intent data, Class<? extends Activity> next) {
        Shadows.shadowOf(to).receiveResult(request, Activity.RESULT_OK, data);
        if (next == null) {
            return null;
        }
        Intent started = Shadows.shadowOf(to).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The device's picture store (MediaStore): one album holding the given files. */
    public static class Gallery extends ContentProvider {
        public static String[] pictures = {};

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : pictures) {
                cursor.addRow(new Object[] { path, "Camera" });
            }
            return cursor;
        }

        /** The media scanner: files stay file: addresses. */
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A real JPEG picture at the given place. */
    public static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x * 4 << 16 | y * 5 << 8 | 128);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    public static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /** What another user's client sends to the news-feed service; returns the reply. */
    public static String blog(String... fields) throws Exception {
        StringBuilder form = new StringBuilder("Channel=IM");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("icbc.im.server")
                + "/IMBlogServer/servlet/ThirdPartyServlet").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        return new String(read(c.getInputStream()), "UTF-8");
    }

    /** A picture another user's client uploads to the news-feed service. */
    public static void upload(String name, File file) throws Exception {
        String boundary = "----picture";
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("icbc.im.server")
                + "/IMBlogServer/servlet/BlogServlet").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        out.write(Files.readAllBytes(file.toPath()));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        c.getInputStream().close();
    }

    public static String b64(String s) throws Exception {
        return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String unb64(String s) throws Exception {
        return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toByteArray();
    }
}
