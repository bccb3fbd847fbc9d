/*
 * Starts LauncherActivity and waits for any dialog to appear. It then checks that the signature
 * check has run (IMApp.apkCheck) and that the dialog shows the unofficial-version warning.
 */
package com.icbc.im.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.icbc.im.application.IMApp;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends JobTest {

    /** The start chain asks the version, then the signature check (not the official one here) blocks with its warning. */
    @Test
    public void unofficialPackageIsBlocked() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The result of the wait is not asserted; the assertNotNull below reports a dialog that
        // never came.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertTrue(IMApp.apkCheck);
        assertTrue(AppHost.text(warning.getWindow().getDecorView()).contains("不是官方发布的版本"));
    }
}
