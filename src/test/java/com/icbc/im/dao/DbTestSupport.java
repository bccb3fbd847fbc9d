package com.icbc.im.dao;

import com.icbc.im.application.IMApp;
import com.icbc.im.database.IMDBPool;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's data layer for a test: logged on as ACCOUNT with an empty main database.
 */
public class DbTestSupport {
    public static final long ACCOUNT = 100000001L;

    public static void logOn(long accountId) throws InterruptedException {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
        IMDBPool.clearInstance();
        IMApp.getInstance().getSystemSetting().mAccountID = accountId;
        if (accountId > 0) {
            IMApp.getInstance().getApplicationContext().deleteDatabase("ICBCIM" + accountId + ".db");
        }
    }
}
