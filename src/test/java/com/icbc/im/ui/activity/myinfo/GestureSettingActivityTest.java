/*
 * Exercises the gesture lock end to end against the simulated web and IM servers: turning it on,
 * checking it before a bank function, resetting a forgotten pattern through a fresh logon, and
 * turning it off. Patterns are drawn with synthetic touch events on the pad views. Screens started
 * for a result are built from their captured intents, and their results are handed back by hand
 * through the shadows with receiveResult. Server effects are checked from the recorded requests
 * read with AppHost.last, and the local state from the useFlag of the GesturePass system
 * parameter.
 */
package com.icbc.im.ui.activity.myinfo;

import static com.icbc.im.ui.activity.myinfo.MyInfoScreens.settings;
import static host.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.gesturelock.GestureLoginTwiceActivity;
import com.icbc.im.ui.activity.gesturelock.GestureResetPasswordActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest extends JobTest {

    /** Draws a pattern (points 0..8, left to right, top to bottom) on a gesture pad. */
    private static void draw(View pad, int... points) {
        // The pad is treated as a square 3x3 grid whose side is the shorter view dimension,
        // centred in the view; for a 300x480 pad each cell is 100.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point p sits in column p % 3 and row p / 3, at the cell centre; on the 300x480 pad
            // point 5 lands at x = 0 + 100 * 2.5 = 250 and y = 90 + 100 * 1.5 = 240.
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5f);
            // The first point presses down and the rest move, all stamped with the same time.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // Only after the last point is the finger lifted, which ends the pattern.
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Types the login password into the password check screen and confirms it. */
    private static void confirmPassword(PasswordSettingLoginActivity check) {
        EditText pwd = (EditText) check.findViewById(R.id.et_login_pwd);
        pwd.requestFocus();
        pwd.setText("abc123");
        check.findViewById(R.id.bt_sure).performClick();
    }

    /**
     * Opens the gesture settings from the given view and waits until the modify row has a click
     * listener, then returns the screen.
     */
    private static GestureSettingActivity gestureSettings(Activity from, View tapped) {
        final GestureSettingActivity gesture = open(from, tapped, GestureSettingActivity.class);
        assertTrue("the gesture state arrives (I0039 OperFlag 4)", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gesture.findViewById(R.id.rl_gesture_pwd_modify).hasOnClickListeners();
            }
        }));
        return gesture;
    }

    /**
     * Gesture lock for a real-name customer: set (login password I0025, pattern drawn twice, I0039 OperFlag 1),
     * verify before a bank function (wrong pattern counted, right one passes), forgotten pattern reset through the
     * logon screen (I0003 LoginType 2), close (I0039 OperFlag 3).
     */
    @Test
    public void gestureLockSetVerifyForgetAndClose() {
        // the gesture entry is shown to real-name customers only: the card of the server's first user says so
        servers.im.putCard(100000001L, "customer_type", "1");
        SettingActivity settings = settings(AppHost.logon("13800138003", "abc123"));
        // The entry must be visible for the rest of the flow to be reachable.
        View entry = settings.findViewById(R.id.rl_gesture_setting);
        assertEquals(View.VISIBLE, entry.getVisibility());

        GestureSettingActivity gesture = gestureSettings(settings, entry);
        // While no lock is set the modify row is invisible; it becomes visible once the lock is
        // on.
        assertEquals(View.INVISIBLE, gesture.findViewById(R.id.rl_gesture_pwd_modify).getVisibility());
        PasswordSettingLoginActivity check = open(gesture, gesture.findViewById(R.id.ss_gesture_pwd), PasswordSettingLoginActivity.class);
        confirmPassword(check);
        // The password check sends exactly one I0025 request before the reset screen starts.
        Intent next = AppHost.waitForStart(check, GestureResetPasswordActivity.class);
        assertEquals(1, servers.web.received("I0025").size());
        GestureResetPasswordActivity reset = Robolectric.buildActivity(GestureResetPasswordActivity.class, next).setup().get();
        View pad = reset.findViewById(R.id.activity_gesture_resetpwd_locuspwdview);
        // The same five-point pattern is drawn twice: the second drawing confirms the first.
        draw(pad, 0, 1, 2, 5, 8);
        draw(pad, 0, 1, 2, 5, 8);
        // Finishing the pattern returns to the gesture settings.
        next = AppHost.waitForStart(reset, GestureSettingActivity.class);
        assertNotNull("setting the pattern returns to the gesture settings", next);
        // The lock is on both locally (useFlag Y) and on the server (OperFlag 1).
        assertEquals("Y", SystemParamManager.getSystemParam("GesturePass", "useFlag"));
        assertEquals("1", AppHost.last(servers, "I0039").get("OperFlag"));

        // verify: a bank function (mobile banking, 20) asks for the pattern first (I0004 NeedLogInFlag 2)
        AppHost.loadForwardConfig();
        // Function 20 is opened directly through the bank screen, with no menu in between.
        Intent bankIntent = new Intent(RuntimeEnvironment.getApplication(), LogonWapActivity.class);
        bankIntent.putExtra("funcNo", "20");
        LogonWapActivity bank = Robolectric.buildActivity(LogonWapActivity.class, bankIntent).setup().get();
        // With the lock on, the bank screen starts the pattern check instead of going on.
        Intent verifyIntent = AppHost.waitForStart(bank, GestureLoginTwiceActivity.class);
        assertNotNull("the bank function asks for the pattern", verifyIntent);
        final GestureLoginTwiceActivity verify = Robolectric.buildActivity(GestureLoginTwiceActivity.class, verifyIntent).setup().get();
        // A wrong three-point pattern; the toast reports the attempts left.
        draw(verify.findViewById(R.id.mLocusPassWordView), 0, 3, 6);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码输入错误,还可输入4次".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The pattern set above passes and the check screen finishes.
        draw(verify.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return verify.isFinishing();
            }
        }));
        // checkResult true in the result intent is the pass the bank screen receives.
        assertTrue(Shadows.shadowOf(verify).getResultIntent().getBooleanExtra("checkResult", false));
        // Separately built activities do not pass results to each other here, so the check's
        // result is handed to the bank screen by hand.
        Shadows.shadowOf(bank).receiveResult(verifyIntent, Activity.RESULT_OK, Shadows.shadowOf(verify).getResultIntent());
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(AppHost.last(servers, "I0004").get("GestureFlag"));
            }
        }));

        // forgotten pattern: log on again with the login password, then draw a new one
        GestureLoginTwiceActivity forgot = Robolectric.buildActivity(GestureLoginTwiceActivity.class, verifyIntent).setup().get();
        // The forget button on a fresh check screen opens the logon screen.
        final LogonActivity logon = open(forgot, forgot.findViewById(R.id.activity_gesture_forgetpwd_button), LogonActivity.class);
        ((CheckBox) logon.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((TextView) logon.findViewById(R.id.password)).setText("abc123");
        // The agreement box is ticked and the password filled before logging on.
        logon.findViewById(R.id.login_button_inner).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logon.isFinishing();
            }
        }));
        assertEquals("2", AppHost.last(servers, "I0003").get("LoginType"));
        // The logon result goes back to the check screen, which then starts a new pattern.
        Shadows.shadowOf(forgot).receiveResult(logon.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(logon).getResultIntent());
        next = AppHost.waitForStart(forgot, GestureResetPasswordActivity.class);
        reset = Robolectric.buildActivity(GestureResetPasswordActivity.class, next).setup().get();
        pad = reset.findViewById(R.id.activity_gesture_resetpwd_locuspwdview);
        // The Pwd of the last I0039 is kept to prove the new pattern replaces it.
        String firstPwd = AppHost.last(servers, "I0039").get("Pwd");
        // A different three-point pattern, drawn twice to confirm.
        draw(pad, 2, 4, 6);
        draw(pad, 2, 4, 6);
        final GestureResetPasswordActivity newPattern = reset;
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return newPattern.isFinishing();
            }
        }));
        assertEquals("1", AppHost.last(servers, "I0039").get("OperFlag"));
        // The new pattern reached the server as a different Pwd.
        assertFalse(firstPwd.equals(AppHost.last(servers, "I0039").get("Pwd")));
        Shadows.shadowOf(forgot).receiveResult(next, Activity.RESULT_OK, Shadows.shadowOf(reset).getResultIntent());
        // Handing back the reset result finishes the check screen with a pass, as a correct
        // pattern would.
        assertTrue(forgot.isFinishing());
        assertTrue(Shadows.shadowOf(forgot).getResultIntent().getBooleanExtra("checkResult", false));

        // close it again
        gesture = gestureSettings(settings, entry);
        // The modify row is visible now that the lock is on.
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.rl_gesture_pwd_modify).getVisibility());
        // backing out of the password check changes nothing
        check = open(gesture, gesture.findViewById(R.id.rl_gesture_pwd_modify), PasswordSettingLoginActivity.class);
        check.onBackPressed();
        // The back-out result is handed over as it stands, and the row must stay visible.
        Shadows.shadowOf(gesture).receiveResult(check.getIntent(), Shadows.shadowOf(check).getResultCode(), Shadows.shadowOf(check).getResultIntent());
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.rl_gesture_pwd_modify).getVisibility());
        check = open(gesture, gesture.findViewById(R.id.ss_gesture_pwd), PasswordSettingLoginActivity.class);
        confirmPassword(check);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Confirming the password this time turns the lock off locally.
                return "N".equals(SystemParamManager.getSystemParam("GesturePass", "useFlag"));
            }
        }));
        assertEquals("3", AppHost.last(servers, "I0039").get("OperFlag"));
        // The result is handed back with code 200, after which the modify row is hidden again.
        Shadows.shadowOf(gesture).receiveResult(check.getIntent(), 200, Shadows.shadowOf(check).getResultIntent());
        assertEquals(View.INVISIBLE, gesture.findViewById(R.id.rl_gesture_pwd_modify).getVisibility());
    }
}
