package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.setting.ThemeSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingManagerTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
    }

    /** initSettings opens the current account's setting files and reads back what was saved there. */
    @Test
    public void initSettingsLoadsTheAccountsSavedValues() {
        Context context = RuntimeEnvironment.getApplication();
        UserEnvCreator.getInstance().initFolderPaths(42L);
        ThemeSetting saved = new ThemeSetting(context, "theme_setting_42");
        saved.mTitleStyleIndex = 2;
        saved.saveData();

        SettingManager settingManager = new SettingManager();
        assertNull(settingManager.mThemeSetting);
        settingManager.initSettings(context);
        assertEquals(2, settingManager.mThemeSetting.mTitleStyleIndex);
        assertEquals(0, settingManager.mDataFlowSetting.mReceiveApplyCount);
    }
}
