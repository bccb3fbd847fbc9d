package com.icbc.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.icbc.im.application.IMApp;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.setting.KeepAliveSetting;

import host.AppHost;
import host.JobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.ImServer;

/** B1: after logon the app keeps its IM connection alive and gets it back when it is lost. */
@RunWith(RobolectricTestRunner.class)
public class StayConnectedTest extends JobTest {

    private ImServer restarted;

    @After
    public void stopRestarted() {
        if (restarted != null) {
            restarted.stop();
        }
    }

    private static final Callable<Boolean> LOGGED_ON = new Callable<Boolean>() {
        public Boolean call() {
            return IMApp.getInstance().getCinClientManager().isLogonOK();
        }
    };

    private static final Callable<Boolean> LOGGED_OFF = new Callable<Boolean>() {
        public Boolean call() {
            return !IMApp.getInstance().getCinClientManager().isLogonOK();
        }
    };

    @Test
    public void keepsAliveAndReconnects() throws Exception {
        AppHost.logon("13800138000", "abc123");
        final CinClientManager cin = IMApp.getInstance().getCinClientManager();

        // the logon starts both watch services
        Set<String> started = new HashSet<String>();
        Intent service;
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(MainService.class.getName()));
        assertTrue(started.contains(WatchService.class.getName()));

        // the keep-alive alarm fires: the server answers and the time is kept for the watch service
        final KeepAliveSetting keepAlive = IMApp.getInstance().getKeepAliveSetting();
        final long logonTime = keepAlive.loadLastKeepAliveTime();
        AppHost.runFor(100);
        cin.getImAlarmReceiver().startKeepAlive();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keepAlive.loadLastKeepAliveTime() > logonTime;
            }
        }));
        assertTrue(keepAlive.loadLogonState());

        // the screen goes off: one more keep-alive
        final long alarmTime = keepAlive.loadLastKeepAliveTime();
        AppHost.runFor(100);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keepAlive.loadLastKeepAliveTime() > alarmTime;
            }
        }));

        // the IM server drops every connection (a restart): the app connects and logs on again
        int port = servers.im.getPort();
        servers.im.stop();
        for (int tries = 0; restarted == null; tries++) {
            try {
                restarted = ImServer.start(port);
            } catch (java.net.BindException stillClosing) {
                if (tries == 50) {
                    throw stillClosing;
                }
                AppHost.runFor(100);
            }
        }
        assertTrue(AppHost.waitFor(LOGGED_OFF));
        assertTrue(AppHost.waitFor(LOGGED_ON));

        // the connection is gone while the network is down; the network coming back reconnects it
        cin.disconnect();
        AppHost.runFor(1500);
        assertTrue(LOGGED_OFF.call());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.waitFor(LOGGED_ON));
        assertEquals(2, IMApp.mNetWorkState.getNetworkState());
    }
}
