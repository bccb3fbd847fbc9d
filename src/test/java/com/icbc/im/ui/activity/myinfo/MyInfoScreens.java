package com.icbc.im.ui.activity.myinfo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.icbc.im.R;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the "me" tab's screens that the job tests of this package share. */
final class MyInfoScreens {

    private MyInfoScreens() {
    }

    /** Opens the "me" tab of the main frame. */
    static Fragment meTab(MainFrameActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
        AppHost.runFor(100);
        return main.getSupportFragmentManager().findFragmentByTag("me");
    }

    /** Taps a view and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, View tapped, Class<T> target) {
        tapped.performClick();
        Intent next = AppHost.waitForStart(from, target);
        assertNotNull(target.getSimpleName() + " opens", next);
        return Robolectric.buildActivity(target, next).setup().get();
    }

    static SettingActivity settings(MainFrameActivity main) {
        Fragment me = meTab(main);
        return open(main, me.getView().findViewById(R.id.myinfo_setting_rl), SettingActivity.class);
    }

    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return Shadows.shadowOf(dialog).getMessage().toString();
    }
}
