/*
 * Covers the blacklist screen reached from settings. The first test blocks a peer through the
 * contact manager, finds him on the list, unblocks him from his friend settings, and after the
 * screen is paused and resumed expects him off the list. The second test makes every AsyncTask
 * land in an executor that only records it, opens and destroys the blacklist screen, and only then
 * runs the recorded loads, so they finish against a destroyed activity; it passes if nothing
 * throws. Asynchronous results are awaited by polling with AppHost.waitFor.
 */
package com.icbc.im.ui.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.contact.UserInfoSettingActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BlackListJobTest extends JobTest {

    /** Me tab, settings, blacklist: a blocked friend is listed; unblocked from its friend settings it leaves the list. */
    @Test
    public void listAndUnblock() throws Exception {
        final ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        MainFrameActivity main = AppHost.logon("13800138010", "abc123", bob);
        final ContactManager contacts = IMApp.getInstance().getContactManager();
        // Blocking goes through the manager rather than the UI; the wait below covers its
        // asynchronous completion.
        contacts.setBlockUserICBC(bob.id, true);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactBlockFriendByUserId(bob.id) != null;
            }
        }));

        SettingActivity setting = MyInfoScreens.settings(main);
        setting.findViewById(R.id.rl_blackname).performClick();
        // The blacklist is a CommonActivity, followed from the intent the settings click started.
        ActivityController<CommonActivity> blackList = AppHost.follow(setting, CommonActivity.class);
        final ExpandableListView list = (ExpandableListView) blackList.get().findViewById(R.id.elv_groupchat);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.text(list).contains("张三");
            }
        }));

        View row = AppHost.row(list, "张三");
        // An item click needs the flat position and id of the row, both derived from the row view.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        UserInfoActivity user = AppHost.open(blackList.get(), UserInfoActivity.class);
        // The user screen marks the user as blocked.
        assertEquals(View.VISIBLE, user.findViewById(R.id.black_prompt).getVisibility());
        UserInfoSettingActivity settings = AppHost.open(user, user.findViewById(R.id.tv_friend_setting), UserInfoSettingActivity.class);
        // Toggling the switch unblocks: Bob must reappear as a friend and be gone from the block
        // list, both checked.
        settings.findViewById(R.id.add_black_Switch).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactFriendByUserId(bob.id) != null;
            }
        }));
        assertNull(contacts.getContactBlockFriendByUserId(bob.id));

        // The list is expected to reload when the screen is paused and resumed.
        blackList.pause().resume();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.text(list).contains("张三");
            }
        }));
        assertFalse(AppHost.text(list).contains("张三"));
    }

    /** Leaving the blacklist before its list has loaded: the load ends without touching the closed screen. */
    @Test
    public void leaveBeforeTheListLoads() throws Exception {
        SettingActivity setting = MyInfoScreens.settings(AppHost.logon("13800138010", "abc123"));
        final List<Runnable> loads = new ArrayList<Runnable>();
        // From here on every AsyncTask is queued in loads instead of run, so the list load stays
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable load) {
                loads.add(load);
            }
        });
        setting.findViewById(R.id.rl_blackname).performClick();
        // The screen is destroyed while its load is still pending.
        AppHost.follow(setting, CommonActivity.class).pause().stop().destroy();
        // The override is cleared before the recorded loads are run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // At least one load must have been recorded, or the test would not exercise a late load.
        assertFalse(loads.isEmpty());
        for (Runnable load : loads) {
            load.run();
        }
        // Gives any work the loads posted time to run, so an error against the closed screen shows
        // up inside the test.
        AppHost.runFor(100);
    }
}
