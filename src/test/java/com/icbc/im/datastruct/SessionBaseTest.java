/*
 * Checks how SessionSingle pages its stored messages in an empty account database. Twenty-five
 * texts are added with the flag true. The first load gives the newest 20 and loading more gives
 * all 25. A new session object for the same user then reads the last message and finds one by id.
 */
package com.icbc.im.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.icbc.im.dao.DbTestSupport;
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

    /**
     * Message i has the one-byte id {i} and content m followed by i, so id {7} is m7.
     */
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
        // Twenty of 25 messages leaves the first five out, so the page starts at m5 and ends at
        // m24.
        assertEquals("m5", page.get(0).getMessageContent());
        assertEquals(25, session.upLoadMoreMessage().size());
        assertEquals(25, session.getMessageTotalCount());

        // This is a new object for the same user, so m24 and id 7 can only come from what the
        // first object saved.
        SessionSingle reloaded = new SessionSingle();
        reloaded.setUserId(100000002L);
        assertEquals("m24", reloaded.getLastMessage().getMessageContent());
        assertNotNull(reloaded.findMessageByMessageId(new byte[] { 7 }));
    }
}
