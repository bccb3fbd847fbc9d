/*
 * Checks NetworkState on its own and through NetWorkChangeReceiver, under Robolectric with a plain
 * Application, so only the notices this test causes reach its listener. The first test registers a
 * DataListener on the DataMonitor singleton, changes the state, and drains the main looper before
 * counting notices. The second fakes the ConnectivityManager, feeds a connectivity broadcast
 * straight to the receiver, and reads the shared IMApp.mNetWorkState afterwards.
 */
package com.icbc.im.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // without the app's own network notices
public class NetworkStateTest {

    /** A change of state sends the (1, 1048577) notice BaseActivity waits for; setting the same state again sends none. */
    @Test
    public void stateChangeNotifiesListeners() {
        // Each notice is flattened to "type/operation/data", so a single string comparison checks
        // all three values; the list is final so the anonymous listener can append to it.
        final List<Object> notices = new ArrayList<Object>();
        DataListener listener = new DataListener() {
            public void onUpdateData(int dataType, int operationType, Object data) {
                notices.add(dataType + "/" + operationType + "/" + data);
            }

            public void onReleaseListener() {
            }
        };
        // The listener goes onto a process-wide singleton, so the unregister at the end of the
        // test keeps it from collecting notices in later tests.
        DataMonitor.getInstance().registerDataListener(listener);
        NetworkState state = new NetworkState();
        // A fresh NetworkState is reported as bad before any type or state has been set.
        assertTrue(state.isNetworkBad());
        state.setNetWorkType((byte) 2);
        state.setNetWorkState((byte) 2);
        // Setting the same state a second time must add no notice; the count of 1 checked below
        // depends on this.
        state.setNetWorkState((byte) 2);
        // Notices reach the listener through the main looper, so it is drained here; without this
        // the list would still be empty at the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notices.size());
        assertEquals("1/1048577/2", notices.get(0));
        assertTrue(state.isNetworkConnected());
        assertFalse(state.isNetworkBad());
        assertEquals("WIFI", state.getNetworkTypeString());
        DataMonitor.getInstance().unregisterListener(listener);
    }

    /** A device without mobile data (a wifi-only tablet) loses its wifi: the change notice records no network. */
    @Test
    public void wifiLostOnADeviceWithoutMobileData() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and a disconnected wifi entry the device looks offline, and the
        // null mobile entry makes it hardware without mobile data.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The shared state is set to connected wifi first, so the receiver has to move it away
        // from that for the assertions to pass.
        IMApp.mNetWorkState.setNetWorkType((byte) 2);
        IMApp.mNetWorkState.setNetWorkState((byte) 2);
        new NetWorkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(IMApp.mNetWorkState.isNetworkBad());
        assertEquals("NONE", IMApp.mNetWorkState.getNetworkTypeString());
    }
}
