package com.icbc.im.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingFontActivityTest {

    private StandIn servers;

    @Before
    public void startServers() throws Exception {
        servers = StandIn.start();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private static Fragment settingTab(MainFrameActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        AppHost.runFor(100);
        return main.getSupportFragmentManager().findFragmentByTag("setting");
    }

    /** J49: font size: the settings tab opens the size list; the size saved there is the app's and the tab names it. */
    @Test
    public void savedFontSizeIsShownOnTheSettingsTab() {
        MainFrameActivity main = AppHost.logon("13800138020", "abc123");
        Fragment setting = settingTab(main);
        assertEquals("中", ((TextView) setting.getView().findViewById(R.id.setting_fontsize_textview)).getText().toString());

        setting.getView().findViewById(R.id.setting_fragment_settingfont).performClick();
        Intent next = AppHost.waitForStart(main, SettingFontActivity.class);
        SettingFontActivity font = Robolectric.buildActivity(SettingFontActivity.class, next).setup().get();
        ListView list = (ListView) font.findViewById(R.id.setting_font_list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppHost.runFor(100);
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.setting_font_view_item_rb)).isChecked());
        font.findViewById(R.id.setting_font_save_btn).performClick();
        assertTrue(font.isFinishing());
        assertEquals(20, IMApp.getInstance().getSystemSetting().mFontSize);

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
        setting = settingTab(main);
        assertEquals("大", ((TextView) setting.getView().findViewById(R.id.setting_fontsize_textview)).getText().toString());
    }
}
