/*
 * Checks that the contacts' group list holds only the groups the user chose to keep in contacts,
 * and that tapping one opens its chat. A peer, bob, is passed to AppHost.logon. He then creates
 * two groups with the user, one with the keep-in-contacts bit in inviteMask and one without. The
 * test waits until both groups are known before opening the list, then follows message tab,
 * contacts, group list and group chat, checking each screen's intent as it goes.
 */
package com.icbc.im.ui.activity.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.SelectGroupActivity;
import com.icbc.im.ui.activity.contact.ContactActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends JobTest {

    /** The contacts' group list holds the groups kept in contacts; a tap opens the group's chat. */
    @Test
    public void groupListOpensAGroup() throws Exception {
        ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        // Passing bob to logon has the chain that runs at logon know him as a peer.
        MainFrameActivity main = AppHost.logon("13800138000", "abc123", bob);
        long me = IMApp.getInstance().getSystemSetting().mAccountID;
        // invited with the keep-in-contacts switch on (0x1) to one group, without it to another
        bob.inviteMask = 0x501L;
        long kept = bob.createGroup("周末", me);
        bob.inviteMask = 0x500L;
        final long other = bob.createGroup("加班", me);
        // Waits for the second group, the one not kept, until its session has both members. Only
        // then does a list with one entry show that this group was left out, rather than not yet
        // arrived.
        assertTrue(AppHost.waitFor(() -> IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(other) != null
                && IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(other).getMemberCount() == 2));

        View messages = AppHost.tab(main, "message").getView();
        ContactActivity contacts = AppHost.open(main, messages.findViewById(R.id.messagefragment_contact_ll), ContactActivity.class);
        contacts.findViewById(R.id.contact_header_groupchat).performClick();
        // The group list opens with from = "contactlist", which the following assertion checks.
        Intent select = AppHost.waitForStart(contacts, SelectGroupActivity.class);
        assertEquals("contactlist", select.getStringExtra("from"));
        SelectGroupActivity groups = Robolectric.buildActivity(SelectGroupActivity.class, select).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.select_groupchat_listview);
        // One row: the kept group "周末" appears and "加班" does not.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.text(list.getAdapter().getView(0, null, list)).contains("周末"));

        // The item is clicked with a freshly built row view at position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = AppHost.waitForStart(groups, GroupChatActivity.class);
        // The chat opens with the kept group's id as its session id.
        assertEquals(kept, chat.getLongExtra("chat_session_id", 0));
        GroupChatActivity screen = Robolectric.buildActivity(GroupChatActivity.class, chat).setup().get();
        // The title shows the group name with its member count, 2: the user and bob.
        assertTrue(AppHost.text(screen.findViewById(R.id.title)).contains("周末(2人)"));
    }
}
