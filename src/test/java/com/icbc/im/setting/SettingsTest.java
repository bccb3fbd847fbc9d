package com.icbc.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.icbc.im.center.NewFriendListener;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The watchdog (another process) reads the keep-alive state through its own instance. */
    @Test
    public void keepAliveStateIsReadBackByAnotherInstance() {
        KeepAliveSetting app = new KeepAliveSetting(context, "keepalive_setting_%_ACCOUNT_ID_%");
        app.saveLogonState(true);
        app.saveLastKeepAliveTime(1000L);
        app.saveExpireKeepAliveTime(200000L);
        app.savePackageName("com.icbc.im");

        KeepAliveSetting watch = new KeepAliveSetting(context, "keepalive_setting_%_ACCOUNT_ID_%");
        assertTrue(watch.loadLogonState());
        assertEquals(1000L, watch.loadLastKeepAliveTime());
        assertEquals(200000L, watch.loadExpireTime());
        assertEquals("com.icbc.im", watch.getPackageName());
    }

    /** Friend applications are counted, kept, announced, and cleared once seen. */
    @Test
    public void applyCountIsKeptAndAnnounced() {
        final int[] events = new int[2];
        DataFlowSetting setting = new DataFlowSetting(context, "data_flow_setting_1");
        setting.loadData();
        setting.setNewFriendListener(new NewFriendListener() {
            public void onNewFriendCome() {
                events[0]++;
            }

            public void onNewFriendClear() {
                events[1]++;
            }
        });
        setting.increaseReceiveApplyCount();
        setting.increaseReceiveApplyCount();
        assertEquals(2, events[0]);

        DataFlowSetting reloaded = new DataFlowSetting(context, "data_flow_setting_1");
        reloaded.loadData();
        assertEquals(2, reloaded.mReceiveApplyCount);

        setting.resetReceiveApplyCount();
        assertEquals(1, events[1]);
        reloaded.loadData();
        assertEquals(0, reloaded.mReceiveApplyCount);
    }

    /** Report counts survive a restart; null clears them. */
    @Test
    public void reportDataSurvivesRestartAndNullClearsIt() {
        IMReportSetting setting = new IMReportSetting(context, "report_setting1");
        HashMap<Integer, Integer> data = new HashMap<Integer, Integer>();
        data.put(13009, 3);
        setting.setReportData(data);
        setting.saveData();

        IMReportSetting reloaded = new IMReportSetting(context, "report_setting1");
        reloaded.loadData();
        assertEquals(Integer.valueOf(3), reloaded.getReportData().get(13009));

        setting.setReportData(null);
        setting.saveData();
        reloaded.loadData();
        assertNull(reloaded.getReportData());
    }

    /** Server reminder settings are written key by key and read back by loadData. */
    @Test
    public void userSettingSavesEachValue() {
        UserSetting setting = new UserSetting(context, "user_setting_1");
        setting.saveIsNotDisturbEnable(true);
        setting.saveNotDisturbDuration(22L, 8L);
        setting.savemVibrateRemind(false);

        UserSetting reloaded = new UserSetting(context, "user_setting_1");
        reloaded.loadData();
        assertTrue(reloaded.mIsNotDisturbEnable);
        assertEquals(22L, reloaded.mNotDisturbStart);
        assertEquals(8L, reloaded.mNotDisturbInterval);
        assertFalse(reloaded.mVibrateRemind);
        assertTrue(reloaded.mVoiceRemind);
        assertFalse(reloaded.mHasInnerEmotionPackage);
    }
}
