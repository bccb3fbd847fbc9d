package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.setting.SystemSetting;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
        IMApp.getInstance().getSystemSetting().mAccountID = 100000001L;
    }

    /** The session type comes from the id alone: groups from 3000000000, robots below 100000000 or in the 900000000 range. */
    @Test
    public void sessionTypeFollowsTheIdRanges() {
        assertEquals(1, ContactManager.getSessionTypeByUserId(100000002L));
        assertEquals(2, ContactManager.getSessionTypeByUserId(3000000001L));
        assertEquals(3, ContactManager.getSessionTypeByUserId(900000003L));
        assertTrue(ContactManager.isRobotId(90000002L));
        assertFalse(ContactManager.isRobotId(100000002L));
        assertFalse(ContactManager.isRobotId(3000000001L));
    }

    /** A friend, a blocked friend and a followed robot each land in their own list, and a deleted one is gone from the database too. */
    @Test
    public void friendsAreKeptApartFromBlockedAndPublicAccounts() {
        ContactFriend friend = new ContactFriend(100000002L);
        friend.setNick_name("张三");
        ContactFriendDAO.getInstance().replaceContactFriend(friend);
        ContactFriend robot = new ContactFriend(900000003L);
        ContactFriendDAO.getInstance().replaceContactFriend(robot);

        ContactManager contactManager = new ContactManager();
        assertEquals(100000002L, contactManager.getContactFriendByUserId(100000002L).getUser_id());
        assertNull(contactManager.getContactFriendByUserId(900000003L));
        assertEquals(900000003L, contactManager.getContactPublicAccountByUserId(900000003L).getUser_id());
        contactManager.getClonedContactFriendList().clear();
        assertEquals(1, contactManager.getContactFriendList().size());

        friend.setIs_black(1);
        contactManager.updateWholeFriendList(friend);
        assertNull(contactManager.getContactFriendByUserId(100000002L));
        assertSame(friend, contactManager.getContactBlockFriendByUserId(100000002L));
        assertSame(friend, contactManager.getContactFriendFromWhole(100000002L));

        contactManager.removeFromWholeFriendList(100000002L);
        assertNull(contactManager.getContactFriendFromWhole(100000002L));
        assertNull(new ContactManager().getContactFriendFromWhole(100000002L));
    }

    /** After the IM logon, block list and friend list are fetched in turn, and only then does the logon screen hear that logon is done; cards then come on request. */
    @Test
    public void logonRunsTheContactChainBeforeReportingSuccess() throws Exception {
        ImServer server = ImServer.start(0);
        try {
            IMApp app = IMApp.getInstance();
            SystemSetting systemSetting = app.getSystemSetting();
            systemSetting.mNavHost = "127.0.0.1";
            systemSetting.mNavPort = server.getPort();
            app.initUserPathAndFile();
            app.loadUserData();
            final CountDownLatch logonOK = new CountDownLatch(1);
            CinClientManager ccm = app.getCinClientManager();
            ccm.Initialize(100000001L, new byte[16]);
            ccm.RegisteLogonListener(new CinClientManager.OnLogonCallback() {
                public void onLogonOK() {
                    logonOK.countDown();
                }

                public void onLogonFailed(int result_code) {
                }
            });
            ccm.connect();
            // connect() waits a second on the manager's own looper; Robolectric's clock moves only when told
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

            assertTrue(logonOK.await(20, TimeUnit.SECONDS));
            assertFalse("".equals(app.getContactManager().getContactBlockListVersionFromSysParam()));
            assertFalse("".equals(app.getContactManager().getContactVersionFromSysParam()));

            // a card asked for by id arrives through the card engine; the id is pending meanwhile
            server.putCard(100000005L, "nick_name", "李四");
            app.getContactManager().downloadCard("100000005,", true, 0);
            for (int i = 0; i < 200 && app.getContactManager().getTreeSet().contains(100000005L); i++) {
                Thread.sleep(50);
            }
            assertEquals("李四", app.getContactManager().findUserCardById(100000005L).getNick_name());
            ccm.logout();
        } finally {
            server.stop();
        }
    }
}
