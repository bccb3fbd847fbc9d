package com.icbc.im.ui.activity.mainframe;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.message.MessageFrameFragment;
import com.icbc.im.ui.activity.setting.SettingFrameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainFrameActivityTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
        IMApp.getInstance().getSystemSetting().mAccountID = 100000001L;
    }

    /** The main screen opens on the message list; another tab swaps its fragment in and the message list out. */
    @Test
    public void tabsSwapTheirFragments() {
        MainFrameActivity activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment message = activity.getSupportFragmentManager().findFragmentByTag("message");
        assertTrue(message instanceof MessageFrameFragment);
        assertTrue(message.isVisible());

        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        ShadowLooper.idleMainLooper();
        Fragment setting = activity.getSupportFragmentManager().findFragmentByTag("setting");
        assertTrue(setting instanceof SettingFrameFragment);
        assertTrue(setting.isVisible());
        assertTrue(message.isDetached());
    }
}
