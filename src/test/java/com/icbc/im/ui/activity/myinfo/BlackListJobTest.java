package com.icbc.im.ui.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.contact.UserInfoSettingActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BlackListJobTest {

    private StandIn servers;

    @Before
    public void startServers() throws Exception {
        servers = StandIn.start();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Me tab, settings, blacklist: a blocked friend is listed; unblocked from its friend settings it leaves the list. */
    @Test
    public void listAndUnblock() throws Exception {
        final ImPeer bob = new ImPeer(servers, 100000050L, "张三");
        MainFrameActivity main = AppHost.logon("13800138010", "abc123");
        bob.befriendApp();
        final ContactManager contacts = IMApp.getInstance().getContactManager();
        contacts.setBlockUserICBC(bob.id, true);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactBlockFriendByUserId(bob.id) != null;
            }
        }));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
        AppHost.runFor(100);
        MyInfoFragment me = (MyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("me");
        me.getView().findViewById(R.id.myinfo_setting_rl).performClick();
        SettingActivity setting = open(main, SettingActivity.class).get();
        setting.findViewById(R.id.rl_blackname).performClick();
        ActivityController<CommonActivity> blackList = open(setting, CommonActivity.class);
        final ExpandableListView list = (ExpandableListView) blackList.get().findViewById(R.id.elv_groupchat);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.text(list).contains("张三");
            }
        }));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.text(list.getChildAt(i)).contains("张三")) {
                row = list.getChildAt(i);
            }
        }
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        UserInfoActivity user = open(blackList.get(), UserInfoActivity.class).get();
        assertEquals(View.VISIBLE, user.findViewById(R.id.black_prompt).getVisibility());
        user.findViewById(R.id.tv_friend_setting).performClick();
        UserInfoSettingActivity settings = open(user, UserInfoSettingActivity.class).get();
        settings.findViewById(R.id.add_black_Switch).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getContactFriendByUserId(bob.id) != null;
            }
        }));
        assertNull(contacts.getContactBlockFriendByUserId(bob.id));

        blackList.pause().resume();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.text(list).contains("张三");
            }
        }));
        assertFalse(AppHost.text(list).contains("张三"));
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = AppHost.waitForStart(from, type);
        assertNotNull(type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
