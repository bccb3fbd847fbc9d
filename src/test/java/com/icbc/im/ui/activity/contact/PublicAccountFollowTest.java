package com.icbc.im.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.ChatSettingActivityPublic;
import com.icbc.im.ui.activity.chat.thirdUsers.ThirdPartyUsersActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.MessageFrameFragment;

import host.AppHost;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** J31: public accounts followed by default, listed, found, unfollowed and followed again. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountFollowTest {

    private StandIn servers;

    @Before
    public void startServers() throws Exception {
        servers = StandIn.start();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    @Test
    public void followedByDefaultFoundUnfollowedAndFollowed() {
        MainFrameActivity main = AppHost.logon("13800138001", "abc123");
        AppHost.leaveAndReturn();
        // the daily configuration's top order (I0006) follows both default accounts
        assertTrue("default follows", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return followed(90000002L) && followed(900000003L);
            }
        }));

        // contacts -> public accounts: the followed list
        MessageFrameFragment messages = (MessageFrameFragment) main.getSupportFragmentManager().findFragmentByTag("message");
        messages.getView().findViewById(R.id.messagefragment_contact_ll).performClick();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class,
                AppHost.waitForStart(main, ContactActivity.class)).setup().get();
        AppHost.runFor(200);
        contacts.findViewById(R.id.contact_header_thirdparty).performClick();
        ThirdPartyUsersActivity followedList = Robolectric.buildActivity(ThirdPartyUsersActivity.class,
                AppHost.waitForStart(contacts, ThirdPartyUsersActivity.class)).setup().get();
        AppHost.runFor(200);
        String shown = AppHost.text(followedList.findViewById(R.id.third_party_listview));
        assertTrue(shown, shown.contains("银行消息") && shown.contains("账户提醒"));

        // add friend -> public-account search: unfollow the reminder account
        ChatSettingActivityPublic page = openFound(main, "账户");
        final TextView button = (TextView) page.findViewById(R.id.chatsetting_cancel);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "取消关注".contentEquals(button.getText());
            }
        }));
        button.performClick();
        AlertDialog done = AppHost.waitForDialog("取消关注成功！");
        assertNotNull(done);
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(AppHost.waitForStart(page, MainFrameActivity.class));
        assertTrue(!followed(900000003L));

        // found again, it can be followed
        page = openFound(main, "账户");
        TextView follow = (TextView) page.findViewById(R.id.chatsetting_cancel);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertNotNull(AppHost.waitForDialog("关注成功！"));
        assertTrue(followed(900000003L));
    }

    private static boolean followed(long id) {
        return IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(id) != null;
    }

    /** Message tab -> add friend -> public accounts: searches the text and opens the only account found. */
    private static ChatSettingActivityPublic openFound(MainFrameActivity main, String text) {
        MessageFrameFragment messages = (MessageFrameFragment) main.getSupportFragmentManager().findFragmentByTag("message");
        messages.getView().findViewById(R.id.messagefragment_addfriend_ll).performClick();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class,
                AppHost.waitForStart(main, AddContactActivity.class)).setup().get();
        add.findViewById(R.id.rl_third_public_search).performClick();
        ThirdPartyListActivity list = Robolectric.buildActivity(ThirdPartyListActivity.class,
                AppHost.waitForStart(add, ThirdPartyListActivity.class)).setup().get();
        ((EditText) list.findViewById(R.id.et_search_text)).setText(text);
        list.findViewById(R.id.btn_search).performClick();
        final ListView results = (ListView) list.findViewById(R.id.third_party_listview);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() == 1 && results.getChildCount() == 1;
            }
        }));
        assertEquals("账户提醒\n", AppHost.text(results.getChildAt(0)));
        results.performItemClick(results.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(ChatSettingActivityPublic.class,
                AppHost.waitForStart(list, ChatSettingActivityPublic.class)).setup().get();
    }
}
