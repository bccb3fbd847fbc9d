/*
 * Composes a post with two pictures and follows it to another user's feed. A one-picture album is
 * served through a content provider registered under MediaStore's "media" authority. Each picker
 * screen is built by hand from the intent the compose screen started, and its result is handed
 * back through result. The test writes the camera's file itself, because no camera runs. Finally
 * it checks the request sent, the other user's query, and that each stored picture downloads as a
 * JPEG.
 */
package com.icbc.im.ui.activity.news;

import static com.icbc.im.ui.activity.news.FeedHost.blog;
import static com.icbc.im.ui.activity.news.FeedHost.compose;
import static com.icbc.im.ui.activity.news.FeedHost.get;
import static com.icbc.im.ui.activity.news.FeedHost.jpeg;
import static com.icbc.im.ui.activity.news.FeedHost.mayPost;
import static com.icbc.im.ui.activity.news.FeedHost.openFeed;
import static com.icbc.im.ui.activity.news.FeedHost.pickPicture;
import static com.icbc.im.ui.activity.news.FeedHost.result;
import static com.icbc.im.ui.activity.news.FeedHost.unb64;
import static com.icbc.im.ui.activity.news.FeedHost.waitReceived;
import static host.AppHost.last;
import static host.AppHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.news.Album.ImageGridActivity;

import host.AppHost;
import host.JobTest;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Posting to the friend circle with pictures from the camera and the album. */
@RunWith(RobolectricTestRunner.class)
public class NewsPostJobTest extends JobTest {

    /**
     * A post with a camera picture (through the picture preview) and an album picture (through the album list and
     * its picture grid): the server stores the post and the pictures, and another user's feed gets them.
     */
    @Test
    public void postWithPicturesReachesAnotherUser() throws Exception {
        mayPost(servers);
        // The album picture lives under the app's cache dir and is a real JPEG, so later steps can
        // decode and upload it.
        File albumPicture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/beach.jpg"));
        // The picture list must be set before the provider is created, since the provider serves
        // whatever this array holds.
        FeedHost.Gallery.pictures = new String[] { albumPicture.getPath() };
        Robolectric.buildContentProvider(FeedHost.Gallery.class).create("media");
        MainFrameActivity main = AppHost.logon("13800138000", "abc123");
        View feed = openFeed(main);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.news_add_btn).getVisibility());
        NewsShareActivity compose = compose(main, "海边的早晨");

        // the camera: the app names the file, the camera writes it
        pickPicture(compose, 0);
        Intent camera = Shadows.shadowOf(compose).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera by writing a JPEG to the path the app chose in
        // IMApp.imgFileUri.
        jpeg(new File(IMApp.imgFileUri.getPath()));
        // The camera result carries no data, so the app must find the picture through its own file
        // path. The return value is the preview screen's intent, which is used next.
        Intent preview = result(compose, camera, null, NewsImageProcessorActivity.class);
        NewsImageProcessorActivity processor = Robolectric.buildActivity(NewsImageProcessorActivity.class, preview)
                .setup().get();
        // Confirms the picture in the preview; the preview's result intent is then handed back to
        // the compose screen.
        processor.findViewById(R.id.layout_imagepro_checked).performClick();
        result(compose, preview, Shadows.shadowOf(processor).getResultIntent(), null);

        // the album: its list of albums, then the picture grid of the one tapped
        pickPicture(compose, 1);
        Intent albums = Shadows.shadowOf(compose).getNextStartedActivity();
        NewsPhotoAlbumActivity albumList = Robolectric.buildActivity(NewsPhotoAlbumActivity.class, albums).setup().get();
        ((ListView) albumList.findViewById(R.id.listViewalbum)).performItemClick(null, 0, 0);
        Intent grid = result(compose, albums, Shadows.shadowOf(albumList).getResultIntent(), ImageGridActivity.class);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, grid).setup().get();
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.picture_sucess).performClick();
        result(compose, grid, null, null);
        assertEquals("2/9", ((TextView) compose.findViewById(R.id.textsize)).getText().toString());

        compose.findViewById(R.id.btn_send).performClick();
        // Sending finishes the compose screen at once; the upload is checked afterwards on the
        // server side.
        assertTrue(compose.isFinishing());
        assertTrue(waitReceived(servers, "F0002", 1));
        assertTrue(waitForText(feed, "海边的早晨"));
        Map<String, String> sent = last(servers, "F0002");
        assertEquals("海边的早晨", unb64(sent.get("content")));
        // String.split drops trailing empty strings, so a comma-terminated list such as "a,b,"
        // still counts 2.
        assertEquals(2, sent.get("imageNames").split(",").length);

        // Queries the feed as user 100000101 to show another user receives the post and its two
        // pictures.
        JSONObject others = new JSONObject(blog("fCode", "F0008", "userId", "100000101")).getJSONObject("PRIVATE");
        assertEquals("海边的早晨", unb64(others.getJSONArray("iBlogQueryData").getJSONObject(0).getString("content")));
        JSONArray pictures = others.getJSONArray("iBlogImageData");
        assertEquals(2, pictures.length());
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.getJSONObject(i);
            // Each download URL is the stored base URL joined to the picture name with "/".
            String url = picture.getString("url") + "/" + picture.getString("name");
            byte[] data = get(url);
            // Bytes are masked with 0xff because Java bytes are signed. A stored picture must
            // start with the two bytes that open every JPEG file.
            assertTrue(url, data.length > 0 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8);
        }
    }
}
