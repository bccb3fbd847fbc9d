package com.icbc.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SystemTransCodeDAO;
import com.icbc.im.ui.activity.myinfo.GestureSettingActivity;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RequestEncryptionTest extends JobTest {

    /** B6: a request whose fCode the I0046 table flags for encryption goes out encrypted, and the server reads it. */
    @Test
    public void flaggedRequestGoesOutEncrypted() {
        AppHost.logon("13800138000", "abc123");
        assertEquals(1, SystemTransCodeDAO.getInstance().querySysTransCode("I0039").getIs_send_encode());

        // the gesture settings screen asks the server for the gesture lock's state (I0039)
        Robolectric.buildActivity(GestureSettingActivity.class).setup();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !servers.web.received("I0039").isEmpty();
            }
        }));
        List<Map<String, String>> got = servers.web.receivedEncrypted("I0039");
        assertEquals(1, got.size());
        assertEquals("4", got.get(0).get("OperFlag"));
        assertEquals(String.valueOf(IMApp.getInstance().getCinClientManager().getUserid()), got.get(0).get("IMUserid"));
    }
}
