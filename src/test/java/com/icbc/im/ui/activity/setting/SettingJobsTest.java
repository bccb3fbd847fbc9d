/*
 * Covers the three ways to leave an account: 退出 from the settings screen, 切换账号, and 退出 from the
 * settings tab. The first two both ask the same switch-account question, answer it through
 * confirmSwitch, and must leave the state that assertLoggedOut checks. The quit path ends the app
 * instead and is checked by the finished activities and the killed process.
 */
package com.icbc.im.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.myinfo.MyInfoScreens;
import com.icbc.im.ui.activity.myinfo.SettingActivity;

import host.AppHost;
import host.ClassJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Log out, switch account, quit. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends ClassJobTest {

    /** Answers the yes/no question "切换账号将退出当前账号，是否继续？" with yes. */
    private static void confirmSwitch() {
        // Takes the latest dialog Robolectric recorded, so it must run straight after the tap that
        // shows the question.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("切换账号将退出当前账号，是否继续？", Shadows.shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Being logged out means the client is not logged on, the app no longer counts as registered,
     * and the stored account id is back to 0.
     */
    private static void assertLoggedOut() {
        assertFalse(IMApp.getInstance().getCinClientManager().isLogonOK());
        assertFalse(IMApp.getInstance().getSystemSetting().hasRegistered());
        assertEquals(0, IMApp.getInstance().getSystemSetting().mAccountID);
    }

    /** "Me" tab, settings, 退出: after the question the account is logged out and the logon screen opens. */
    @Test
    public void logOutFromSettings() {
        SettingActivity settings = MyInfoScreens.settings(AppHost.logon("13300133001", "abc123"));

        // The settings screen's exit button asks the same switch-account question before logging
        // out.
        settings.findViewById(R.id.bt_exit).performClick();
        confirmSwitch();
        assertNotNull(AppHost.waitForStart(settings, LogonActivity.class));
        assertTrue(settings.isFinishing());
        assertLoggedOut();
    }

    /** Settings tab: 切换账号 shows the account and logs it out to the logon screen; 退出 ends the app. */
    @Test
    public void switchAccountAndQuit() {
        MainFrameActivity main = AppHost.logon("13300133002", "abc123");
        Fragment setting = AppHost.tab(main, "setting");
        // The screen shows the current account's number, trimmed of surrounding spaces.
        LoginOutActivity switchAccount = AppHost.open(main, setting.getView().findViewById(R.id.setting_fragment_relogon), LoginOutActivity.class);
        assertEquals("13300133002", AppHost.text(switchAccount.findViewById(R.id.current_account)).trim());
        switchAccount.findViewById(R.id.change_account_btn).performClick();
        confirmSwitch();
        assertNotNull(AppHost.waitForStart(switchAccount, LogonActivity.class));
        assertLoggedOut();

        // Logs on again after the switch, since the quit screen is reached from a logged-on main
        // screen.
        main = AppHost.logon("13300133002", "abc123");
        ExitActivity exit = AppHost.open(main, AppHost.tab(main, "setting").getView().findViewById(R.id.setting_fragment_quit), ExitActivity.class);
        exit.findViewById(R.id.exit_account_btn).performClick();
        assertTrue(main.isFinishing());
        assertTrue(exit.isFinishing());
        // Quitting finishes both activities and kills the app's own process, which Robolectric's
        // ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
