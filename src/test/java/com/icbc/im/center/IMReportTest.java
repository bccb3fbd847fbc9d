package com.icbc.im.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.icbc.im.application.IMApp;
import com.icbc.im.setting.IMReportSetting;
import com.icbc.im.utils.lang.FileUtils;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.Callable;

/** B5: usage counts go to the IM server once a day; an uncaught exception leaves a crash file. */
@RunWith(RobolectricTestRunner.class)
public class IMReportTest extends JobTest {

    @Test
    public void countsAreReportedAndCrashesWritten() throws Exception {
        ImPeer li = new ImPeer(servers, 100000201L, "李四");
        AppHost.logon("13800138000", "abc123", li);

        // a text sent in a chat is counted
        AppHost.send(AppHost.openChat(li.id), "你好");
        assertEquals("你好", li.nextText().getMessage());
        final IMReportSetting counts = IMApp.getInstance().getSettingManager().mIMReportSetting;
        counts.loadData();
        assertEquals(Integer.valueOf(1), counts.getReportData().get(13009));

        // a day later the keep-alive alarm reports the counts; the server takes them and they start again
        // (the app reads the wall clock, which the host cannot move: the last report is set a day back instead)
        Field last = IMReport.class.getDeclaredField("sendReportTime");
        last.setAccessible(true);
        last.setLong(IMReport.getInstance(), System.currentTimeMillis() - 25 * 3600 * 1000L);
        IMApp.getInstance().getCinClientManager().getImAlarmReceiver().startKeepAlive();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                counts.loadData();
                Map<Integer, Integer> left = counts.getReportData();
                return left == null || left.isEmpty();
            }
        }));

        // an uncaught exception on the main thread is written to the crash folder before the app exits
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread.currentThread().getUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃"));
        } catch (SecurityException exited) {
            // the handler ends the app
        } finally {
            System.setSecurityManager(before);
        }
        File[] files = new File(Environment.getExternalStorageDirectory(), "icbcim/crash").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        String crash = FileUtils.readFile(files[0]);
        assertTrue(crash.contains("uid=" + IMApp.getInstance().getCinClientManager().getUserid()));
        assertTrue(crash.contains("IllegalStateException: 测试崩溃"));
    }
}
