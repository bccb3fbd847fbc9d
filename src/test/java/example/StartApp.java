package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.LauncherActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * Starts the app as a user would, with Robolectric as its host: Robolectric creates MainApp from the
 * manifest, the stand-in servers run on loopback and the icbc.im.server setting points the app at them.
 * It opens the launcher and prints what it shows, then opens the logon screen (where the launcher goes
 * after its checks), logs on with -Daccount / -Dpassword and prints the main frame.
 *
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn servers = StandIn.start();
        try {
            System.out.println("== launcher");
            Robolectric.buildActivity(LauncherActivity.class).setup();
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
                runFor(50);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                print(dialog.getWindow().getDecorView(), "  ");
            }

            System.out.println("== logon");
            Activity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
            print(logon.getWindow().getDecorView(), "  ");
            ((CheckBox) logon.findViewById(R.id.cb_agree_protocol)).setChecked(true);
            ((TextView) logon.findViewById(R.id.username)).setText(System.getProperty("account", "13800138000"));
            ((TextView) logon.findViewById(R.id.password)).setText(System.getProperty("password", "abc123"));
            logon.findViewById(R.id.login_button_inner).performClick();
            Intent next = null;
            for (int i = 0; i < 600 && (next == null || !next.getComponent().getClassName().equals(MainFrameActivity.class.getName())); i++) {
                runFor(50);
                Intent started = Shadows.shadowOf(logon).getNextStartedActivity();
                next = started != null ? started : next;
            }
            if (next == null || !next.getComponent().getClassName().equals(MainFrameActivity.class.getName())) {
                System.out.println("  no main frame; last message: " + ShadowToast.getTextOfLatestToast());
                return;
            }

            System.out.println("== main frame");
            Activity main = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
            runFor(500);
            TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
            StringBuilder labels = new StringBuilder("  tabs:");
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                labels.append(' ').append(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
            }
            System.out.println(labels);
            print(main.findViewById(R.id.realtabcontent), "  ");
        } finally {
            servers.stop();
        }
    }

    /** Lets the main looper and the app's own threads run for the given time. */
    private static void runFor(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis);
    }

    /** Prints the text of every visible view, as the screen shows it. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
