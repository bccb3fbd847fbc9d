/*
 * Logs on with a simulated peer and makes the app look backgrounded by giving the shadow
 * ActivityManager a single task whose top activity is the launcher. The peer then sends a message,
 * and the test waits until the shadow NotificationManager holds a notification. It checks the
 * notification's title and text, then follows its content intent into SingleChatActivity to find
 * the message on screen. AppHost supplies the logon, waiting and view-text helpers; the servers
 * the peer talks through come from JobTest.
 */
package com.icbc.im.utils.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.SingleChatActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.Callable;

/** B4: a message that comes while the app is in the background is announced in the status bar. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends JobTest {

    @Test
    public void messageInBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        ImPeer li = new ImPeer(servers, 100000201L, "李四");
        AppHost.logon("13800138000", "abc123", li);
        // The logged-on user's id, used as the recipient of the peer's message.
        long me = IMApp.getInstance().getCinClientManager().getUserid();

        // another app's screen is on top: the app is in the background
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = home.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(home));
        final android.app.NotificationManager bar =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        li.send(me, "晚上一起吃饭");
        // Polls, since the notification appears only after the message has passed through the
        // servers and the app.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(bar).size() > 0;
            }
        }));
        Notification notice = Shadows.shadowOf(bar).getAllNotifications().get(0);
        assertEquals("李四", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("晚上一起吃饭", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // tapping it opens the chat with that user, showing the message
        Intent open = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        assertNotNull(open);
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        // The intent must carry the sender's id under chat_contact_id; the fallback of 0 for a
        // missing extra fails this check.
        assertEquals(li.id, open.getLongExtra("chat_contact_id", 0));
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        // Gives the chat screen time to load before its text is read.
        AppHost.runFor(300);
        assertTrue(AppHost.text(chat.getWindow().getDecorView()).contains("晚上一起吃饭"));
    }
}
