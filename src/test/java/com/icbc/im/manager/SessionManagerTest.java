package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
        IMApp.getInstance().getSystemSetting().mAccountID = 100000001L;
    }

    /** A deleted session leaves the message page but is still found for incoming messages; pinned sessions come first. */
    @Test
    public void deletedSessionsAreHiddenAndPinnedOnesComeFirst() {
        SessionManager sessionManager = new SessionManager();
        SessionSingle first = sessionManager.createSessionSingle(100000002L, -1, true);
        SessionSingle second = sessionManager.createSessionSingle(100000003L, -1, true);
        assertSame(second, sessionManager.getSessionList().get(0));

        first.setIs_top(1);
        List<SessionBase> list = sessionManager.getSessionList();
        assertSame(first, list.get(0));
        assertSame(second, list.get(1));

        sessionManager.deleteSession(first);
        assertFalse(sessionManager.isHaveDisplayList(first));
        assertNull(sessionManager.findSessionSingleByUserId(100000002L));
        assertSame(first, sessionManager.findSessionSingleByUserIdFromAll(100000002L));

        // Sessions survive a reload from chat_list, hidden ones included.
        SessionManager reloaded = new SessionManager();
        reloaded.initSessionList();
        assertEquals(100000003L, reloaded.findSessionSingleByUserId(100000003L).getUserId());
        assertNull(reloaded.findSessionSingleByUserId(100000002L));
        assertEquals(100000002L, reloaded.findSessionSingleByUserIdFromAll(100000002L).getUserId());
    }

    /** The SDK's routers make a public-account session for a robot id and a group session, with its CinGroup, for a group id. */
    @Test
    public void routersCreateTheSessionThatFitsThePeer() {
        SessionManager sessionManager = new SessionManager();
        assertTrue(sessionManager.GetDialogManager().getDialog(900000003L) instanceof SessionPublicAccount);
        assertSame(sessionManager.findSessionSingleByUserId(900000003L), sessionManager.GetDialogManager().getDialog(900000003L));

        SessionGroup group = sessionManager.findSessionGroupByGroupIdFromAll(3000000001L);
        assertNull(group);
        assertEquals(3000000001L, sessionManager.GetGroupManager().getGroup(3000000001L).getPeerId());
        group = sessionManager.findSessionGroupByGroupIdFromAll(3000000001L);
        assertSame(group.getCinGroup(), sessionManager.GetGroupManager().getGroup(3000000001L));

        sessionManager.deleteSession(3000000001L);
        assertNull(sessionManager.findSessionGroupByGroupIdFromAll(3000000001L));
    }
}
