/*
 * Checks that NewAsyncTaskServices hands a failed request to its AsyncFailedCallBack on the main
 * thread. The server address comes from a system property that the @After method clears. Because
 * the result is posted to the main looper from the executor's thread, the test polls and drains
 * that looper until the callback has run.
 */
package com.icbc.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewAsyncTaskServicesTest {

    @After
    public void clearSetting() {
        // Cleared after each test so the unreachable address does not carry over to other tests in
        // the same JVM.
        System.clearProperty("icbc.im.server");
    }

    /** A request that fails (nothing listens) reaches the failure callback on the UI thread; the type defaults to Normal. */
    @Test
    public void failureCallbackRunsOnUiThread() throws Exception {
        // Port 1 on the loopback address normally has no listener, so the connection is refused at
        // once and the request fails.
        System.setProperty("icbc.im.server", "http://127.0.0.1:1");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I9999");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
        assertEquals(TransactionService.TransactionType.Normal, req.getTransactionType());
        // One-element arrays let the anonymous callback pass its thread and response back out to
        // the test.
        final Thread[] thread = new Thread[1];
        final HttpRespEntity[] result = new HttpRespEntity[1];
        new NewAsyncTaskServices(RuntimeEnvironment.getApplication(), req, null, null, new AsyncFailedCallBack() {
            public void onCallBack(HttpRespEntity resp) {
                thread[0] = Thread.currentThread();
                result[0] = resp;
            }
        }).executeOnExecutor(NewAsyncTaskServices.FULL_TASK_EXECUTOR);
        // Up to 100 rounds of 50 ms, about 5 s in all; each round sleeps and then drains the main
        // looper so a posted callback can run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(HttpRespResultType.HTTP_REQUEST_FAILED, result[0].getResult());
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
    }
}
