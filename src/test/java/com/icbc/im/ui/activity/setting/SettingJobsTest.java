package com.icbc.im.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.myinfo.SettingActivity;

import host.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandIn;

/** J8: log out, switch account, quit. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** One pair of servers for the class, as the app's singletons live on from test to test. */
    private static StandIn servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Opens a tab of the main frame. */
    private static Fragment tab(MainFrameActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppHost.runFor(100);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a view and starts the screen it opens. */
    private static <T extends Activity> T open(Activity from, View tapped, Class<T> target) {
        tapped.performClick();
        Intent next = AppHost.waitForStart(from, target);
        assertNotNull(target.getSimpleName() + " opens", next);
        return Robolectric.buildActivity(target, next).setup().get();
    }

    /** Answers the yes/no question "切换账号将退出当前账号，是否继续？" with yes. */
    private static void confirmSwitch() {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("切换账号将退出当前账号，是否继续？", Shadows.shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertLoggedOut() {
        assertFalse(IMApp.getInstance().getCinClientManager().isLogonOK());
        assertFalse(IMApp.getInstance().getSystemSetting().hasRegistered());
        assertEquals(0, IMApp.getInstance().getSystemSetting().mAccountID);
    }

    /** "Me" tab, settings, 退出: after the question the account is logged out and the logon screen opens. */
    @Test
    public void logOutFromSettings() {
        MainFrameActivity main = AppHost.logon("13300133001", "abc123");
        Fragment me = tab(main, "me");
        SettingActivity settings = open(main, me.getView().findViewById(R.id.myinfo_setting_rl), SettingActivity.class);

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
        Fragment setting = tab(main, "setting");
        LoginOutActivity switchAccount = open(main, setting.getView().findViewById(R.id.setting_fragment_relogon), LoginOutActivity.class);
        assertEquals("13300133002", AppHost.text(switchAccount.findViewById(R.id.current_account)).trim());
        switchAccount.findViewById(R.id.change_account_btn).performClick();
        confirmSwitch();
        assertNotNull(AppHost.waitForStart(switchAccount, LogonActivity.class));
        assertLoggedOut();

        main = AppHost.logon("13300133002", "abc123");
        ExitActivity exit = open(main, tab(main, "setting").getView().findViewById(R.id.setting_fragment_quit), ExitActivity.class);
        exit.findViewById(R.id.exit_account_btn).performClick();
        assertTrue(main.isFinishing());
        assertTrue(exit.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
