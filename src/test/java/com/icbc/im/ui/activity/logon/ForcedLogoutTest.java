package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.icbc.im.application.IMApp;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The forced logout. A class of its own: the app starts the logon screen from the application context
 * it keeps, which Robolectric records only while it is the current test's (the first test in the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest extends JobTest {

    /** The account logs on from another device: the IM server turns the app out to the logon screen with its notice. */
    @Test
    public void loggedOnElsewhere() throws Exception {
        AppHost.logon("13400134000", "abc123");
        long userId = IMApp.getInstance().getSystemSetting().mAccountID;
        new ImPeer(servers, userId, "另一台设备");
        // the app turns itself out on its SDK thread: wait for that before reading what it started
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !IMApp.getInstance().getSystemSetting().hasRegistered();
            }
        }));
        AppHost.runFor(500);
        Intent kicked = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (LogonActivity.class.getName().equals(next.getComponent().getClassName())) {
                kicked = next;
            }
        }
        assertNotNull(kicked);
        assertEquals("kicked", kicked.getStringExtra("from"));
        assertFalse(IMApp.getInstance().getCinClientManager().isLogonOK());
        Robolectric.buildActivity(LogonActivity.class, kicked).setup();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号不正常，当前账号已经在其他设备上登录，安全起见，请您重新登录！",
                Shadows.shadowOf(notice).getMessage().toString());
    }
}
