/*
 * End-to-end UI tests of the contact screens, run under Robolectric against the servers provided
 * by JobTest. Each test sets up cards, managers or peers on those servers around AppHost.logon,
 * then drives activities with clicks and text. It waits with AppHost.waitFor or waitForText
 * wherever results arrive asynchronously. Outcomes are checked three ways: on screen, in the app's
 * managers through IMApp, and on the server side through friendsOf or the web requests recorded
 * under codes such as F0012, I0043 and I0048. The private helpers at the end open screens from the
 * message tab and work context menus, dialogs and popups.
 */
package com.icbc.im.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ManagerServiceSentenceDAO;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.chat.MyManagerActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.recommend.BuddyRecommendActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts jobs: list, add by mobile, friend requests, phone book, profile and friend settings, customer managers. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest extends JobTest {

    /** The app's user: the stand-in sign-in hands out 100000001 to the first user of a fresh server. */
    private static final long ME = 100000001L;
    /**
     * Every test here signs in with this mobile number and the password abc123.
     */
    private static final String MOBILE = "13800138010";

    /** The device's phone book, as the contacts provider serves it (Robolectric has none of its own). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column names data1 and display_name are the ones ContactsContract uses for a
            // phone number and a display name. The query ignores its arguments and returns the
            // same two rows for every call.
            MatrixCursor phones = new MatrixCursor(new String[] { "data1", "display_name" });
            // Written with dashes, this number still has to match the card mobile 13900139000 in
            // the phone-book tests. There the row shows the button 添加 (add), and the profile shows
            // 老张 beside that number.
            phones.addRow(new Object[] { "139-0013-9000", "老张" });
            // Without the +86 prefix and the spaces this is 13700137000, which is on no card. It
            // is therefore offered for an SMS invite, and the invite request carries the bare
            // digits.
            phones.addRow(new Object[] { "+86 137 0013 7000", "李四" });
            return phones;
        }

        /**
         * Type, insert, delete and update do nothing, because the tests only read the phone book.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Message tab "+" menu, contacts entry: the contact list screen. */
    @Test
    public void contactListSearchAndDelete() throws Exception {
        servers.im.putCard(ME, "nick_name", "我");
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");
        ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        bob.befriendApp();

        final ContactActivity contacts = openContacts(main);
        final ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_groupchat);
        // After Bob's row appears, the header count reads 共2位联系人 ("2 contacts in total").
        waitForText(list, "张三");
        assertEquals("共2位联系人", AppHost.text(contacts.findViewById(R.id.tv_contact_list_size)).trim());

        contacts.findViewById(R.id.creategroupchat_search_ll).performClick();
        ((EditText) contacts.findViewById(R.id.create_groupchat_searchText)).setText("zhang");
        AppHost.runFor(100);
        ListView found = (ListView) contacts.findViewById(R.id.lv_groupchat);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("张三", AppHost.text(found).trim());
        // Cancelling the search brings back the expandable list, where the row is looked up for
        // the long press.
        contacts.findViewById(R.id.tv_cancel_search).performClick();

        View row = AppHost.row(list, "张三");
        int pos = list.getPositionForView(row);
        // The long-press listener is called directly with the row's flat position and id. This
        // must come before contextMenu opens the row's menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        pickFirstItem(contextMenu(row, "删除联系人"));
        // Deletion completes asynchronously, so the test polls until the header count drops to
        // 共1位联系人.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "共1位联系人".equals(AppHost.text(contacts.findViewById(R.id.tv_contact_list_size)).trim());
            }
        }));
        assertFalse(AppHost.text(list).contains("张三"));
        // Deletion is checked on both sides: the app's contact manager no longer has Bob, and
        // Bob's own server friend list no longer holds ME.
        assertNull(IMApp.getInstance().getContactManager().getContactFriendByUserId(bob.id));
        assertFalse(friendsOf(bob).contains(ME));
    }

    /** A cleared search shows the contact list again, and a tap after a long press opens the profile. */
    @Test
    public void contactListAfterSearchAndLongPress() throws Exception {
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");
        ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        bob.befriendApp();

        ContactActivity contacts = openContacts(main);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_groupchat);
        waitForText(list, "张三");
        contacts.findViewById(R.id.creategroupchat_search_ll).performClick();
        EditText search = (EditText) contacts.findViewById(R.id.create_groupchat_searchText);
        // Setting the text and then clearing it covers the empty-search case, in which the
        // expandable list must be visible again.
        search.setText("zhang");
        search.setText("");
        AppHost.runFor(100);
        assertEquals(View.VISIBLE, list.getVisibility());

        View row = AppHost.row(list, "张三");
        int pos = list.getPositionForView(row);
        // A long press followed by a normal tap must still open the profile, with Bob's id in
        // chat_contact_id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        Intent profile = AppHost.waitForStart(contacts, UserInfoActivity.class);
        assertNotNull("the tap opens the profile", profile);
        assertEquals(bob.id, profile.getLongExtra("chat_contact_id", 0));
    }

    /** Add friend: search by mobile, profile, verification with the moments permission; the other user agrees. */
    @Test
    public void addFriendByMobile() throws Exception {
        servers.im.putCard(ME, "is_white_list", "1");
        servers.im.putCard(ME, "nick_name", "我");
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");
        final ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        servers.im.putCard(bob.id, "mobile_no", "13900139000");

        AddContactActivity add = openAddContact(main);
        ((EditText) add.findViewById(R.id.common_searchText)).setText("13900139000");
        add.findViewById(R.id.common_searchText_search).performClick();
        UserInfoActivity user = AppHost.open(add, UserInfoActivity.class);
        waitForText(user.findViewById(R.id.btn_user_info_send_msg), "添加到通讯录");
        assertEquals("张三", AppHost.text(user.findViewById(R.id.tv_first_display_name)).trim());

        user.findViewById(R.id.btn_user_info_send_msg).performClick();
        AddContactApplyActivity apply = AppHost.open(user, AddContactApplyActivity.class);
        // The default verification words are 我是 followed by the nickname 我 from the user's card,
        // giving 我是我.
        assertEquals("我是我", ((EditText) apply.findViewById(R.id.et_apply_words)).getText().toString());
        apply.findViewById(R.id.community_right).performClick();
        apply.findViewById(R.id.btn_applysend).performClick();

        // The success dialog and the F0012 report may arrive at different times, so both are
        // polled together.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发起添加好友申请成功！")
                        && !servers.web.received("F0012").isEmpty();
            }
        }));
        // After the send, Bob is a friend in the app's contact manager and ME is on Bob's server
        // friend list.
        assertNotNull(IMApp.getInstance().getContactManager().getContactFriendByUserId(bob.id));
        assertTrue(friendsOf(bob).contains(ME));
        // The first F0012 report carries both user ids, with status and operaType each "1", all as
        // strings.
        Map<String, String> report = servers.web.received("F0012").get(0);
        assertEquals(String.valueOf(ME), report.get("userId"));
        assertEquals(String.valueOf(bob.id), report.get("buddyId"));
        assertEquals("1", report.get("status"));
        assertEquals("1", report.get("operaType"));
    }

    /** A nickname too long for the verification words: the screen opens with the default words cut to 30. */
    @Test
    public void applyWordsWithLongNickname() throws Exception {
        servers.im.putCard(ME, "nick_name", "张三张三张三张三张三张三张三张三张三张三张三张三张三张三张三");
        AppHost.logon(MOBILE, "abc123");
        // The screen is built directly with only the userId extra, skipping the search and profile
        // steps.
        AddContactApplyActivity apply = Robolectric.buildActivity(AddContactApplyActivity.class,
                new Intent().putExtra("userId", 100000050L)).setup().get();
        // 我是 plus the 30-character nickname makes 32 characters. The field keeps the first 30,
        // which drops the final 张三.
        assertEquals("我是张三张三张三张三张三张三张三张三张三张三张三张三张三张三",
                ((EditText) apply.findViewById(R.id.et_apply_words)).getText().toString());
    }

    /** "New friends": another user's request is listed and accepted from its profile. */
    @Test
    public void acceptFriendRequest() throws Exception {
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");
        final ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        // Bob sends the request, and the test waits until the recommendation manager holds it
        // before opening contacts. The new-friend badge is then checked as visible.
        bob.addFriend(ME, "我是张三");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getBuddyRecommendManager().getContactRecommend(bob.id) != null;
            }
        }));

        ContactActivity contacts = openContacts(main);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.has_new_badge).getVisibility());
        contacts.findViewById(R.id.contact_header_newfriend).performClick();
        BuddyRecommendActivity requests = AppHost.open(contacts, BuddyRecommendActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.listview);
        waitForText(list, "张三");
        // The row shows Bob's verification words and an accept button labelled 接受.
        assertTrue(AppHost.text(list).contains("我是张三"));
        assertTrue(AppHost.text(list).contains("接受"));

        // The first row is Bob's request, and clicking it opens his profile.
        list.performItemClick(list.getChildAt(0), 0, 0);
        UserInfoActivity user = AppHost.open(requests, UserInfoActivity.class);
        waitForText(user.findViewById(R.id.btn_user_info_send_msg), "通过验证");
        // The apply info joins the requester's name and words with a colon.
        assertEquals("张三:我是张三", AppHost.text(user.findViewById(R.id.tv_apply_info)).trim());
        // Accepting changes the button to 发消息 ("send message") and makes Bob a friend, both in the
        // app and on his server list.
        user.findViewById(R.id.btn_user_info_send_msg).performClick();
        waitForText(user.findViewById(R.id.btn_user_info_send_msg), "发消息");
        assertNotNull(IMApp.getInstance().getContactManager().getContactFriendByUserId(bob.id));
        assertTrue(friendsOf(bob).contains(ME));

        // the handled request is deleted from the list
        View row = list.getChildAt(0);
        // A long press followed by the 删除 (delete) item removes the request from the adapter and
        // from the recommendation manager.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        pickFirstItem(contextMenu(row, "删除"));
        assertEquals(0, list.getAdapter().getCount());
        assertNull(IMApp.getInstance().getBuddyRecommendManager().getContactRecommend(bob.id));
    }

    /** Phone book: contacts who are IM users can be added, the others invited by SMS (I0043). */
    @Test
    public void phoneBookInvite() throws Exception {
        // Registers PhoneBook as the contacts provider, so the phone-book screen lists its two
        // rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        servers.im.putCard(ME, "is_white_list", "1");
        servers.im.putCard(ME, "nick_name", "我");
        ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        servers.im.putCard(bob.id, "mobile_no", "13900139000");
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");

        AddContactActivity add = openAddContact(main);
        add.findViewById(R.id.rl_sys_address).performClick();
        ContactPhoneActivity book = AppHost.open(add, ContactPhoneActivity.class);
        ListView list = (ListView) book.findViewById(R.id.lv_phonecontact);
        waitForText(list, "李四");
        // Removing the name from a row's text leaves its button label. 老张, whose number matches
        // Bob's card, gets 添加 (add); 李四 gets 邀请 (invite).
        assertEquals("添加", AppHost.text(AppHost.row(list, "老张")).replace("老张", "").trim());
        View li = AppHost.row(list, "李四");
        assertEquals("邀请", AppHost.text(li).replace("李四", "").trim());

        int pos = list.getPositionForView(li);
        list.performItemClick(li, pos, pos);
        MobileUserInfoActivity invite = AppHost.open(book, MobileUserInfoActivity.class);
        // The profile of a non-user says that 李四 has not yet joined, and its main button sends the
        // invite.
        assertEquals("李四还未开通融e联", AppHost.text(invite.findViewById(R.id.non_im_user_hint_tv)).trim());
        invite.findViewById(R.id.btn_user_info_send_msg).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发送邀请成功！");
            }
        }));
        // The I0043 request carries 李四's bare number, the Android invite template and the sender's
        // nickname 我 as the parameter value.
        Map<String, String> sms = servers.web.received("I0043").get(0);
        assertEquals("13700137000", sms.get("Mobile"));
        assertEquals("INVITENEWFRIENDINFOANDROID", sms.get("SmsTempType"));
        assertEquals("我", sms.get("SmsParamValue"));
    }

    /** A friend's profile: message, call, remark; friend settings: remark, star, block, delete. */
    @Test
    public void profileAndFriendSettings() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        servers.im.putCard(ME, "nick_name", "我");
        final ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        servers.im.putCard(bob.id, "mobile_no", "13900139000");
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123", bob);
        final ContactManager contacts = IMApp.getInstance().getContactManager();

        ContactActivity list = openContacts(main);
        ExpandableListView friends = (ExpandableListView) list.findViewById(R.id.elv_groupchat);
        // Before Bob's row is clicked, the contact list must show him.
        waitForText(friends, "张三");
        View row = AppHost.row(friends, "张三");
        int pos = friends.getPositionForView(row);
        friends.performItemClick(row, pos, friends.getItemIdAtPosition(pos));
        Intent profile = AppHost.waitForStart(list, UserInfoActivity.class);
        // Robolectric only records an activity start, so the profile is built from the recorded
        // intent.
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        // Since PhoneBook holds 139-0013-9000, the phone row shows the phone-book name 老张 in front
        // of Bob's number.
        waitForText(user.findViewById(R.id.tv_user_info_phone_num), "老张 13900139000");

        user.findViewById(R.id.btn_user_info_send_msg).performClick();
        // Send-message starts SingleChatActivity for Bob's id.
        Intent chat = Shadows.shadowOf(user).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.id, chat.getLongExtra("chat_contact_id", 0));

        // The profile is built again from the same intent for the phone and remark steps.
        user = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        waitForText(user.findViewById(R.id.tv_user_info_phone_num), "老张 13900139000");
        user.findViewById(R.id.rl_mobile).performClick();
        AppHost.runFor(100);
        // The mobile row opens a popup, and lastWindow takes the newest window view so the popup's
        // buttons can be reached.
        View popup = lastWindow();
        popup.findViewById(R.id.btn_mobile_call).performClick();
        Intent call = Shadows.shadowOf(user).getNextStartedActivity();
        // The call button starts ACTION_CALL with a tel: URI of the mobile on Bob's card.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900139000", call.getDataString());
        // Remarking with the phone-book name makes 老张 the first display name and moves the
        // nickname to the third line as 昵称: 张三 ("nickname: 张三").
        popup.findViewById(R.id.btn_remark_user_this).performClick();
        waitForText(user.findViewById(R.id.tv_third_display_name), "昵称: 张三");
        assertEquals("老张", AppHost.text(user.findViewById(R.id.tv_first_display_name)).trim());
        popup.findViewById(R.id.btn_close_popup).performClick();

        user.findViewById(R.id.tv_friend_setting).performClick();
        final UserInfoSettingActivity settings = AppHost.open(user, UserInfoSettingActivity.class);
        assertEquals("老张", AppHost.text(settings.findViewById(R.id.tv_remark_name)).trim());
        settings.findViewById(R.id.rl_set_his_local_name).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking its views. The positive button saves 小张 on
        // screen and in the contact manager.
        editTextIn(remark.getWindow().getDecorView()).setText("小张");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(settings.findViewById(R.id.tv_remark_name), "小张");
        assertEquals("小张", contacts.getContactFriendByUserId(bob.id).getRemark_name());

        settings.findViewById(R.id.star_friend_Switch).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Starring is confirmed by the toast 已标为星标朋友! ("marked as a starred friend").
                return "已标为星标朋友!".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Once starred, the friend's switch under key 1L reads 1.
        assertEquals(1, contacts.getContactFriendByUserId(bob.id).getContectFriendSwitch(1L));

        // Blocking asks for confirmation first. Afterwards Bob is in the block list and the star
        // row is hidden.
        settings.findViewById(R.id.add_black_Switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactBlockFriendByUserId(bob.id) != null
                        && settings.findViewById(R.id.rl_star_friend_Switch).getVisibility() == View.GONE;
            }
        }));

        settings.findViewById(R.id.btn_del_friend).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete confirmation names the friend by the new remark 小张, not by the nickname.
        assertTrue(AppHost.text(confirm.getWindow().getDecorView()).contains("确认要删除小张么？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting returns to MainFrameActivity, and Bob is gone from the contact store as a
        // whole.
        assertNotNull(AppHost.waitForStart(settings, MainFrameActivity.class));
        assertNull(contacts.getContactFriendFromWhole(bob.id));
    }

    /** A customer's managers (I0034): listed on the add-friend screen; the one of type 2 is added at once (I0048). */
    @Test
    public void customerManagers() throws Exception {
        // The user's card gets type 1. 王经理 is then attached as a manager of type 2, and 李经理 as
        // type 1.
        servers.im.putCard(ME, "user_type", "1");
        ImPeer wang = new ImPeer(servers, 100000060L, "王经理");
        ImPeer li = new ImPeer(servers, 100000061L, "李经理");
        servers.web.addManager(ME, wang.id, "2");
        servers.web.addManager(ME, li.id, "1");
        MainFrameActivity main = AppHost.logon(MOBILE, "abc123");
        final ContactManager contacts = IMApp.getInstance().getContactManager();
        // the daily configuration queue, as on the app's return to the foreground
        IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
        // Polls until both managers are listed and 王经理 (100000060) has become a friend. The I0048
        // request names just his id in BuddyIds.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactCustomerManagerList().size() == 2
                        && contacts.getContactFriendByUserId(100000060L) != null;
            }
        }));
        assertEquals(String.valueOf(wang.id), servers.web.received("I0048").get(0).get("BuddyIds"));

        AddContactActivity add = openAddContact(main);
        ListView managers = (ListView) add.findViewById(R.id.my_manager_listview);
        waitForText(managers, "李经理");
        // On the add-contact screen, 王经理's row is marked 已添加 ("added"). 李经理's row has a second
        // button, which opens his profile further down.
        assertTrue(AppHost.text(AppHost.row(managers, "王经理")).contains("已添加"));

        add.findViewById(R.id.rl_icbcer_search).performClick();
        MyManagerActivity mine = AppHost.open(add, MyManagerActivity.class);
        // The manager search screen opens with an empty list.
        assertEquals(0, ((ListView) mine.findViewById(R.id.my_manager_listview)).getAdapter().getCount());

        AppHost.row(managers, "李经理").findViewById(R.id.button_second).performClick();
        UserInfoActivity user = AppHost.open(add, UserInfoActivity.class);
        waitForText(user.findViewById(R.id.btn_user_info_send_msg), "添加到通讯录");
        assertEquals("李经理", AppHost.text(user.findViewById(R.id.tv_first_display_name)).trim());
    }

    /** A manager's own configuration: service sentences (I0009) and manager parameters (I0032). */
    @Test
    public void managerSentencesAndParams() throws Exception {
        // The card gets user type 2, and customer 100000070 gets this user as its manager. The
        // configuration download must then store two service sentences under "1" and set
        // Customer_Manager_Param_Have_Customer to "1".
        servers.im.putCard(ME, "user_type", "2");
        servers.web.addManager(100000070L, ME, "1");
        AppHost.logon(MOBILE, "abc123");
        IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ManagerServiceSentenceDAO.getInstance().queryManagerServiceSentence("1").size() == 2
                        && "1".equals(SystemParamManager.getSystemParam("Customer_Manager_Param",
                                "Customer_Manager_Param_Have_Customer"));
            }
        }));
        // The first stored sentence is the standard greeting from a customer manager.
        assertEquals("您好，我是您的客户经理，很高兴为您服务。",
                ManagerServiceSentenceDAO.getInstance().queryManagerServiceSentence("1").get(0).getSentenceContent());
    }

    // ---------------------------------------------------------------- screens

    private static ContactActivity openContacts(MainFrameActivity main) {
        // Both openers pass the message tab's entry view and the expected activity class to
        // AppHost.open.
        View messages = AppHost.tab(main, "message").getView();
        return AppHost.open(main, messages.findViewById(R.id.messagefragment_contact_ll), ContactActivity.class);
    }

    private static AddContactActivity openAddContact(MainFrameActivity main) {
        View messages = AppHost.tab(main, "message").getView();
        return AppHost.open(main, messages.findViewById(R.id.messagefragment_addfriend_ll), AddContactActivity.class);
    }

    private static void waitForText(View view, String text) {
        // If the wait fails, the assertion message names the missing text.
        assertTrue("shows " + text, AppHost.waitForText(view, text));
    }

    /** Opens the row's context menu (after its list's long press) and checks its one item. */
    private static AlertDialog contextMenu(View row, String item) {
        // The 50 ms run gives the menu dialog time to appear before the latest dialog is read.
        row.showContextMenu();
        AppHost.runFor(50);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.text(menu.getWindow().getDecorView()).contains(item));
        return menu;
    }

    private static void pickFirstItem(AlertDialog menu) {
        // Clicks position 0 with its own id, then runs 100 ms so the chosen action can take
        // effect.
        ListView items = menu.getListView();
        items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        AppHost.runFor(100);
    }

    /** The window shown last (a popup). */
    private static View lastWindow() {
        // The last root view in WindowManagerGlobal's list is the one added most recently. An
        // empty list would make get throw.
        ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /**
     * A depth-first walk that returns the first EditText it meets, or null when the tree has none.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The other user's friends as the IM server keeps them, asked through that user's own client. */
    private static List<Long> friendsOf(ImPeer peer) throws InterruptedException {
        // The callback fills a blocking queue from whatever thread the client uses. poll waits up
        // to 5 seconds, and a null result fails the assertion.
        final LinkedBlockingQueue<List<Long>> got = new LinkedBlockingQueue<List<Long>>();
        final CinContact contact = new CinContact();
        contact.setEvent(new Event4Contact() {
            @Override
            public void onGetFriendListOK(long version, ArrayList<FriendBodyInfo> friends, boolean changed) {
                List<Long> ids = new ArrayList<Long>();
                for (FriendBodyInfo friend : friends) {
                    ids.add(friend.getUserId());
                }
                got.add(ids);
            }
        });
        // getFriendList runs inside peer.as, so the request goes through that user's client, not
        // the app's.
        peer.as(new Runnable() {
            public void run() {
                contact.getFriendList(-1);
            }
        });
        List<Long> ids = got.poll(5, TimeUnit.SECONDS);
        assertNotNull("friend list of " + peer.id, ids);
        return ids;
    }
}
