/*
 * Shows a yes/no warning dialog from the Application context and taps its negative button. An
 * adapter subclass records which callback runs, so the test can check that only the cancel path
 * fires and that the dialog closes.
 */
package com.icbc.im.ui.viewfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogFactoryTest {
    /**
     * Filled by the listener in call order; "[cancel]" means exactly one call, to
     * onWarningDialogCancel.
     */
    private final List<String> calls = new ArrayList<String>();
    private final DialogFactory.WarningDialogAdapter listener = new DialogFactory.WarningDialogAdapter() {
        @Override
        public void onWarningDialogOK(int id) {
            calls.add("ok");
        }

        @Override
        public void onWarningDialogCancel(int id) {
            calls.add("cancel");
        }
    };

    /** BackConfigManager asks with the Application context: the dialog shows and "cancel" reaches the listener. */
    @Test
    public void yesNoDialogWorksOnTheApplicationContext() {
        DialogFactory.createYesNoWarningDialog(RuntimeEnvironment.getApplication(), 0, "版本", "有新版本", "更新", "取消", 0,
                listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click queued on the main looper before the callback and the dismissal
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", calls.toString());
        assertTrue(!dialog.isShowing());
    }
}
