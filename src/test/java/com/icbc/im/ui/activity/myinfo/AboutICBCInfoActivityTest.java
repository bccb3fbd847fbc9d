/*
 * Walks from the settings screen of a logged-on user into the about screen and checks its three
 * entries, then checks the anti-disturb screen on its own. Screens are opened through AppHost.open
 * from the view that starts them, and the server's reply to the version check is awaited by
 * polling the text of the latest dialog. The guide test also shows that leaving the about screen
 * for the guide finishes it.
 */
package com.icbc.im.ui.activity.myinfo;

import static com.icbc.im.ui.activity.myinfo.MyInfoScreens.dialogText;
import static com.icbc.im.ui.activity.myinfo.MyInfoScreens.settings;
import static host.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.icbc.im.R;
import com.icbc.im.ui.activity.GuideActivity;
import com.icbc.im.ui.activity.logon.ICBCProtocolActivity;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutICBCInfoActivityTest extends JobTest {

    /** About screen: the version check asks the server (I0057) and says the app is current; guide and agreement open. */
    @Test
    public void aboutChecksTheVersionAndOpensGuideAndAgreement() {
        SettingActivity settings = settings(AppHost.logon("13800138001", "abc123"));
        AboutICBCInfoActivity about = open(settings, settings.findViewById(R.id.rl_about), AboutICBCInfoActivity.class);

        about.findViewById(R.id.rl_app_version_detect).performClick();
        // The expected text is read from the app's own string resource, so the check follows
        // whatever that resource says.
        final String current = about.getString(R.string.check_version_success);
        // The reply comes asynchronously, so the dialog text is polled rather than read once.
        assertTrue("the up-to-date notice shows", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current.equals(dialogText());
            }
        }));

        open(about, about.findViewById(R.id.rl_treaty), ICBCProtocolActivity.class);
        GuideActivity guide = open(about, about.findViewById(R.id.rl_app_function_introduce), GuideActivity.class);
        // Opening the guide finishes the about screen.
        assertTrue(about.isFinishing());
        // The guide pager holds exactly 3 pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
    }

    /** The anti-disturb screen is a stub whose only control closes it. */
    @Test
    public void antiDisturbOnlyCloses() {
        // Built directly, with no logon and no settings screen before it.
        AntiInteruptSettingActivity anti = Robolectric.buildActivity(AntiInteruptSettingActivity.class).setup().get();
        anti.findViewById(R.id.tv_clear).performClick();
        assertTrue(anti.isFinishing());
    }
}
