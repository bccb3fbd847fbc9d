package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.service.MainService;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in job tests: lets time pass as on a device (the main looper and the app's own
 * threads), waits for what a user would wait for, reads a screen's text, and logs on through the
 * logon screen as a user does. The stand-in servers are started by the test (standin.StandIn).
 */
public final class AppHost {

    private AppHost() {
    }

    /** Lets the main looper and the app's own threads run for the given time. */
    public static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app until the condition holds (or 30 s pass); returns whether it holds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 600; i++) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception notYet) {
                // not yet
            }
            runFor(50);
        }
        return false;
    }

    /** Runs the app until the activity starts another of the given class; returns its intent. */
    public static Intent waitForStart(final Activity from, final Class<? extends Activity> target) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent started;
                while ((started = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                    if (started.getComponent() != null
                            && started.getComponent().getClassName().equals(target.getName())) {
                        found[0] = started;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The text of every visible view under the given one, one line each. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Logs on from the logon screen as a user does (agreement ticked, account and password typed,
     * log-on tapped) and opens the main frame the logon screen starts. An 11-digit mobile number
     * signs in an IM user at the stand-in sign-in.
     */
    public static MainFrameActivity logon(String account, String password) {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ((CheckBox) logon.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((TextView) logon.findViewById(R.id.username)).setText(account);
        ((TextView) logon.findViewById(R.id.password)).setText(password);
        logon.findViewById(R.id.login_button_inner).performClick();
        Intent main = waitForStart(logon, MainFrameActivity.class);
        assertNotNull("the logon screen opens the main frame", main);
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, main).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getCinClientManager().isLogonOK();
            }
        });
        runFor(200);
        return frame;
    }

    /** Runs the app until an alert dialog with the given message shows; returns that dialog (null if none came). */
    public static AlertDialog waitForDialog(final String message) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.contentEquals(Shadows.shadowOf(d).getMessage());
            }
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && message.contentEquals(Shadows.shadowOf(d).getMessage()) ? d : null;
    }

    /**
     * After logon: the user leaves the app and comes back. The main service that the logon started sees it and
     * starts the daily configuration queue (public-account top order and default follows first, then forward
     * config, app params, ...; each task 1-10 s after the last, as the service asks).
     */
    public static void leaveAndReturn() {
        Intent started;
        Intent service = null;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MainService.class.getName().equals(started.getComponent().getClassName())) {
                service = started;
            }
        }
        assertNotNull("the logon starts the main service", service);
        ShadowActivityManager tasks = Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Arrays.asList(task("com.android.launcher"), task("com.icbc.im")));
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        runFor(1500);
        tasks.setTasks(Arrays.asList(task("com.icbc.im")));
    }

    private static ActivityManager.RunningTaskInfo task(String pkg) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.baseActivity = new ComponentName(pkg, pkg + ".Main");
        t.topActivity = t.baseActivity;
        return t;
    }
}
