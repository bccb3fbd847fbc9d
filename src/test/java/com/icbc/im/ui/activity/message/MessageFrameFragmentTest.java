/*
 * Drives the message tab of the main frame under Robolectric, with two simulated peers messaging
 * the logged-on account. Setup logs on, reads the account id from the system setting and takes the
 * root view of the fragment tagged "message". Each test then works through that view and through
 * the activities its clicks start, read back one at a time from the main activity's shadow. Where
 * the screen alone cannot prove that something was stored, the checks read the session store or
 * the contact recommend store directly.
 */
package com.icbc.im.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ContactPhoneBookAndRecommendDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.ui.activity.chat.CreateGroupChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.contact.AddContactActivity;
import com.icbc.im.ui.activity.contact.ContactActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The message tab: the conversation list fed by arriving messages and the search over all messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFrameFragmentTest extends JobTest {

    /**
     * Simulated IM users with fixed, distinct ids, so each owns its own conversation row.
     */
    private ImPeer bob;
    private ImPeer carol;
    /**
     * Account id of the logged-on user, the address both peers send to.
     */
    private long me;
    private MainFrameActivity main;
    /**
     * If no fragment has the "message" tag, the lookup in setup returns null and setup fails with
     * a NullPointerException.
     */
    private View tab;

    @Before
    public void logOn() throws Exception {
        bob = new ImPeer(servers, 100009001L, "Bob");
        carol = new ImPeer(servers, 100009002L, "Carol");
        main = AppHost.logon("13800138000", "abc123");
        // The id comes from the application's system setting once logon has returned.
        me = IMApp.getInstance().getSystemSetting().mAccountID;
        tab = main.getSupportFragmentManager().findFragmentByTag("message").getView();
    }

    @After
    public void logOffPeers() {
        // Both peer connections are closed after every test so neither carries into the next.
        bob.disconnect();
        carol.disconnect();
    }

    /**
     * Clicks a control in the tab and returns the next activity intent the main activity started;
     * if the click started none it returns null, and a caller reading its component fails with a
     * NullPointerException.
     */
    private Intent started(int id) {
        tab.findViewById(id).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Chats appear as messages arrive (name, text, unread count), newest first; pinning moves one
     * to the top and is stored; deleting takes it off the list; a row opens its chat; the "+" menu opens
     * its screens.
     */
    @Test
    public void conversationListFollowsArrivingMessages() throws Exception {
        final ListView list = (ListView) tab.findViewById(R.id.listview);
        bob.send(me, "晚上吃饭吗");
        // Bob's row must name him and show an unread count of 1, matched as "1" followed by a line
        // break; the row text is the assertion message so a failure shows what the row held.
        String bobRow = AppHost.text(AppHost.row(list, "晚上吃饭吗"));
        assertTrue(bobRow, bobRow.contains("Bob") && bobRow.contains("1\n"));
        carol.send(me, "明早开会");
        assertTrue(AppHost.text(AppHost.row(list, "明早开会")).contains("Carol"));
        // Carol wrote last, so her row must be first: the list is ordered newest first.
        assertTrue(AppHost.text(list.getChildAt(0)).contains("Carol"));

        // Long-press menu on the row's left part, choosing the pin item.
        AppHost.contextMenu(AppHost.row(list, "Bob").findViewById(R.id.item_left), "置顶聊天");
        // Bob is first again although Carol's message is newer, so a pinned chat outranks a newer
        // one.
        assertTrue(AppHost.text(list.getChildAt(0)).contains("Bob"));
        // Scans the stored sessions for Bob's; if none matches, stored stays null and the check
        // below throws a NullPointerException instead of a plain assertion failure.
        SessionBase stored = null;
        for (SessionBase s : SessionAndMessageDAO.getInstance().querySessionList()) {
            if (s.getUserId() == bob.id) {
                stored = s;
            }
        }
        // 1 marks the session as pinned in the store, not only on screen.
        assertEquals(1, stored.getIs_top());

        // Same menu, this time the delete item on Carol's row.
        AppHost.contextMenu(AppHost.row(list, "Carol").findViewById(R.id.item_left), "删除该聊天");
        assertFalse(AppHost.text(list).contains("Carol"));

        // A click on the row's left part opens the single chat; chat_contact_id is read with 0 as
        // the default, so a missing extra fails the check.
        AppHost.row(list, "Bob").findViewById(R.id.item_left).performClick();
        Intent chat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.id, chat.getLongExtra("chat_contact_id", 0));

        // The "+" button must show the menu panel before its entries are clicked.
        tab.findViewById(R.id.messagefragment_more_btn).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.messagefragment_more_view).getVisibility());
        // Each started() call consumes its own started intent from the shadow, so every assertion
        // sees only what its own click launched.
        Intent newChat = started(R.id.messagefragment_newchat_ll);
        assertEquals(CreateGroupChatActivity.class.getName(), newChat.getComponent().getClassName());
        assertEquals("createSingleChat", newChat.getStringExtra("from"));
        // Add friend, contacts and QR scan entries each open their own screen.
        assertEquals(AddContactActivity.class.getName(), started(R.id.messagefragment_addfriend_ll).getComponent().getClassName());
        assertEquals(ContactActivity.class.getName(), started(R.id.messagefragment_contact_ll).getComponent().getClassName());
        assertEquals(NewCaptureActivity.class.getName(), started(R.id.messagefragment_qrcode_ll).getComponent().getClassName());
        // group chats are offered to white-listed users only; this user is not one
        assertEquals(View.GONE, tab.findViewById(R.id.messagefragment_newgroup_chat_ll).getVisibility());
    }

    /**
     * A search over all messages lists the chats that hold the word; a chat with several hits opens
     * the list of them, and a hit opens the chat at that message.
     */
    @Test
    public void searchOpensTheChatAtTheFoundMessage() throws Exception {
        ListView list = (ListView) tab.findViewById(R.id.listview);
        // Two messages from Bob hold the search word and Carol's does not, giving one chat with
        // several hits; Carol's message later serves as a single hit.
        bob.send(me, "午饭吃什么");
        bob.send(me, "午饭去食堂吧");
        carol.send(me, "下午三点见");
        // Row lookups whose results are dropped: they are made so both conversations are on the
        // list before the search begins.
        AppHost.row(list, "下午三点见");
        AppHost.row(list, "午饭去食堂吧");

        // Tapping the search bar brings up the real search field filled below.
        tab.findViewById(R.id.ll_chat_list_search).performClick();
        ((EditText) tab.findViewById(R.id.et_real_search_view)).setText("午饭");
        // Gives the search time to run before the results are read.
        AppHost.runFor(200);
        ListView results = (ListView) tab.findViewById(R.id.lv_search_content);
        // While results show, the conversation list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        View hit = AppHost.row(results, "Bob");
        // Bob's result row counts his 2 matching messages.
        assertTrue(AppHost.text(hit).contains("2条相关的聊天记录"));
        // A chat with more than one hit opens the hit list, not the chat.
        results.performItemClick(hit, 0, 0);
        Intent found = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchMsgListActivity.class.getName(), found.getComponent().getClassName());

        // The hit list is built from the captured intent, so it gets exactly the extras the tab
        // sent.
        SearchMsgListActivity hits = Robolectric.buildActivity(SearchMsgListActivity.class, found).setup().get();
        // The header gives the total of 2 hits.
        assertTrue(AppHost.text(hits.getWindow().getDecorView()).contains("共有2条相关的记录"));
        ListView hitList = (ListView) hits.findViewById(R.id.lv_search_detail_content);
        View first = AppHost.row(hitList, "午饭吃什么");
        hitList.performItemClick(first, 0, 0);
        Intent open = Shadows.shadowOf(hits).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.id, open.getLongExtra("chat_contact_id", 0));
        // message_index is read with -1 as the default, so the check fails when the extra is
        // missing or is 0.
        int index = open.getIntExtra("message_index", -1);
        assertTrue(index > 0);

        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        // The chat, opened with that index, has the found message's row selected.
        assertTrue(AppHost.text(((ListView) chat.findViewById(R.id.listview)).getSelectedView()).contains("午饭吃什么"));

        // a single hit opens its chat at once
        ((EditText) tab.findViewById(R.id.et_real_search_view)).setText("三点");
        // The same search field takes a new word that only Carol's message holds.
        AppHost.runFor(200);
        // With a single hit, the result row starts the chat at once, with no hit list between.
        results.performItemClick(AppHost.row(results, "Carol"), 0, 0);
        Intent direct = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(carol.id, direct.getLongExtra("chat_contact_id", 0));
        assertTrue(direct.getIntExtra("message_index", -1) > 0);
    }

    /** A friend request that comes again after the message tab has left the main frame is stored with its new words. */
    @Test
    public void friendRequestAfterTheTabIsGone() throws Exception {
        // Removes the message fragment; commit only schedules the removal, so the pending
        // transactions are executed at once to have it gone before any request arrives.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("message")).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // First friend request, with one greeting.
        bob.addFriend(me, "我是Bob");
        // Lets the first request be handled before the second comes.
        AppHost.runFor(300);
        bob.addFriend(me, "还是Bob");
        // Passes once Bob's stored recommendation holds the second greeting, so the repeat
        // replaced the first one's words.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "还是Bob".equals(ContactPhoneBookAndRecommendDAO.getInstance().queryContactRecommend(bob.id)
                        .getRecommend_desc());
            }
        }));
    }
}
