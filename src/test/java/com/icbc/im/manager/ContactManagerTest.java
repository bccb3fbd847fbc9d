/*
 * Checks ContactManager's id rules and the contact lists it builds from ContactFriendDAO rows in
 * an empty account database. The static methods decide session type from the numeric id alone. A
 * new ContactManager sorts stored rows into friend, blocked and public-account lists. Changes made
 * through updateWholeFriendList and removeFromWholeFriendList must show in later lookups, and a
 * removal must also show in a fresh ContactManager.
 */
package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.DbTestSupport;
import com.icbc.im.datastruct.ContactFriend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerTest {

    @Before
    public void setUp() throws Exception {
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    /** The session type comes from the id alone: groups from 3000000000, robots below 100000000 or in the 900000000 range. */
    @Test
    public void sessionTypeFollowsTheIdRanges() {
        // A plain user id gives 1, a group id 2, and an id in the 900000000 range 3.
        assertEquals(1, ContactManager.getSessionTypeByUserId(100000002L));
        assertEquals(2, ContactManager.getSessionTypeByUserId(3000000001L));
        assertEquals(3, ContactManager.getSessionTypeByUserId(900000003L));
        // 90000002 is below 100000000, so it counts as a robot; 3000000001 is above 900000000 yet
        // is not one.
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

        // The new manager reads both saved rows; the robot id lands in the public-account list, so
        // the friend lookup for it gives null.
        ContactManager contactManager = new ContactManager();
        assertEquals(100000002L, contactManager.getContactFriendByUserId(100000002L).getUser_id());
        assertNull(contactManager.getContactFriendByUserId(900000003L));
        assertEquals(900000003L, contactManager.getContactPublicAccountByUserId(900000003L).getUser_id());
        // Clearing the cloned list leaves the manager's own list at one entry, so the clone is a
        // separate list.
        contactManager.getClonedContactFriendList().clear();
        assertEquals(1, contactManager.getContactFriendList().size());

        friend.setIs_black(1);
        // With is_black set to 1, the friend moves to the blocked list: the friend lookup misses,
        // while the blocked and whole-list lookups return this same object.
        contactManager.updateWholeFriendList(friend);
        assertNull(contactManager.getContactFriendByUserId(100000002L));
        assertSame(friend, contactManager.getContactBlockFriendByUserId(100000002L));
        assertSame(friend, contactManager.getContactFriendFromWhole(100000002L));

        contactManager.removeFromWholeFriendList(100000002L);
        assertNull(contactManager.getContactFriendFromWhole(100000002L));
        // A second ContactManager reads the database again and still misses the id, so the removal
        // also deleted the stored row.
        assertNull(new ContactManager().getContactFriendFromWhole(100000002L));
    }
}
