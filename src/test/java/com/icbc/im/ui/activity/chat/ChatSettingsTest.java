/*
 * Covers the single-chat settings screen reached from a chat: pinning, the members grid, clearing
 * history, starting a group, searching the chat's history and setting a chat background. Before
 * each test the IM server's card for id 100000001 is marked white-listed, a peer in bob is created
 * and the app logs on with it; after each test the peer disconnects. openSettings has bob send two
 * messages, opens his chat from the message tab, and builds the settings screen from the intent
 * the chat started. The chat controller stays paused in a field so later steps can resume it.
 * Screens that return results are built by hand, so returnResult passes each finished screen's
 * result back to the screen that started it.
 */
package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.CreateGroupChatTest;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Single-chat settings, searching one chat's history, the chat background. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest extends JobTest {

    private ImPeer bob;
    private MainFrameActivity main;
    private long me;
    /**
     * Controller of the chat opened by openSettings; it stays paused while settings screens run
     * and is resumed to check the chat page afterwards.
     */
    private ActivityController<SingleChatActivity> chat;

    @Before
    public void logon() throws Exception {
        // Both card entries are set on the server before logon; the add tile in the settings grid
        // depends on them.
        servers.im.putCard(100000001L, "user_type", "1");
        servers.im.putCard(100000001L, "is_white_list", "1");
        bob = new ImPeer(servers, 100000101L, "小白");
        main = AppHost.logon("13800138000", "abc123", bob);
        me = IMApp.getInstance().getSystemSetting().mAccountID;
    }

    @After
    public void logOffBob() {
        // Disconnects the peer so its connection does not carry over into the next test.
        bob.disconnect();
    }

    private SessionSingle session() {
        // Returns null until the app has created the session with bob.
        return IMApp.getInstance().getSessionManager().findSessionSingleByUserId(bob.id);
    }

    /** Bob writes twice; the app opens his chat from the message tab, then the chat's settings. */
    private ChatSettingActivitySingle openSettings() {
        bob.send(me, "你好");
        bob.send(me, "周末去爬山吗");
        // Waits for the session to exist and to hold at least three messages; session() may still
        // be null at first, hence the null check before the count.
        assertTrue(AppHost.waitFor(() -> session() != null && session().getMessageTotalCount() >= 3));
        chat = AppHost.openMessageRow(main, "周末去爬山吗", SingleChatActivity.class);
        chat.get().findViewById(R.id.right_btn).performClick();
        // The settings screen is not started for real: its starting intent is captured and the
        // screen is built from it.
        Intent intent = AppHost.waitForStart(chat.get(), ChatSettingActivitySingle.class);
        // Pausing keeps the chat as the screen underneath; chatBackground resumes it later to see
        // the new background.
        chat.pause();
        return Robolectric.buildActivity(ChatSettingActivitySingle.class, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity to, Intent started, Activity finished) {
        // Fails unless the finished screen has called finish; its result code and intent are then
        // delivered to the onActivityResult of to, as the answer to started.
        ShadowActivity done = Shadows.shadowOf(finished);
        assertTrue(finished.isFinishing());
        Shadows.shadowOf(to).receiveResult(started, done.getResultCode(), done.getResultIntent());
    }

    /** Pin the chat, open the friend's profile, clear the history, and start a group from the chat. */
    @Test
    public void singleChatSettings() throws Exception {
        ImPeer carol = new ImPeer(servers, 100000102L, "小红");
        // A second friend of the app, picked later when the group is created.
        carol.befriendApp();
        ChatSettingActivitySingle settings = openSettings();
        assertTrue(AppHost.text(settings.getWindow().getDecorView()).contains("置顶聊天"));

        // The pin must show in three places: the session's flag, first place in the session list,
        // and the stored session row.
        settings.findViewById(R.id.set_top_Switch).performClick();
        assertEquals(1, session().getIs_top());
        assertEquals(session(), IMApp.getInstance().getSessionManager().getSessionList().get(0));
        boolean stored = false;
        for (SessionBase row : SessionAndMessageDAO.getInstance().querySessionList()) {
            stored |= row.getUserId() == bob.id && row.getIs_top() == 1;
        }
        assertTrue("the pin is saved", stored);

        // cells: the friend, and (both white-listed) the add tile
        GridView grid = (GridView) settings.findViewById(R.id.gridview_members);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the friend; tapping it opens his profile with his id as chat_contact_id.
        grid.performItemClick(null, 0, 0);
        assertEquals(bob.id, AppHost.waitForStart(settings, UserInfoActivity.class).getLongExtra("chat_contact_id", 0));

        tapText(settings.getWindow().getDecorView(), "清空聊天记录");
        // Confirms the clear in the app's own dialog; runFor gives the clearing time to finish
        // before the toast and the zero count are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_sure).performClick();
        AppHost.runFor(100);
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session().getMessageTotalCount());

        // Position 1 is the add tile, which opens the group picker.
        grid.performItemClick(null, 1, 1);
        CreateGroupChatActivity picker = AppHost.open(settings, CreateGroupChatActivity.class);
        AppHost.runFor(300);
        CreateGroupChatTest.tap(picker.mContactExpandListView, carol.id);
        picker.findViewById(R.id.btn_sure).performClick();
        // onGroupJoinned carries the group id first and the creator third; both peers must get the
        // same group id, and the app must open that group's chat.
        Object[] joined = bob.next("onGroupJoinned");
        assertEquals(me, joined[2]);
        assertEquals(joined[0], carol.next("onGroupJoinned")[0]);
        assertEquals(joined[0], AppHost.waitForStart(picker, GroupChatActivity.class).getLongExtra("chat_session_id", 0));
        // carol is disconnected here because only bob is disconnected in @After.
        carol.disconnect();
    }

    /** The group picker opened from the settings shows the chat's friend in its strip of members. */
    @Test
    public void pickerFromSettingsShowsTheFriend() throws Exception {
        ChatSettingActivitySingle settings = openSettings();
        ((GridView) settings.findViewById(R.id.gridview_members)).performItemClick(null, 1, 1);
        CreateGroupChatActivity picker = AppHost.open(settings, CreateGroupChatActivity.class);
        AppHost.runFor(300);
        // The strip holds exactly one view, the chat's friend, who is already counted as a member.
        assertEquals(1, ((ViewGroup) picker.findViewById(R.id.horizon_listview)).getChildCount());
    }

    /** Search the chat's history from its settings; the hit opens the chat at that message. */
    @Test
    public void searchOneChatsHistory() throws Exception {
        ChatSettingActivitySingle settings = openSettings();
        settings.findViewById(R.id.chat_setting_search).performClick();
        SearchChatRecordActivity search = AppHost.open(settings, SearchChatRecordActivity.class);

        ((EditText) search.findViewById(R.id.et_searchText)).setText("滑雪");
        // A search with no match shows the empty view, and a matching search hides it again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
        ((EditText) search.findViewById(R.id.et_searchText)).setText("爬山");
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
        ListView found = (ListView) search.findViewById(R.id.listview);
        // Only the second of bob's messages contains the search text, so there is exactly one hit.
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(AppHost.text(found.getAdapter().getView(0, null, found)).contains("周末去爬山吗"));

        found.performItemClick(null, 0, 0);
        Intent jump = AppHost.waitForStart(search, SingleChatActivity.class);
        assertEquals(bob.id, jump.getLongExtra("chat_contact_id", 0));
        // A missing extra gives -1; the loop then matches no message, content stays null, and the
        // assertEquals fails.
        int index = jump.getIntExtra("message_index", -1);
        String content = null;
        for (MessageBase message : session().loadMessage()) {
            if (message.getMessageIndex() == index) {
                content = message.getMessageContent();
            }
        }
        assertEquals("周末去爬山吗", content);
        SingleChatActivity at = Robolectric.buildActivity(SingleChatActivity.class, jump).setup().get();
        // The opened chat must have the found message selected in its list.
        assertTrue(AppHost.text(((ListView) at.findViewById(R.id.listview)).getSelectedView()).contains("周末去爬山吗"));
    }

    /**
     * A built-in background, then a gallery photo through the processing screen. (The camera entry cannot run
     * here: the host's start of ACTION_IMAGE_CAPTURE with a file EXTRA_OUTPUT asks a media scanner it lacks.)
     */
    @Test
    public void chatBackground() throws Exception {
        ChatSettingActivitySingle settings = openSettings();
        settings.findViewById(R.id.chat_setting_background).performClick();
        Intent bgIntent = AppHost.waitForStart(settings, ChatBackgroundActivity.class);
        ChatBackgroundActivity bg = Robolectric.buildActivity(ChatBackgroundActivity.class, bgIntent).setup().get();
        bg.findViewById(R.id.chatbackground_asset_rl).performClick();
        Intent selIntent = AppHost.waitForStart(bg, ChatBackgroundSelectActivity.class);
        ChatBackgroundSelectActivity select = Robolectric.buildActivity(ChatBackgroundSelectActivity.class, selIntent).setup().get();
        GridView assets = (GridView) select.findViewById(R.id.chatbackground_selectasset_gridview);
        // One grid cell for each built-in image in ChatBackground.mImageIDs.
        assertEquals(ChatBackground.mImageIDs.length, assets.getAdapter().getCount());
        // Picking position 1 stores type 1 with background id 1, as checked below.
        assets.performItemClick(null, 1, 1);
        // Results go back from the inner screen outward: the selector to the background screen,
        // then the background screen to settings, which must then be finishing too.
        returnResult(bg, selIntent, select);
        returnResult(settings, bgIntent, bg);
        ChatBackground stored = ChatBackgroundDAO.getInstance().queryChatBackground(bob.id);
        assertEquals(1, stored.getBackGroundType());
        assertEquals(1, stored.getBackGroundID());
        assertTrue(settings.isFinishing());
        chat.resume();
        View page = chat.get().findViewById(R.id.chat_detail_view_rl);
        // The chat page's background must come from the resource id at index 1.
        assertEquals(ChatBackground.mImageIDs[1].intValue(), Shadows.shadowOf(page.getBackground()).getCreatedFromResId());
        chat.pause();

        // a photo from the gallery
        settings = Robolectric.buildActivity(ChatSettingActivitySingle.class,
                new Intent().putExtra("contactId", bob.id)).setup().get();
        // A fresh settings screen is built directly from contactId alone, because the first one
        // has finished.
        settings.findViewById(R.id.chat_setting_background).performClick();
        bgIntent = AppHost.waitForStart(settings, ChatBackgroundActivity.class);
        bg = Robolectric.buildActivity(ChatBackgroundActivity.class, bgIntent).setup().get();
        bg.findViewById(R.id.chatbackground_album_rl).performClick();
        // The album entry asks for content; the test answers in the gallery's place with a 40 by
        // 30 PNG from the cache directory.
        Intent gallery = Shadows.shadowOf(bg).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Shadows.shadowOf(bg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent processIntent = AppHost.waitForStart(bg, ChatBackgroundProcessActivity.class);
        ChatBackgroundProcessActivity process = Robolectric.buildActivity(ChatBackgroundProcessActivity.class, processIntent).setup().get();
        assertNotNull(((ImageView) process.findViewById(R.id.chatbackground_processimage_imageview)).getDrawable());
        // Confirming the processed image stores it as type 2 with a file path; that file must have
        // the same byte length as the photo.
        process.findViewById(R.id.chatbackground_process_btn).performClick();
        returnResult(bg, processIntent, process);
        returnResult(settings, bgIntent, bg);
        stored = ChatBackgroundDAO.getInstance().queryChatBackground(bob.id);
        assertEquals(2, stored.getBackGroundType());
        assertEquals(photo.length(), new File(stored.getBackgroundPath()).length());
        chat.resume();
        // The same page view is read after resuming; the bitmap shown keeps the photo's 40 px
        // width.
        Bitmap shown = ((BitmapDrawable) page.getBackground()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    /** Over a built-in background the keyboard opens, then the page grows back a little; the background is cut, not the chat closed. */
    @Test
    public void backgroundWhileTheKeyboardMoves() throws Exception {
        // A built-in background is stored before the chat opens, so the chat page applies it when
        // it starts.
        ChatBackground background = new ChatBackground();
        background.setUserId(bob.id);
        background.setBackGroundType(1);
        background.setBackGroundID(1);
        ChatBackgroundDAO.getInstance().insertChatBackground(background);
        View page = AppHost.openChat(bob.id).findViewById(R.id.chat_detail_view_rl);
        // Heights of 800, 500, 400 and then 450: the page shrinks as the keyboard opens and grows
        // back by 50; after the last layout the background must still be a BitmapDrawable.
        page.layout(0, 0, 480, 800);
        page.layout(0, 0, 480, 500);
        page.layout(0, 0, 480, 400);
        page.layout(0, 0, 480, 450);
        assertTrue(page.getBackground() instanceof BitmapDrawable);
    }

    /** Taps the clickable view that holds the given text, as a finger on that row would. */
    static void tapText(View root, String text) {
        // Finds the text, then climbs the parents to the first clickable view; a text with no
        // clickable ancestor ends in an exception at the top of the tree.
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view under v that shows exactly the text. */
    static View find(View v, String text) {
        // Depth-first with children in order, so the first match in tree order wins; contentEquals
        // compares the CharSequence exactly, without trimming.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
