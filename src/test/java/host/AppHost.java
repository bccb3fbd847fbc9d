package host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.service.MainService;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.MessageFrameFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * The host's part in job tests: lets time pass as on a device (the main looper and the app's own
 * threads), waits for what a user would wait for, reads a screen's text, logs on through the logon
 * screen as a user does, and takes the steps through the app's screens that several job tests share.
 * The stand-in servers are started by the test (see JobTest).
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

    /** Runs the app until the activity starts a screen of the given class; builds that screen and shows it. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> target) {
        Intent next = waitForStart(from, target);
        assertNotNull(from.getClass().getSimpleName() + " opens " + target.getSimpleName(), next);
        return Robolectric.buildActivity(target, next).setup();
    }

    /** The screen of the given class that the activity starts (see follow). */
    public static <T extends Activity> T open(Activity from, Class<T> target) {
        return follow(from, target).get();
    }

    /** Taps a view of the activity and returns the screen of the given class that it opens. */
    public static <T extends Activity> T open(Activity from, View tapped, Class<T> target) {
        tapped.performClick();
        return open(from, target);
    }

    /** Opens the main frame's tab with the given tag ("message", "found", "wallet", "me", "setting"); returns its fragment. */
    public static Fragment tab(MainFrameActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        runFor(100);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Taps the message tab's row that shows the text and opens the screen it starts. The tab reloads its rows
     * on the SDK's thread as messages come: they are read once it holds still.
     */
    public static <T extends Activity> ActivityController<T> openMessageRow(MainFrameActivity main, final String text,
            Class<T> screen) {
        final MessageFrameFragment messages = (MessageFrameFragment) main.getSupportFragmentManager().findFragmentByTag("message");
        final ListView list = (ListView) messages.getView().findViewById(R.id.listview);
        final int[] row = { -1 };
        assertTrue("no row with " + text, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                messages.onResume();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }));
        list.performItemClick(null, row[0], row[0]);
        return follow(main, screen);
    }

    /** Opens the chat with a friend, as a contact's "send message" does. */
    public static SingleChatActivity openChat(long userId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class).putExtra("chat_contact_id", userId);
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        runFor(300);
        return chat;
    }

    /** Types a text into a chat screen's input and taps its send button. */
    public static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendmessage_et)).setText(text);
        chat.findViewById(R.id.chatfooter_view_send_btn).performClick();
    }

    /** The row of a list that shows the given text, after waiting for it. */
    public static View row(final ViewGroup list, final String text) {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (text(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        assertNotNull("a row with " + text, found[0]);
        return found[0];
    }

    /** Taps the item of a menu or grid that shows the given text. */
    public static void pick(AdapterView<?> items, String text) {
        for (int i = 0; i < items.getCount(); i++) {
            View item = items.getChildAt(i);
            if (text.equals(String.valueOf(items.getAdapter().getItem(i))) || (item != null && text(item).contains(text))) {
                items.performItemClick(item, i, i);
                runFor(200);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Long-presses the view and picks the item of the menu it shows. */
    public static void contextMenu(View view, String item) {
        assertTrue(view.performLongClick());
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
    }

    /** The first grid under the view that is shown (a panel's current page). */
    public static GridView shownGrid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = shownGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** Runs the app until the view shows the text; returns whether it does. */
    public static boolean waitForText(final View view, final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(view).contains(text);
            }
        });
    }

    /** The form fields of the latest request with this fCode that the stand-in web server got. */
    public static Map<String, String> last(StandIn servers, String fCode) {
        List<Map<String, String>> got = servers.web.received(fCode);
        if (got.isEmpty()) {
            throw new IllegalStateException("the server got no " + fCode);
        }
        return got.get(got.size() - 1);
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

    /**
     * Logs on as logon does and makes each of the given users the app's friend (the app asks, each agrees).
     */
    public static MainFrameActivity logon(String account, String password, ImPeer... friends) {
        MainFrameActivity main = logon(account, password);
        for (ImPeer friend : friends) {
            friend.befriendApp();
        }
        return main;
    }

    /**
     * The bank's forward table (I0024), which the app downloads with its daily configuration (run when it
     * returns to the foreground): downloads it now and waits for it.
     */
    public static void loadForwardConfig() {
        IMApp.getInstance().getBackConfigManager().getForwardConfig();
        assertTrue("forward config (I0024)", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ForwardConfigDAO.getInstance().queryForwardConfig("20") != null;
            }
        }));
    }

    /** Runs the app until an alert dialog with the given message shows; returns that dialog (null if none came). */
    public static AlertDialog waitForDialog(final String message) {
        final AlertDialog[] shown = new AlertDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing()
                            && message.contentEquals(Shadows.shadowOf((AlertDialog) d).getMessage())) {
                        shown[0] = (AlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        return shown[0];
    }

    /** Waits for the alert with the given message and taps its OK button. */
    public static void confirm(String message) {
        AlertDialog dialog = waitForDialog(message);
        assertNotNull("dialog " + message, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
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
