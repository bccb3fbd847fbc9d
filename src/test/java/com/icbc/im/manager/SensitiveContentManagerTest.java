package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icbc.im.application.IMApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensitiveContentManagerTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
    }

    /** The words seeded from raw/filterwords stop a text that holds one of them, and let other text through. */
    @Test
    public void seededWordsStopTextThatHoldsThem() {
        SensitiveContentManager manager = new SensitiveContentManager();
        manager.takeSensitiveContentFromLocalFile();

        assertTrue(manager.isTableExists("manager_sensitive_content"));
        assertFalse("0".equals(manager.getMaxVersionNo()));
        assertNotNull(manager.searchProhibitContent(100000002L, "可以代开发票吗"));
        assertNotNull(manager.searchProhibitContent(3000000001L, "信用卡套现"));
        assertNull(manager.searchProhibitContent(100000002L, "今天下午开会"));
    }

    /** The daily refresh asks the server for newer words, keeps them, and records the day it did so. */
    @Test
    public void dailyRefreshAddsTheServersNewerWords() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            IMApp.getInstance().getSystemSetting().mAccountID = 100000001L;
            SensitiveContentManager manager = IMApp.getInstance().getSensitiveContentManager();
            manager.takeSensitiveContentFromLocalFile();
            assertNull(manager.searchProhibitContent(100000002L, "兼职刷单"));

            IMApp.getInstance().getBackConfigManager().getSensiContent();
            for (int i = 0; i < 200 && "".equals(SystemParamManager.getSystemParam("Manager_Sensitive_Content",
                    "Manager_Sensitive_Content_UpdateTime")); i++) {
                Thread.sleep(50);
            }
            assertEquals("2", manager.getMaxVersionNo());
            assertNotNull(manager.searchProhibitContent(100000002L, "兼职刷单"));
        } finally {
            standIn.stop();
        }
    }
}
