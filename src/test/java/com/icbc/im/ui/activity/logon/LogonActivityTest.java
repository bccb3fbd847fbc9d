/*
 * Checks the logon screen in two cases. In the first, the whole chain started by AppHost.logon
 * (HTTP sign-in, IM connect and logon, list loading) leaves the IM logged on and the main frame
 * showing its tabs. In the second, a missing password is caught on the screen itself: a toast
 * names the problem, nothing is started and the account is not marked registered.
 */
package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.MessageFrameFragment;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest extends JobTest {

    /** Logon through the whole chain (HTTP sign-in, IM connect and logon, lists) reaches the main frame and its tabs. */
    @Test
    public void logonOpensTheMainFrame() {
        MainFrameActivity main = AppHost.logon("13800138000", "abc123");

        // Both flags are needed: the IM session is logged on and the settings record the account
        // as registered.
        assertTrue(IMApp.getInstance().getCinClientManager().isLogonOK());
        assertTrue(IMApp.getInstance().getSystemSetting().hasRegistered());
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The main frame has five tabs, and the message tab's fragment sits under the tag
        // "message".
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("message") instanceof MessageFrameFragment);
    }

    /** With no password the screen's own check stops the logon and says so. */
    @Test
    public void emptyPasswordIsRefused() {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ((CheckBox) logon.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((TextView) logon.findViewById(R.id.username)).setText("13800138000");
        logon.findViewById(R.id.login_button_inner).performClick();
        // Gives any background work half a second, so the checks below would catch a logon that
        // started anyway.
        AppHost.runFor(500);

        assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the logon stopped on the screen.
        assertNull(Shadows.shadowOf(logon).getNextStartedActivity());
        // The refused logon leaves the settings unregistered.
        assertFalse(IMApp.getInstance().getSystemSetting().hasRegistered());
    }
}
