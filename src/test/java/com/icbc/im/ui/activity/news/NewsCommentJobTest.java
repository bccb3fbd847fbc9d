/*
 * Runs one feed scenario from start to end against the test servers. It seeds a friend's post
 * through the blog request, logs on with that friend as a peer, and drives the post's row and its
 * popups to praise, comment and delete the comment. It then writes and deletes one's own post.
 * Each step is checked twice, once in the views and once in the requests the servers recorded. The
 * steps must stay in this order, because the expected request counts of 1, 2 and 3 include the
 * requests made by earlier steps.
 */
package com.icbc.im.ui.activity.news;

import static com.icbc.im.ui.activity.news.FeedHost.b64;
import static com.icbc.im.ui.activity.news.FeedHost.blog;
import static com.icbc.im.ui.activity.news.FeedHost.compose;
import static com.icbc.im.ui.activity.news.FeedHost.find;
import static com.icbc.im.ui.activity.news.FeedHost.latestPopup;
import static com.icbc.im.ui.activity.news.FeedHost.mayPost;
import static com.icbc.im.ui.activity.news.FeedHost.openFeed;
import static com.icbc.im.ui.activity.news.FeedHost.unb64;
import static com.icbc.im.ui.activity.news.FeedHost.waitReceived;
import static host.AppHost.last;
import static host.AppHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.news.content.UpAndCommentView;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Praise, comments and deletions in the friend-circle feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentJobTest extends JobTest {

    /**
     * On a friend's post: praise it and comment on it (the friend's client gets the comment), delete that comment;
     * then delete one's own post.
     */
    @Test
    public void praiseCommentAndDelete() throws Exception {
        mayPost(servers);
        ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        // Seeds the friend's post with operteType "1" and keeps the BLOGID from the server's
        // PRIVATE reply, so the later comment and delete requests can be matched to it.
        final String blogId = new JSONObject(blog("fCode", "F0002", "operteType", "1", "userId", "100000101",
                "content", b64("周末去爬山"))).getJSONObject("PRIVATE").getString("BLOGID");
        MainFrameActivity main = AppHost.logon("13800138000", "abc123", bob);
        final View feed = openFeed(main);
        assertTrue(waitForText(feed, "周末去爬山"));

        // praise
        UpAndCommentView row = find(feed, UpAndCommentView.class);
        row.findViewById(R.id.more).performClick();
        latestPopup().findViewById(R.id.layout_popupwindow_up).performClick();
        // Each poll looks the row up again rather than reading the held one, so it still works if
        // the list rebuilt its row views.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) find(feed, UpAndCommentView.class).findViewById(R.id.uplabel)).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("1", ((TextView) row.findViewById(R.id.uplabel)).getText().toString());
        // The praise request carries the logged-on account's id, 100000001, not the friend's.
        assertEquals("100000001", last(servers, "F0003").get("agreeUserId"));

        // comment: the friend's client gets it
        row.findViewById(R.id.more).performClick();
        latestPopup().findViewById(R.id.layout_popupwindow_comment).performClick();
        // Tapping the comment item replaces the menu with the comment input window, so the latest
        // popup is fetched again.
        View window = latestPopup();
        ((EditText) window.findViewById(R.id.sendcomment_et)).setText("带上我");
        window.findViewById(R.id.fabiao).performClick();
        assertTrue(waitForText(row, "带上我"));
        // One F0004 request so far: the comment itself.
        assertTrue(waitReceived(servers, "F0004", 1));
        // Reads the comments back as the friend, which shows what the server stored and attached
        // to the seeded post.
        JSONArray comments = new JSONObject(blog("fCode", "F0006", "userId", "100000101")).getJSONObject("PRIVATE")
                .getJSONArray("iBlogCommentData");
        assertEquals(blogId, comments.getJSONObject(0).getString("blogId"));
        assertEquals("带上我", unb64(comments.getJSONObject(0).getString("comment")));

        // delete the comment: tap it, confirm
        ((ViewGroup) row.findViewById(R.id.replylistview)).getChildAt(0).performClick();
        latestPopup().findViewById(R.id.commentdelete).performClick();
        // A second F0004 request is the deletion; it is told apart from the add by operaType "2"
        // and carries the same blogId.
        assertTrue(waitReceived(servers, "F0004", 2));
        assertEquals("2", last(servers, "F0004").get("operaType"));
        assertEquals(blogId, last(servers, "F0004").get("blogId"));
        assertFalse(AppHost.text(row).contains("带上我"));
        // optString gives "" when the key is absent or null, so after the delete the server must
        // return no comment data at all.
        assertEquals("", new JSONObject(blog("fCode", "F0006", "userId", "100000101")).getJSONObject("PRIVATE")
                .optString("iBlogCommentData"));

        // one's own post: write it, then delete it
        compose(main, "今天加班").findViewById(R.id.btn_send).performClick();
        // Two F0002 requests are the seeded friend's post plus one's own. The newest display entry
        // having an id shows the server's reply was applied.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return servers.web.received("F0002").size() == 2 && IMApp.getInstance().getNewsDisplayManager()
                        .getDisplayList().get(0).bolgid != null;
            }
        }));
        // Lets the app run 200 ms longer before the id is read.
        AppHost.runFor(200);
        final String mine = IMApp.getInstance().getNewsDisplayManager().getDisplayList().get(0).bolgid;
        assertTrue(waitForText(feed, "今天加班"));
        // The first row is now one's own post, so its delete mark is expected to be visible.
        View delete = find(feed, UpAndCommentView.class).findViewById(R.id.delSign);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        latestPopup().findViewById(R.id.commentdelete).performClick();
        // The third F0002 request, after the seed and one's own post, is the delete, marked by
        // operteType "2".
        assertTrue(waitReceived(servers, "F0002", 3));
        assertEquals("2", last(servers, "F0002").get("operteType"));
        assertEquals(mine, last(servers, "F0002").get("blogId"));
        AppHost.runFor(200);
        // Only one's own post leaves the feed; the friend's post stays.
        assertFalse(AppHost.text(feed).contains("今天加班"));
        assertTrue(AppHost.text(feed).contains("周末去爬山"));
    }
}
