/*
 * End-to-end Robolectric tests of group chat as seen by the logged-on app. Before each test, two
 * peers, bob and carol, are created on the inherited servers and passed to AppHost.logon; after
 * each test they are disconnected. Tests click through screens and poll app state with
 * AppHost.waitFor. They read what the peers received or saw through next and nextText, and make
 * the peers act with their own calls inside as(). Screens started for a result are built by hand
 * from the intent AppHost.waitForStart returns, and their result is delivered back with
 * ShadowActivity.receiveResult. session() reads the app's shared session manager and returns null
 * once a group is gone, and tests assert that after a quit or dissolve.
 */
package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allstar.cinclient.dialog.CinGroupMember;
import com.allstar.cinclient.dialog.ClientMessage;
import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.CreateGroupChatTest;
import com.icbc.im.ui.activity.myinfo.MyInfoModifyView;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Group chat, group settings and members, forwarding a message into a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends JobTest {

    /**
     * bob creates the groups in most tests, so he is the creator the member grid lists first.
     */
    private ImPeer bob;
    private ImPeer carol;
    private MainFrameActivity main;
    private long me;

    @Before
    public void logon() throws Exception {
        // The display names given to the peers are the ones the asserted screen texts contain,
        // such as the invite row "小白邀请你加入了群聊".
        bob = new ImPeer(servers, 100000101L, "小白");
        carol = new ImPeer(servers, 100000102L, "小红");
        main = AppHost.logon("13800138000", "abc123", bob, carol);
        // Read only after logon, so it holds the logged-on account's id; it is compared with
        // message source ids, member lists and event arguments.
        me = IMApp.getInstance().getSystemSetting().mAccountID;
    }

    @After
    public void logOffPeers() {
        // JUnit runs @After whether the test passed or failed, so both peers are disconnected
        // either way.
        bob.disconnect();
        carol.disconnect();
    }

    private SessionGroup session(long group) {
        return IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(group);
    }

    /** Taps the row on the message tab that shows the text; returns the screen it opens. */
    private <T extends Activity> T openRow(String text, Class<T> screen) {
        return AppHost.openMessageRow(main, text, screen).get();
    }

    private static String screen(Activity a) {
        return AppHost.text(a.getWindow().getDecorView());
    }

    private ChatSettingActivityGroup openSettings(GroupChatActivity chat) {
        // The settings are opened through the chat's right title button; runFor(300) gives the
        // screen time to fill its member grid before a test reads it.
        ChatSettingActivityGroup settings = AppHost.open(chat, chat.findViewById(R.id.right_btn), ChatSettingActivityGroup.class);
        AppHost.runFor(300);
        return settings;
    }

    /** Taps a cell of the member grid and lets the screen settle, as between two taps of a finger. */
    private static void tapCell(GridView grid, int position) {
        // Passes a null view and uses the position as the id too, so the grid's click handler must
        // work from the position alone.
        grid.performItemClick(null, position, position);
        AppHost.runFor(300);
    }

    /** In the text screen the settings opened for a result: types the text, saves, and hands back the result. */
    private static void typeAndSave(ChatSettingActivityGroup settings, String text) {
        // waitForStart returns the intent the settings launched, so building the text screen from
        // it gives that screen the same extras and request.
        Intent started = AppHost.waitForStart(settings, MyInfoModifyView.class);
        ActivityController<MyInfoModifyView> screen = Robolectric.buildActivity(MyInfoModifyView.class, started).setup();
        Activity edit = screen.get();
        ((EditText) edit.findViewById(R.id.myinfo_inputtext)).setText(text);
        edit.findViewById(R.id.myinfo_process_btn).performClick();
        assertTrue(edit.isFinishing());
        // The text screen is taken down before its result is handed on, as the system does when a
        // finished activity returns.
        screen.pause().stop().destroy();
        ShadowActivity result = Shadows.shadowOf(edit);
        // Delivering the result with the intent that started the screen lets the settings match it
        // to the request they made.
        Shadows.shadowOf(settings).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    /** Confirms the "delete and quit" dialog. */
    private static void confirm() {
        // Called right after the delete-and-quit button, so the latest dialog is the one that
        // button showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_sure).performClick();
    }

    /** In a group a friend made, the app sends and receives text, sees the group renamed, a member leave, and the group dissolved. */
    @Test
    public void groupChatWithTwoFriends() throws Exception {
        // bob creates the group with me and carol, so it has 3 members with bob as creator; the
        // returned id is the group the others must see.
        final long group = bob.createGroup("周末", me, carol.id);
        // The message row only appears once the session exists, so the test waits for the session
        // and all 3 members before opening it.
        assertTrue(AppHost.waitFor(() -> session(group) != null && session(group).getMemberCount() == 3));
        final GroupChatActivity chat = openRow("小白邀请你加入了群聊", GroupChatActivity.class);
        // The whole screen's text is the failure message, which shows what the chat did display.
        assertTrue(screen(chat), AppHost.text(chat.findViewById(R.id.title)).contains("周末(3人)"));

        AppHost.send(chat, "大家好");
        // A group message reaches bob with me as the source and the group, not a person, as the
        // peer.
        ClientMessage got = bob.nextText();
        assertEquals("大家好", got.getMessage());
        assertEquals(me, got.getSourceId());
        assertEquals(group, got.getPeerId());
        assertEquals("大家好", carol.nextText().getMessage());

        carol.send(group, "收到");
        assertTrue(AppHost.waitFor(() -> screen(chat).contains("收到")));

        // as() runs the topic change as bob.
        bob.as(() -> bob.group(group).updateGroupTopic("周末聚餐"));
        assertTrue(AppHost.waitFor(() -> AppHost.text(chat.findViewById(R.id.title)).contains("周末聚餐")));
        // the tip row comes with the list's own refresh, which may follow the title's
        assertTrue(AppHost.waitFor(() -> screen(chat).contains("小白将群名称修改为“周末聚餐”")));

        carol.as(() -> carol.group(group).quitGroup());
        assertTrue(AppHost.waitFor(() -> screen(chat).contains("小红退出了群聊")));
        // After carol quits, the member list is exactly bob then me, in that order.
        assertEquals(Arrays.asList(bob.id, me), session(group).getGroupMembers());

        bob.as(() -> bob.group(group).DissolutionGroup());
        // Dissolving the group closes the open chat and removes the session, so session(group) is
        // null afterwards.
        assertTrue(AppHost.waitFor(() -> chat.isFinishing()));
        assertNull(session(group));
    }

    /**
     * As a member: the member grid and its page of all members, my nickname and the group's name (the others
     * see both), no-disturb and keep-in-contacts (stored as my member switches), then quit.
     */
    @Test
    public void groupSettingsOfAMember() throws Exception {
        // Worked numbers: index 0 is carol and indexes 1 to 10 are 100000201 to 100000210, so
        // there are 11 other members.
        long[] others = new long[11];
        others[0] = carol.id;
        for (int i = 1; i < others.length; i++) {
            others[i] = 100000200L + i;
        }
        // copyOf pads the array to 12 and the last slot becomes me, so with bob as creator the
        // group has 13 members.
        long[] members = Arrays.copyOf(others, 12);
        members[11] = me;
        final long group = bob.createGroup("周末", members);
        GroupChatActivity chat = openRow("小白邀请你加入了群聊", GroupChatActivity.class);
        // This wait's result is not asserted; the grid count below fails if the members have not
        // all arrived.
        AppHost.waitFor(() -> session(group).getMemberCount() == 13);
        chat.findViewById(R.id.right_btn).performClick();
        // follow returns the controller of the settings screen the click started, which is kept so
        // the screen can be paused and resumed around the page of all members.
        ActivityController<ChatSettingActivityGroup> opened = AppHost.follow(chat, ChatSettingActivityGroup.class);
        ChatSettingActivityGroup settings = opened.get();

        // 13 members and the add tile: 11 cells and "more", which opens the page of all members
        GridView grid = (GridView) settings.findViewById(R.id.gridview_members);
        assertEquals(12, grid.getAdapter().getCount());
        // Position 11 is the "more" cell, the last of the 12.
        tapCell(grid, 11);
        Intent all = AppHost.waitForStart(settings, GroupMemberPortraitActivity.class);
        // The settings are paused before the page is built, as when a new screen covers them.
        opened.pause();
        ActivityController<GroupMemberPortraitActivity> page = Robolectric.buildActivity(GroupMemberPortraitActivity.class, all).setup();
        GridView allGrid = (GridView) page.get().findViewById(R.id.gridview_members);
        // 14 cells, one more than the 13 members.
        assertEquals(14, allGrid.getAdapter().getCount());
        // Cell 0 of the page is bob, the creator.
        assertTrue(AppHost.text(allGrid.getAdapter().getView(0, null, allGrid)).contains("小白"));
        tapCell(allGrid, 0);
        // A member's cell opens the user screen with the member's id in "chat_contact_id"; 0 would
        // mean the extra was missing.
        assertEquals(bob.id, AppHost.waitForStart(page.get(), UserInfoActivity.class).getLongExtra("chat_contact_id", 0));
        page.pause().stop().destroy();
        opened.resume();

        ((View) settings.findViewById(R.id.my_group_nickname).getParent()).performClick();
        typeAndSave(settings, "老王");
        // The event's second argument is the list of updated members; here its first entry must be
        // me with the new nickname.
        CinGroupMember renamed = ((List<CinGroupMember>) bob.next("OnGroupMemberUpdated")[1]).get(0);
        assertEquals(me, renamed.getUserId());
        assertEquals("老王", renamed.getGroupNickName());
        // The app's own session takes the new nickname only after the server round trip, hence the
        // wait.
        assertTrue(AppHost.waitFor(() -> "老王".equals(session(group).getNickNameInGroup(me))));

        ((View) settings.findViewById(R.id.my_group_name).getParent()).performClick();
        typeAndSave(settings, "周末爬山");
        // Waits for the rename event to reach bob before it reads his copy of the topic.
        bob.next("OnGroupNameUpdated");
        assertEquals("周末爬山", bob.group(group).getGroupTopic());
        assertTrue(AppHost.waitFor(() -> screen(settings).contains("周末爬山")));

        settings.findViewById(R.id.get_newMsg_Switch).performClick();
        // The no-disturb switch is stored on the group info as isNotice 1.
        assertTrue(AppHost.waitFor(() -> session(group).getGroupInfo().getIsNotice() == 1));
        settings.findViewById(R.id.keep_to_Contacters).performClick();
        // Keep-in-contacts is checked in two places: on my member entry's group setting, against
        // the value the test expects, and on the group info's isContact flag.
        assertTrue(AppHost.waitFor(() -> session(group).getGroupMemberByUserId(me).getGroupSetting() == 0x503L));
        assertEquals(1, session(group).getGroupInfo().getIsContact());
        // Lets the settings finish pending work before the quit.
        AppHost.runFor(500);

        settings.findViewById(R.id.btn_del_and_quit).performClick();
        confirm();
        Object[] left = bob.next("OnGroupMemberLeaved");
        // The leave event's member list holds only me.
        assertEquals(Arrays.asList(me), left[1]);
        // Quitting returns to the main frame, closes the settings and removes the local session.
        assertTrue(AppHost.waitForStart(settings, MainFrameActivity.class) != null);
        assertTrue(settings.isFinishing());
        assertNull(session(group));
    }

    /** As the creator: kick a member, invite a friend from the picker, dissolve the group. */
    @Test
    public void creatorKicksInvitesAndDissolves() throws Exception {
        ImPeer dave = new ImPeer(servers, 100000103L, "小黑");
        // dave is made the app's friend so he is listed in the picker used to invite him below.
        dave.befriendApp();
        // the group the app made (as its create-group screen does)
        IMApp.getInstance().getSessionManager().createSessionGroup("周末", 1, "",
                new ArrayList<Long>(Arrays.asList(bob.id, carol.id)), null);
        // Argument 0 of bob's join event is the new group's id.
        long group = (Long) bob.next("onGroupJoinned")[0];
        GroupChatActivity chat = openRow("你邀请", GroupChatActivity.class);
        ChatSettingActivityGroup settings = openSettings(chat);
        // The settings of the group's creator carry the dissolve text.
        assertTrue(screen(settings).contains("解散群"));

        // cells: 小白, 小红, me, add, kick
        GridView grid = (GridView) settings.findViewById(R.id.gridview_members);
        assertEquals(5, grid.getAdapter().getCount());
        // Position 4 is the kick cell and position 1 is carol, so tapping 4 and then 1 kicks
        // carol.
        tapCell(grid, 4);
        tapCell(grid, 1);
        assertEquals(Arrays.asList(carol.id), carol.next("OnGroupMemberLeaved")[1]);
        // the kick result reaches the grid through the screen's handler, after the session has changed
        assertTrue(AppHost.waitFor(() -> !session(group).getGroupMembers().contains(carol.id)
                && grid.getAdapter().getCount() == 4));
        assertEquals(4, grid.getAdapter().getCount());

        settings.findViewById(R.id.gridview_members).performClick();
        // After the kick the cells are bob, me, add and kick, so position 2 is the add cell.
        tapCell(grid, 2);
        Intent add = AppHost.waitForStart(settings, CreateGroupChatActivity.class);
        ActivityController<CreateGroupChatActivity> pickerScreen = Robolectric.buildActivity(CreateGroupChatActivity.class, add).setup();
        CreateGroupChatActivity picker = pickerScreen.get();
        AppHost.runFor(300);
        // Selects dave in the picker's expandable contact list.
        CreateGroupChatTest.tap(picker.mContactExpandListView, dave.id);
        picker.findViewById(R.id.btn_sure).performClick();
        pickerScreen.pause().stop().destroy();
        ShadowActivity picked = Shadows.shadowOf(picker);
        // The picker's result goes back to the settings with the intent that started it, as the
        // invite request.
        Shadows.shadowOf(settings).receiveResult(add, picked.getResultCode(), picked.getResultIntent());
        Object[] joined = dave.next("onGroupJoinned");
        // In dave's join event, argument 0 is the group and argument 2 is the inviter, here me.
        assertEquals(group, joined[0]);
        assertEquals(me, joined[2]);
        assertTrue(AppHost.waitFor(() -> screen(settings).contains("小黑")));

        settings.findViewById(R.id.btn_del_and_quit).performClick();
        confirm();
        // bob and dave both get the destroy event; carol, already kicked, is not checked.
        bob.next("OnGroupDestroyed");
        dave.next("OnGroupDestroyed");
        assertTrue(AppHost.waitForStart(settings, MainFrameActivity.class) != null);
        assertTrue(settings.isFinishing());
        assertNull(session(group));
        // the chat of the dissolved group, under the settings, closes on their result
        ShadowActivity closed = Shadows.shadowOf(settings);
        // The chat started the settings, so it receives their result with the settings' own intent
        // as the request, and must then close.
        Shadows.shadowOf(chat).receiveResult(settings.getIntent(), closed.getResultCode(), closed.getResultIntent());
        assertTrue(chat.isFinishing());
    }

    /** As the creator on the page of all members: a kick whose result comes while the page is away still shows. */
    @Test
    public void kickResultReachesThePageOfAllMembersWhileAway() throws Exception {
        IMApp.getInstance().getSessionManager().createSessionGroup("周末", 1, "",
                new ArrayList<Long>(Arrays.asList(bob.id, carol.id)), null);
        long group = (Long) bob.next("onGroupJoinned")[0];
        openRow("你邀请", GroupChatActivity.class);
        // The page of all members is built straight from a "sessionGroupID" extra, without the
        // settings screen.
        ActivityController<GroupMemberPortraitActivity> page = Robolectric.buildActivity(GroupMemberPortraitActivity.class,
                new Intent().putExtra("sessionGroupID", group)).setup();

        // cells: 小白, 小红, me, add, kick; the page is left as 小红 is tapped, so the result comes while it is away
        GridView grid = (GridView) page.get().findViewById(R.id.gridview_members);
        tapCell(grid, 4);
        // The page is paused before carol's cell is tapped, so the kick result arrives while the
        // page is not in front.
        page.pause();
        grid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(carol.id), carol.next("OnGroupMemberLeaved")[1]);
        assertTrue(AppHost.waitFor(() -> !session(group).getGroupMembers().contains(carol.id)));
        // After the resume, the grid must show the 4 cells of the smaller group.
        page.resume();
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 4));
    }

    /**
     * A friend's message, long-pressed in his chat, and a web page's link, forwarded into a group from the recent
     * sessions; in the group: a search hit opens the chat at it.
     */
    @Test
    public void forwardAMessageIntoAGroup() throws Exception {
        long group = bob.createGroup("周末", me, carol.id);
        bob.send(me, "明早八点出发");
        // bob's direct message opens a single chat, not the group.
        SingleChatActivity chat = openRow("明早八点出发", SingleChatActivity.class);
        AppHost.runFor(300);
        // ChatSettingsTest.find locates the message's view, and showContextMenu long-presses it.
        ChatSettingsTest.find(chat.getWindow().getDecorView(), "明早八点出发").showContextMenu();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        int forward = 0;
        // Scans the menu for the "转发" item; without one the loop runs past the adapter's end.
        while (!String.valueOf(items.getAdapter().getItem(forward)).equals("转发")) {
            forward++;
        }
        items.performItemClick(items.getAdapter().getView(forward, null, items), forward, items.getItemIdAtPosition(forward));

        ForwardSelectActivity select = AppHost.open(chat, ForwardSelectActivity.class);
        ListView sessions = (ListView) select.findViewById(R.id.forwardlistview);
        int row = 0;
        // Picks the first recent session whose row contains the group's name.
        while (!AppHost.text(sessions.getAdapter().getView(row, null, sessions)).contains("周末")) {
            row++;
        }
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, row);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.text(sure.getWindow().getDecorView()).contains("周末"));
        // The confirm dialog names the target group; its positive button sends the forward.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // carol receives the forward as a group message from me.
        ClientMessage got = carol.nextText();
        assertEquals("明早八点出发", got.getMessage());
        assertEquals(group, got.getPeerId());
        assertEquals(me, got.getSourceId());
        // After sending, the forward screen opens the group chat with the group id in
        // "chat_session_id".
        Intent opened = AppHost.waitForStart(select, GroupChatActivity.class);
        assertEquals(group, opened.getLongExtra("chat_session_id", 0));

        // a web page's link (the page a link in a message opens), forwarded from its share grid
        String url = System.getProperty("icbc.im.server") + "/servlet/WAPEpayServlet";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The title is fed to the page's chrome client by hand; "缴费" must then appear as the
        // link's title in the forwarded message.
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "缴费");
        page.findViewById(R.id.webview_forward).performClick();
        GridView share = (GridView) page.findViewById(R.id.webview_sharegrid);
        int item = 0;
        // Finds the share item whose view tag is Integer 0; a missing tag makes equals false and
        // the scan goes on.
        while (!Integer.valueOf(0).equals(share.getAdapter().getView(item, null, share).getTag())) {
            item++;
        }
        share.performItemClick(share.getAdapter().getView(item, null, share), item, item);
        select = AppHost.open(page, ForwardSelectActivity.class);
        sessions = (ListView) select.findViewById(R.id.forwardlistview);
        row = 0;
        while (!AppHost.text(sessions.getAdapter().getView(row, null, sessions)).contains("周末")) {
            row++;
        }
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Object[] link = carol.next("onICBCMessageReceived");
        // Argument 2 of carol's event holds the message body as UTF-8 JSON bytes.
        JSONObject json = new JSONObject(new String((byte[]) link[2], "UTF-8"));
        assertEquals("link", json.getString("msgtype"));
        assertEquals(url, json.getJSONObject("link").getString("url"));
        assertEquals("缴费", json.getJSONObject("link").getString("title"));
        // Argument 0 is the ClientMessage, addressed to the group.
        assertEquals(group, ((ClientMessage) link[0]).getPeerId());
        final GroupChatActivity chat2 = AppHost.open(select, GroupChatActivity.class);
        // Both forwards, the text and the link, show in the group chat.
        assertTrue(AppHost.waitFor(() -> screen(chat2).contains("明早八点出发") && screen(chat2).contains("缴费")));

        // In a group: the message tab's search opens the chat at its one hit
        carol.send(group, "好的");
        assertTrue(AppHost.waitFor(() -> screen(chat2).contains("好的")));
        // The message tab is the main frame's fragment tagged "message".
        View tab = main.getSupportFragmentManager().findFragmentByTag("message").getView();
        tab.findViewById(R.id.ll_chat_list_search).performClick();
        ((EditText) tab.findViewById(R.id.et_real_search_view)).setText("好的");
        ListView results = (ListView) tab.findViewById(R.id.lv_search_content);
        // Taps the result row for the group at position 0, the search's one hit.
        results.performItemClick(AppHost.row(results, "周末"), 0, 0);
        GroupChatActivity at = AppHost.open(main, GroupChatActivity.class);
        // The chat opens with the hit as its list's selected row.
        assertTrue(AppHost.text(((ListView) at.findViewById(R.id.listview)).getSelectedView()).contains("好的"));
    }
}
