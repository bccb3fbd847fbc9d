package com.icbc.im.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.icbc.im.dao.DbTestSupport;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionBaseTest {

    @Before
    public void setUp() throws Exception {
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    private static MessageText text(SessionBase session, int i) {
        MessageText message = new MessageText(session);
        message.setMessageId(new byte[] { (byte) i });
        message.setMessageContent("m" + i);
        return message;
    }

    /** The chat opens on the last 20 messages; pulling down adds the earlier page; messages survive a reload. */
    @Test
    public void chatShowsLastPageAndLoadsEarlierOnes() {
        SessionSingle session = new SessionSingle();
        session.setUserId(100000002L);
        for (int i = 0; i < 25; i++) {
            session.addMessage(text(session, i), true);
        }
        List<MessageBase> page = session.loadMessage();
        assertEquals(20, page.size());
        assertEquals("m5", page.get(0).getMessageContent());
        assertEquals(25, session.upLoadMoreMessage().size());
        assertEquals(25, session.getMessageTotalCount());

        SessionSingle reloaded = new SessionSingle();
        reloaded.setUserId(100000002L);
        assertEquals("m24", reloaded.getLastMessage().getMessageContent());
        assertNotNull(reloaded.findMessageByMessageId(new byte[] { 7 }));
    }

    /** A restored message already written to the table is not stored a second time when added to the session. */
    @Test
    public void storedMessageIsNotStoredAgain() {
        SessionSingle session = new SessionSingle();
        session.setUserId(100000003L);
        session.addMessage(text(session, 1), true);
        MessageText restored = text(session, 2);
        SessionAndMessageDAO.getInstance().insertMessage(restored);
        session.addMessage(restored, true);
        assertEquals(2, SessionAndMessageDAO.getInstance().queryMessageList(session).size());
        assertSame(restored, session.getLastMessage());

        session.deleteMessage(restored);
        assertEquals(1, SessionAndMessageDAO.getInstance().queryMessageList(session).size());
    }

    /** The unread count is kept in chat_list. */
    @Test
    public void unreadCountIsSaved() {
        SessionSingle session = new SessionSingle();
        session.setUserId(100000004L);
        session.notReadMsgCountIncrease(2);
        assertEquals(2, SessionAndMessageDAO.getInstance().querySessionList().get(0).getNot_read_count());
        session.notReadMsgCountZero();
        assertEquals(0, SessionAndMessageDAO.getInstance().querySessionList().get(0).getNot_read_count());
    }
}
