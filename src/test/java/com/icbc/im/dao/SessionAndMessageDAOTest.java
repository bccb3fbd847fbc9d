/*
 * Checks SessionAndMessageDAO against an empty account database, which
 * DbTestSupport.logOn(ACCOUNT) prepares before each test. Messages are written under their session
 * and read back as their concrete type with status and attachment paths. Notice messages are
 * grouped and filtered by business type. Session rows in chat_list are saved from three session
 * kinds and restored as the same kinds, then deleted by user id.
 */
package com.icbc.im.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionAndMessageDAOTest {

    @Before
    public void setUp() throws Exception {
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    /** A session's messages go to its own table, made on first write, and come back as the right kind with their attachment. */
    @Test
    public void messagesRoundTripThroughTheSessionTable() {
        SessionAndMessageDAO dao = SessionAndMessageDAO.getInstance();
        SessionSingle session = new SessionSingle();
        session.setUserId(100000002L);
        // A session that has never been written reads as an empty list, not an error.
        assertEquals(0, dao.queryMessageList(session).size());

        MessageImage image = new MessageImage(session);
        // The id byte 0xAB is above 127, so reading back the same signed byte shows raw bytes
        // survive storage.
        image.setMessageId(new byte[] { 1, 2, (byte) 0xAB });
        image.setThumbPath("/data/a_thumb.jpg");
        image.setImagePath("/sdcard/a.jpg");
        image.setMessageStatus(1);
        dao.insertMessage(image);
        // insertMessage writes the new row's index back into the message, and the index is
        // positive once stored.
        assertTrue(image.getMessageIndex() > 0);
        image.setMessageStatus(2);
        // The status changes from 1 to 2 after the insert, so the value read below comes from the
        // update.
        dao.updateMessage(image);

        List<MessageBase> list = dao.queryMessageList(session);
        assertEquals(1, list.size());
        // The row comes back as a MessageImage, not a plain MessageBase, carrying its image path.
        MessageImage read = (MessageImage) list.get(0);
        assertEquals("/sdcard/a.jpg", read.getImagePath());
        assertEquals(2, read.getMessageStatus());
        assertEquals((byte) 0xAB, read.getMessageId()[2]);

        // Clearing the session's messages leaves the next query empty.
        dao.clearMessage(session);
        assertEquals(0, dao.queryMessageList(session).size());
    }

    /** Account-balance screen: business types of the notices in a session, and the notices of one type. */
    @Test
    public void noticesByBusinessType() {
        SessionAndMessageDAO dao = SessionAndMessageDAO.getInstance();
        SessionPublicAccount session = new SessionPublicAccount();
        session.setUserId(900000003L);
        // Three notices are saved with business types 1, 2 and 1.
        for (String business : new String[] { "1", "2", "1" }) {
            MessageICBCSMSGuide notice = new MessageICBCSMSGuide(session);
            notice.setMessageBusiness(business);
            dao.insertMessage(notice);
        }
        // Duplicates are merged, so the two distinct types 1 and 2 remain.
        assertEquals(2, dao.searcheBussineTypeList(900000003L).size());
        // Filtering by type 1, with 5 as the count argument, returns both type-1 notices.
        assertEquals(2, dao.searcheMsgListByMessageBussines(session, 5, "1").size());
    }

    /** chat_list rows come back as the session kind they were saved as, with their state. */
    @Test
    public void sessionRowsKeepTheirKindAndState() {
        SessionAndMessageDAO dao = SessionAndMessageDAO.getInstance();
        SessionSingle single = new SessionSingle();
        single.setUserId(100000002L);
        single.setIs_top(1);
        single.setNot_read_count(3);
        // updateSession writes a chat_list row for user 100000002, keeping its top flag 1 and
        // unread count 3.
        dao.updateSession(single);
        SessionGroup group = new SessionGroup();
        group.setGroupId(3000000001L);
        group.setUserId(3000000001L);
        group.setLast_groupMessage_index(42L);
        // The group row keeps its group id and last group message index 42.
        dao.updateSession(group);
        SessionPublicAccount robot = new SessionPublicAccount();
        robot.setUserId(900000003L);
        dao.updateSession(robot);

        int kinds = 0;
        for (SessionBase session : dao.querySessionList()) {
            // The SessionPublicAccount exclusion keeps the public-account row from being counted
            // as the single chat.
            if (session.getUserId() == 100000002L && session instanceof SessionSingle && !(session instanceof SessionPublicAccount)) {
                assertEquals(1L, session.getIs_top());
                assertEquals(3, session.getNot_read_count());
                kinds++;
            } else if (session instanceof SessionGroup) {
                assertEquals(3000000001L, ((SessionGroup) session).getGroupId());
                assertEquals(42L, session.getLast_groupMessage_index());
                kinds++;
            } else if (session instanceof SessionPublicAccount) {
                kinds++;
            }
        }
        // Each of the three kinds must be matched once.
        assertEquals(3, kinds);
        // Deleting by user id 900000003 removes only the public-account row, leaving two.
        dao.deleteSession(900000003L);
        assertEquals(2, dao.querySessionList().size());
    }
}
