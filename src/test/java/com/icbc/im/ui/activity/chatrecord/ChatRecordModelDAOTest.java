/*
 * Checks the round trip of a chat record through ChatRecordModelDAO. A text message stored with
 * SessionAndMessageDAO is read back as a ChatRecordModel and turned into a message for a second
 * session. That message is then not found in the second session until it is stored there too.
 */
package com.icbc.im.ui.activity.chatrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.dao.DbTestSupport;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionSingle;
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
public class ChatRecordModelDAOTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each DAO call below happens with the account already signed
        // in.
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    /** A backed-up message is restored into another session as the same message, and is then known there. */
    @Test
    public void backupRestoresTheSameMessage() {
        SessionSingle session = new SessionSingle();
        session.setUserId(100000002L);
        MessageText message = new MessageText(session);
        message.setMessageId(new byte[] { 9, 8 });
        message.setMessageContent("你好");
        message.setMessageTime(1234L);
        SessionAndMessageDAO.getInstance().insertMessage(message);

        List<ChatRecordModel> models = ChatRecordModelDAO.getInstance().queryAllMessages(session);
        // The two id bytes {9, 8} come back as the string "0908", written as two hex digits per
        // byte.
        assertEquals("0908", models.get(0).getMessageId());

        SessionSingle other = new SessionSingle();
        other.setUserId(100000003L);
        // The model from the first session is converted for the other session, and its content and
        // time must carry over unchanged.
        MessageBase restored = ChatRecordModelDAO.getInstance().chatRecordModelToMessageBase(other, models.get(0));
        assertEquals("你好", restored.getMessageContent());
        assertEquals(1234L, restored.getMessageTime());
        // The restored message is not known in the other session until insertMessage stores it
        // there.
        assertFalse(ChatRecordModelDAO.getInstance().queryMessageIfExist(restored, other));
        SessionAndMessageDAO.getInstance().insertMessage(restored);
        assertTrue(ChatRecordModelDAO.getInstance().queryMessageIfExist(restored, other));
    }
}
