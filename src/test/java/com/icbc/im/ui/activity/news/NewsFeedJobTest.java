/*
 * Covers a full pass through the found tab's feed. It uploads two JPEGs and seeds a friend's post
 * that names them, logs on, and waits for the new-post poll before opening the feed. It then
 * checks the new-post badge, the acknowledgement request and the picture pager, which is built
 * from the intent the feed started. Finally it writes one's own post, injects a friend's comment
 * on it as a server request, refreshes the list, and follows the unread notice into the comment
 * list.
 */
package com.icbc.im.ui.activity.news;

import static com.icbc.im.ui.activity.news.FeedHost.b64;
import static com.icbc.im.ui.activity.news.FeedHost.blog;
import static com.icbc.im.ui.activity.news.FeedHost.compose;
import static com.icbc.im.ui.activity.news.FeedHost.find;
import static com.icbc.im.ui.activity.news.FeedHost.jpeg;
import static com.icbc.im.ui.activity.news.FeedHost.mayPost;
import static com.icbc.im.ui.activity.news.FeedHost.openFeed;
import static com.icbc.im.ui.activity.news.FeedHost.upload;
import static host.AppHost.last;
import static host.AppHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.news.image.NewsImagePagerActivity;
import com.icbc.im.ui.activity.news.xlistview.NewsXListView;
import com.icbc.im.ui.support.BadgeView;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The friend-circle feed in the found tab: new posts, their pictures, and notices of comments on one's own posts. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedJobTest extends JobTest {

    /**
     * A friend's post with pictures: the new-post badge, the post in the feed with the friend's name (acknowledged to
     * the server), a picture opened in the pager; then a friend's comment on one's own post shows as a notice that
     * opens the list of new comments.
     */
    @Test
    public void feedPicturesAndCommentNotices() throws Exception {
        mayPost(servers);
        ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        // Base URL that each picture's name is appended to; the pager is expected to join them as
        // base + "/" + name.
        String pictures = System.getProperty("icbc.im.server") + "/IMBLOG/20240101";
        // Uploads the files under the same names listed in the post's imageNames, in the same
        // order.
        upload("IMG_1.jpg", jpeg(File.createTempFile("pic", ".jpg")));
        upload("IMG_2.jpg", jpeg(File.createTempFile("pic", ".jpg")));
        // The image fields are comma-terminated lists with one entry per picture, all in the same
        // order: names, widths, heights and URLs.
        String blogId = new JSONObject(blog("fCode", "F0002", "operteType", "1", "userId", "100000101", "content",
                b64("新照片"), "blogType", "2", "imageNames", "IMG_1.jpg,IMG_2.jpg,", "imageWidths", "64,64,",
                "imageHeights", "48,48,", "imageURLs", pictures + "," + pictures + ",")).getJSONObject("PRIVATE")
                .getString("BLOGID");
        MainFrameActivity main = AppHost.logon("13800138000", "abc123", bob);
        // The feed is opened only once this flag turns true, so the badge check below sees the
        // state left by the new-post poll.
        assertTrue("the new-post poll", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getNewsServerManager().ismCommunityListenerFlag();
            }
        }));

        View feed = openFeed(main);
        BadgeView badge = find(feed, BadgeView.class);
        // The badge shows before the post is displayed and is gone once the post text appears.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(waitForText(feed, "新照片"));
        assertTrue(AppHost.text(feed).contains("小白"));
        assertEquals(View.GONE, badge.getVisibility());
        // The last F0009 request carries the seeded post's id, acknowledging it to the server.
        assertEquals(blogId, last(servers, "F0009").get("blogId"));

        // the second picture of the post
        GridView grid = (GridView) feed.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Position 1 is the second picture, so the pager is expected to show "2/2" and its URL
        // list to hold IMG_2.jpg at index 1.
        grid.performItemClick(null, 1, 1);
        Intent show = AppHost.waitForStart(main, NewsImagePagerActivity.class);
        assertEquals(pictures + "/IMG_2.jpg", show.getStringArrayExtra("image_urls")[1]);
        // Robolectric only records started activities, so the pager is built by hand from the
        // recorded intent.
        NewsImagePagerActivity pager = Robolectric.buildActivity(NewsImagePagerActivity.class, show).setup().get();
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        // Child 1 of the ViewPager is taken as the second picture's page.
        final View page = ((ViewPager) pager.findViewById(R.id.pager)).getChildAt(1);
        // The loading view turning GONE marks the end of the load; after that the image must hold
        // a decoded bitmap.
        assertTrue("the picture loads", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        }));
        assertTrue(((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // one's own post, a friend's comment on it
        compose(main, "今天加班").findViewById(R.id.btn_send).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getNewsDisplayManager().getDisplayList().get(0).bolgid != null;
            }
        }));
        String mine = IMApp.getInstance().getNewsDisplayManager().getDisplayList().get(0).bolgid;
        // Injects the friend's comment on one's own post. The post owner is 100000001 and the
        // commenter is 100000101. The commentId is a fixed prefix followed by the post id and the
        // commenter's id.
        blog("fCode", "F0004", "operaType", "1", "commentId", "20240101090000" + mine + "100000101", "blogId", mine,
                "userId", "100000001", "commentUserId", "100000101", "comment", b64("辛苦了"));
        ((NewsXListView) feed.findViewById(R.id.listview)).startRefresh();
        final View notice = feed.findViewById(R.id.attentionview);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notice.getVisibility() == View.VISIBLE;
            }
        }));
        // Exactly one comment was injected, so the notice counts one unread message.
        assertTrue(AppHost.text(notice).contains("1条未读消息"));
        assertTrue(AppHost.text(feed).contains("辛苦了"));

        notice.performClick();
        // Gets a controller for the comment list that the notice started, so the test can drive
        // its lifecycle.
        ActivityController<NewsCommentAttentionListActivity> list = AppHost.follow(main, NewsCommentAttentionListActivity.class);
        String text = AppHost.text(list.get().getWindow().getDecorView());
        assertTrue(text, text.contains("小白") && text.contains("辛苦了"));
        // Closes the list through its full lifecycle and lets the app run 100 ms, after which the
        // notice must be hidden.
        list.pause().stop().destroy();
        AppHost.runFor(100);
        assertEquals(View.GONE, notice.getVisibility());
    }
}
