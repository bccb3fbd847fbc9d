package com.icbc.im.utils.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** toast() may be called off the UI thread (listeners, IMApp): the toast shows on the main thread. */
    @Test
    public void toastFromWorkerThreadShows() throws Exception {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                ToastUtils.toast("请输入正确的手机号");
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
