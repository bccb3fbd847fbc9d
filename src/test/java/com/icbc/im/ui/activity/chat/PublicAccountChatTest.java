/*
 * One end-to-end Robolectric test of public-account chats, run on a fresh logon. It first waits
 * until both accounts' menus and the forward config arrive. A robot account then sends three
 * notices and a news message, built as JSON strings. The test opens the followed accounts' chats
 * through openChat and checks their menus, web and WAP launches and the balance-reminder search.
 * It finishes with the chat's settings switches and clearing the messages.
 */
package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.FunctionMenuClickManager;
import com.icbc.im.ui.activity.accountbalance.AccountBalanceRemindActivity;
import com.icbc.im.ui.activity.chat.thirdUsers.ThirdPartyUsersActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Public-account chat and menus, its settings, the account balance reminder. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountChatTest extends JobTest {

    /**
     * Puts busstype and content into the JSON unescaped, so neither may contain a quote or
     * backslash.
     */
    private static String notice(String busstype, String content) {
        return "{\"msgtype\":\"icbcnotice\",\"message\":{\"busstype\":\"" + busstype + "\",\"isguide\":\"0\",\"content\":\""
                + content + "\"}}";
    }

    @Test
    public void chatMenusSettingsAndBalanceReminder() throws Exception {
        AppHost.logon("13800138002", "abc123");
        AppHost.leaveAndReturn();
        // the daily queue: default follows, the accounts' cards and menus (I0001), forward config (I0024)
        assertTrue("menus and forward config", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenu(90000002L).size() == 2
                        && IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenu(900000003L).size() == 1
                        && ForwardConfigDAO.getInstance().queryForwardConfig("50") != null;
            }
        }));
        long me = IMApp.getInstance().getCinClientManager().getUserid();
        // Two notices of busstype "1" and one of "2"; the reminder list below shows the 2 of type
        // "1", and the search narrows them to 1.
        servers.robot(900000003L).sendICBCMessage(me, notice("1", "您尾号1234的账户支出100元"));
        servers.robot(900000003L).sendICBCMessage(me, notice("2", "您的信用卡本期应还款500元"));
        servers.robot(900000003L).sendICBCMessage(me, notice("1", "您尾号1234的账户收入200元"));
        StringBuilder articles = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // The comma goes before every article but the first, giving a valid array of articles
            // 0, 1 and 2.
            articles.append(i == 0 ? "" : ",").append("{\"title\":\"文章" + i + "\",\"description\":\"\",\"url\":\"http://im.example/a"
                    + i + "\",\"picurl\":\"im.example/p" + i + ".jpg\",\"attachno\":\"" + i + "\"}");
        }
        servers.robot(900000003L).sendICBCMessage(me, "{\"msgtype\":\"news\",\"news\":{\"attachid\":\"7\",\"articles\":[" + articles + "]}}");

        // Followed list -> the bank's message account
        PublicChatActivity chat = openChat("银行消息");
        assertEquals("银行消息", AppHost.text(chat.findViewById(R.id.title)).trim());
        // The footer lists three menu labels, each ending in a newline.
        assertEquals("账户服务\n理财产品\n后台没有菜单\n", AppHost.text(chat.findViewById(R.id.chatfooternavview)));
        AppHost.send(chat, "你好");
        // The text typed in the chat reaches the message account's robot.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return servers.robot(90000002L).received().contains("你好");
            }
        }));
        // menu type 1: the in-app web page of forward config 10
        chat.findViewById(R.id.accountService_btn).performClick();
        Intent web = AppHost.waitForStart(chat, WebViewActivity.class);
        // Type-1 menu: the web page's URL is the server property plus "/page/finance", with
        // shareFlag "1".
        assertEquals(System.getProperty("icbc.im.server") + "/page/finance", web.getStringExtra("url"));
        assertEquals("1", web.getStringExtra("shareFlag"));
        // a sub-menu, type 2: the bank's WAP function; the click is kept for the statistics (I0010)
        chat.findViewById(R.id.searchInfo_btn).performClick();
        // The sub-menu shows as a popup window, read from the application shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(R.id.menulist);
        assertEquals("余额提醒", items.getAdapter().getItem(0));
        assertEquals("手机银行", items.getAdapter().getItem(1));
        // Position 1 is "手机银行", the WAP function, which must launch with funcNo "20".
        items.performItemClick(null, 1, 1);
        Intent wap = AppHost.waitForStart(chat, LogonWapActivity.class);
        assertEquals("20", wap.getStringExtra("funcNo"));
        // The click is stored in the statistics as XML that carries the menu's name.
        assertTrue(new FunctionMenuClickManager().queryFunctionMenuClick().contains("<MENUNAME>手机银行</MENUNAME>"));

        // The reminder account's menu, type 5: its notices of the first business type, searched by pinyin
        chat = openChat("账户提醒");
        // The notice of the other business type still shows in the reminder account's chat.
        assertTrue(AppHost.text(chat.findViewById(R.id.listview)).contains("您的信用卡本期应还款500元"));
        // a news message of three articles: the first listed one is article 1
        ((ListView) chat.findViewById(R.id.listview).findViewById(R.id.multiplecontent_listview)).performItemClick(null, 0, 0);
        Intent article = AppHost.waitForStart(chat, WebViewActivity.class);
        assertEquals("http://im.example/a1", article.getStringExtra("url"));
        // The article screen gets the tapped article's URL and its position 1.
        assertEquals(1, article.getIntExtra("position", -1));
        chat.findViewById(R.id.searchInfo_btn).performClick();
        Intent remind = AppHost.waitForStart(chat, AccountBalanceRemindActivity.class);
        // The reminder screen is started with the reminder account's id as "chat_session_id".
        assertEquals(900000003L, remind.getLongExtra("chat_session_id", 0));
        AccountBalanceRemindActivity balance = Robolectric.buildActivity(AccountBalanceRemindActivity.class, remind).setup().get();
        AppHost.runFor(300);
        final ListView found = (ListView) balance.findViewById(R.id.select_account_balance_listview);
        assertEquals(2, found.getAdapter().getCount());
        balance.findViewById(R.id.account_balance_search_ll).performClick();
        ((EditText) balance.findViewById(R.id.account_balance_searchText)).setText("shouru");
        assertEquals(1, found.getAdapter().getCount());
        MessageBase income = (MessageBase) found.getAdapter().getItem(0);
        assertEquals("您尾号1234的账户收入200元", income.getMessageContent());
        found.performItemClick(null, 0, 0);
        Intent back = AppHost.waitForStart(balance, PublicChatActivity.class);
        // Choosing a notice goes back to the chat with that message's id as "infoMessageId".
        assertArrayEquals(income.getMessageId(), back.getByteArrayExtra("infoMessageId"));

        // The chat's settings: top, no tips, no messages, clear
        chat = Robolectric.buildActivity(PublicChatActivity.class, back).setup().get();
        // The chat built from that intent selects the chosen notice in its list.
        assertTrue(AppHost.text(((ListView) chat.findViewById(R.id.listview)).getSelectedView()).contains("您尾号1234的账户收入200元"));
        ChatSettingActivityPublic setting = AppHost.open(chat, chat.findViewById(R.id.right_btn), ChatSettingActivityPublic.class);
        AppHost.runFor(300);
        assertEquals("账户提醒", AppHost.text(setting.findViewById(R.id.chatsetting_username)).trim());
        assertEquals("取消关注", AppHost.text(setting.findViewById(R.id.chatsetting_cancel)).trim());
        setting.findViewById(R.id.chatsetting_topmsg).performClick();
        setting.findViewById(R.id.chatsetting_notipmsg_switch).performClick();
        setting.findViewById(R.id.chatsetting_receivemsg).performClick();
        // No-tips and no-messages are checked through UserCardAdapter, and top through the
        // session's is_top.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserCardAdapter.isPublicNoNotify(900000003L) && !UserCardAdapter.isReceiveMsg(900000003L);
            }
        }));
        SessionBase session = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(900000003L);
        assertEquals(1, session.getIs_top());
        setting.findViewById(R.id.chatsetting_more).performClick();
        // Chooses item 0 from the "more" menu, then confirms; the account's stored message list
        // must then be empty.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertEquals(0, SessionAndMessageDAO.getInstance().queryMessageList(session).size());
    }

    /** Contacts' followed public accounts: opens the chat of the one with that name. */
    private static PublicChatActivity openChat(String name) {
        // A fresh followed-accounts screen is built on each call.
        ThirdPartyUsersActivity followed = Robolectric.buildActivity(ThirdPartyUsersActivity.class).setup().get();
        ListView list = (ListView) followed.findViewById(R.id.third_party_listview);
        AppHost.runFor(100);
        // Only rows laid out after runFor(100) are checked, and each one whose text contains the
        // name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.text(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        PublicChatActivity chat = AppHost.open(followed, PublicChatActivity.class);
        AppHost.runFor(200);
        return chat;
    }
}
