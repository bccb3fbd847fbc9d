package com.icbc.im.ui.activity.myinfo;

import static com.icbc.im.ui.activity.myinfo.MyInfoScreens.settings;
import static host.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.SystemParamManager;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewInfoNotifyActivityTest extends JobTest {

    /**
     * New-message notices: each switch is stored at once and sent to the IM server (a logon reads it back from
     * there); switching notices off hides the sound, vibration and detail rows.
     */
    @Test
    public void notificationSwitchesReachTheServer() {
        SettingActivity settings = settings(AppHost.logon("13800138002", "abc123"));
        NewInfoNotifyActivity notify = open(settings, settings.findViewById(R.id.rl_smsnotify), NewInfoNotifyActivity.class);

        notify.findViewById(R.id.ss_vibrate).performClick();
        assertEquals("267", SystemParamManager.getSystemParam("News_Notice", "News_Notice_Switch"));
        notify.findViewById(R.id.ss_rec_newinfo).performClick();
        assertEquals(View.GONE, notify.findViewById(R.id.rl_vibrate).getVisibility());
        assertEquals("11", SystemParamManager.getSystemParam("News_Notice", "News_Notice_Switch"));

        // what the server keeps comes back on the next logon's switch query
        SystemParamManager.insertOrUpdateSystemParam("News_Notice", "News_Notice_Switch", "0");
        IMApp.getInstance().getCinClientManager().getUser().getSettingSwitch();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "11".equals(SystemParamManager.getSystemParam("News_Notice", "News_Notice_Switch"));
            }
        }));
    }
}
