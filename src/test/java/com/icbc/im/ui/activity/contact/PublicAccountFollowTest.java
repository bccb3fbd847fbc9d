/*
 * Takes one user through the public-account flow. After sign-in and a return to the foreground,
 * two default accounts become followed and appear in the contacts' public-account list. The
 * reminder account is then found by search, unfollowed and followed again. Follow state is always
 * read from the contact manager through followed. openFound repeats the add-friend search path
 * each time the account page is needed.
 */
package com.icbc.im.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.ChatSettingActivityPublic;
import com.icbc.im.ui.activity.chat.thirdUsers.ThirdPartyUsersActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Public accounts followed by default, listed, found, unfollowed and followed again. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountFollowTest extends JobTest {

    @Test
    public void followedByDefaultFoundUnfollowedAndFollowed() {
        MainFrameActivity main = AppHost.logon("13800138001", "abc123");
        AppHost.leaveAndReturn();
        // the daily configuration's top order (I0006) follows both default accounts
        assertTrue("default follows", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both ids must be present at once. 900000003 is the account that is unfollowed
                // and followed again below.
                return followed(90000002L) && followed(900000003L);
            }
        }));

        // contacts -> public accounts: the followed list
        View messages = AppHost.tab(main, "message").getView();
        ContactActivity contacts = AppHost.open(main, messages.findViewById(R.id.messagefragment_contact_ll), ContactActivity.class);
        // The 200 ms runs let the contacts screen and then the followed list fill before they are
        // used.
        AppHost.runFor(200);
        ThirdPartyUsersActivity followedList = AppHost.open(contacts, contacts.findViewById(R.id.contact_header_thirdparty),
                ThirdPartyUsersActivity.class);
        AppHost.runFor(200);
        String shown = AppHost.text(followedList.findViewById(R.id.third_party_listview));
        // The list text is the failure message, and it must contain both 银行消息 and 账户提醒.
        assertTrue(shown, shown.contains("银行消息") && shown.contains("账户提醒"));

        // add friend -> public-account search: unfollow the reminder account
        ChatSettingActivityPublic page = openFound(main, "账户");
        // One view, chatsetting_cancel, carries both labels: 取消关注 (unfollow) while the account is
        // followed, and 关注 (follow) after.
        final TextView button = (TextView) page.findViewById(R.id.chatsetting_cancel);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "取消关注".contentEquals(button.getText());
            }
        }));
        // Unfollowing confirms 取消关注成功, returns to MainFrameActivity and removes 900000003 from the
        // contact manager.
        button.performClick();
        AppHost.confirm("取消关注成功！");
        assertNotNull(AppHost.waitForStart(page, MainFrameActivity.class));
        assertTrue(!followed(900000003L));

        // found again, it can be followed
        page = openFound(main, "账户");
        TextView follow = (TextView) page.findViewById(R.id.chatsetting_cancel);
        // After the unfollow, the page opens with 关注 already shown, so this label is read without
        // polling.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Following shows 关注成功, and the account is back in the contact manager.
        assertNotNull(AppHost.waitForDialog("关注成功！"));
        assertTrue(followed(900000003L));
    }

    private static boolean followed(long id) {
        // An account counts as followed exactly when the contact manager returns it by id.
        return IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(id) != null;
    }

    /** Message tab -> add friend -> public accounts: searches the text and opens the only account found. */
    private static ChatSettingActivityPublic openFound(MainFrameActivity main, String text) {
        View messages = AppHost.tab(main, "message").getView();
        AddContactActivity add = AppHost.open(main, messages.findViewById(R.id.messagefragment_addfriend_ll), AddContactActivity.class);
        ThirdPartyListActivity list = AppHost.open(add, add.findViewById(R.id.rl_third_public_search), ThirdPartyListActivity.class);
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
        return AppHost.open(list, ChatSettingActivityPublic.class);
    }
}
