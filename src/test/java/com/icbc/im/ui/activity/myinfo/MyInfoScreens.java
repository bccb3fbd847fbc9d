package com.icbc.im.ui.activity.myinfo;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

import com.icbc.im.R;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the "me" tab's screens that the job tests share. */
public final class MyInfoScreens {

    private MyInfoScreens() {
    }

    /** The "me" tab, then its settings screen. */
    public static SettingActivity settings(MainFrameActivity main) {
        Fragment me = AppHost.tab(main, "me");
        return AppHost.open(main, me.getView().findViewById(R.id.myinfo_setting_rl), SettingActivity.class);
    }

    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return Shadows.shadowOf(dialog).getMessage().toString();
    }
}
