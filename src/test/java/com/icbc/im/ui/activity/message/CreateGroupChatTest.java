/*
 * Starts a one-to-one chat and a new group from the message tab's "+" menu through
 * CreateGroupChatActivity. openPicker opens the menu and then the chosen entry, and tap clicks a
 * friend's row by user id. The user's card is given the white-list flags before logon, and the
 * test waits for the self card to show them, since only then may the user create groups. Two peers
 * are passed to logon as friends. The group half checks the confirm button's count, the invitation
 * events each peer receives, the session's member count and the chat title.
 */
package com.icbc.im.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.ui.activity.chat.CreateGroupChatActivity;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.chat.support.CreateGroupContactBean;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new chat or group from the message tab's "+" menu, picking friends from the contact list. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupChatTest extends JobTest {

    /** Taps a friend's row in the picker's letter-grouped list. */
    public static void tap(ExpandableListView list, long userId) {
        // Searches every letter group and child for the bean with this user id, so the caller need
        // not know where the friend sorts.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((CreateGroupContactBean) a.getChild(g, c)).getUserId() == userId) {
                    // The packed child position is turned into the list's flat position for
                    // performItemClick. The row view is null and the child index is the id.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    // Lets the picker handle the tap before the next step.
                    AppHost.runFor(100);
                    return;
                }
            }
        }
        // Throws if no row has this user id, which fails the test.
        throw new AssertionError("no friend " + userId + " in the picker");
    }

    private static CreateGroupChatActivity openPicker(MainFrameActivity main, int entry) {
        View messages = AppHost.tab(main, "message").getView();
        messages.findViewById(R.id.messagefragment_more_btn).performClick();
        View item = messages.findViewById(entry);
        // The entry must be visible once the "+" menu is open, or the tap would land on a hidden
        // view.
        assertEquals(View.VISIBLE, item.getVisibility());
        CreateGroupChatActivity picker = AppHost.open(main, item, CreateGroupChatActivity.class);
        // Gives the picker time to fill its contact list before rows are looked up.
        AppHost.runFor(300);
        return picker;
    }

    @Test
    public void newChatAndNewGroupFromTheMessageTab() throws Exception {
        // the bank white-lists the user: only then may it make groups
        servers.im.putCard(100000001L, "user_type", "1");
        servers.im.putCard(100000001L, "is_white_list", "1");
        ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        ImPeer carol = new ImPeer(servers, 100000102L, "小红");
        AppHost.logon("13800138000", "abc123", bob, carol);
        long me = IMApp.getInstance().getSystemSetting().mAccountID;
        // Waits for the self card to carry the flag, so the group entry is checked with the user
        // already white-listed.
        assertTrue(AppHost.waitFor(() -> "1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list())));
        // Built after the flag arrives, so the message tab starts from the updated card.
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();

        // new chat: one tap on a friend opens the chat with him
        CreateGroupChatActivity picker = openPicker(main, R.id.messagefragment_newchat_ll);
        tap(picker.mContactExpandListView, carol.id);
        Intent single = AppHost.waitForStart(picker, SingleChatActivity.class);
        // One tap in new-chat mode opens the chat at once, with the friend's id as the contact
        // extra.
        assertEquals(carol.id, single.getSerializableExtra("chat_contact_id"));

        // new group: pick two friends, confirm; the server makes the group and both are invited
        picker = openPicker(main, R.id.messagefragment_newgroup_chat_ll);
        String friends = AppHost.text(picker.mContactExpandListView);
        assertTrue(friends, friends.contains("小白") && friends.contains("小红"));
        tap(picker.mContactExpandListView, bob.id);
        tap(picker.mContactExpandListView, carol.id);
        // The button shows how many friends are picked: two taps give "确定(2)".
        assertEquals("确定(2)", ((Button) picker.findViewById(R.id.btn_sure)).getText().toString());
        picker.findViewById(R.id.btn_sure).performClick();

        // The event's first element is the group id and its third is the user who made the group.
        Object[] joined = bob.next("onGroupJoinned");
        assertEquals(me, joined[2]);
        // Both peers were invited to the same group.
        assertEquals(joined[0], carol.next("onGroupJoinned")[0]);
        Intent chat = AppHost.waitForStart(picker, GroupChatActivity.class);
        assertNotNull("the new group's chat opens", chat);
        long group = chat.getLongExtra("chat_session_id", 0);
        // The chat opened is that same group.
        assertEquals(joined[0], group);
        SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(group);
        // Three members: the user and the two friends picked.
        assertEquals(3, session.getMemberCount());
        GroupChatActivity screen = Robolectric.buildActivity(GroupChatActivity.class, chat).setup().get();
        assertTrue(AppHost.text(screen.findViewById(R.id.title)).contains("(3人)"));
    }
}
