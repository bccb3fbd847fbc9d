/*
 * Opens the settings tab, reads the font size label, and picks a size in SettingFontActivity. It
 * then saves and checks both the stored size and the tab's label after leaving the tab and coming
 * back. Picking row 2 is expected to store 20 and make the label read "大"; the size before is
 * shown as "中".
 */
package com.icbc.im.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFontActivityTest extends JobTest {

    /** Font size: the settings tab opens the size list; the size saved there is the app's and the tab names it. */
    @Test
    public void savedFontSizeIsShownOnTheSettingsTab() {
        MainFrameActivity main = AppHost.logon("13800138020", "abc123");
        Fragment setting = AppHost.tab(main, "setting");
        assertEquals("中", ((TextView) setting.getView().findViewById(R.id.setting_fontsize_textview)).getText().toString());

        SettingFontActivity font = AppHost.open(main, setting.getView().findViewById(R.id.setting_fragment_settingfont),
                SettingFontActivity.class);
        ListView list = (ListView) font.findViewById(R.id.setting_font_list);
        // Passes the row's own view together with its position, so the list's click listener gets
        // the tapped row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Lets the list redraw before its radio button is read.
        AppHost.runFor(100);
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.setting_font_view_item_rb)).isChecked());
        font.findViewById(R.id.setting_font_save_btn).performClick();
        // Saving closes the font screen.
        assertTrue(font.isFinishing());
        assertEquals(20, IMApp.getInstance().getSystemSetting().mFontSize);

        // Visiting another tab and coming back is how the settings tab is made to show the saved
        // size.
        AppHost.tab(main, "me");
        setting = AppHost.tab(main, "setting");
        assertEquals("大", ((TextView) setting.getView().findViewById(R.id.setting_fontsize_textview)).getText().toString());
    }
}
