/*
 * Handles connectivity broadcasts by recording two bytes on IMApp.mNetWorkState. One is the
 * network type, taken from the wifi and mobile states. The other is a connection state, taken from
 * whether an active network is available, whether the client manager reports logon OK, and whether
 * the device is registered. When a network is available, the device is registered and logon is not
 * OK, it also starts connect().
 */
package com.icbc.im.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;

/**
 * 
 * @class NetWorkChangeReceiver 
 * @brief Network change listener.
 *
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// roughly judge whether network is available
		NetworkInfo activeNetInfo = connMan.getActiveNetworkInfo();
		// gets the network state of mobile data connection
		NetworkInfo mobileInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A missing mobile interface counts as UNKNOWN, which never equals CONNECTED, so the type
		// is then 2 or 0.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState()
				: NetworkInfo.State.UNKNOWN;
		// gets the network state of wifi connection
		NetworkInfo.State wifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		// network type: 2 = wifi, 1 = mobile, 0 = none
		if (wifi == NetworkInfo.State.CONNECTED) {
			// Wifi is checked first, so with wifi and mobile both connected the type is 2.
			IMApp.mNetWorkState.setNetWorkType((byte) 2);
		} else if (mobile == NetworkInfo.State.CONNECTED) {
			IMApp.mNetWorkState.setNetWorkType((byte) 1);
		} else {
			IMApp.mNetWorkState.setNetWorkType((byte) 0);
		}
		/**
		 * determines whether network is available
		 */
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (!IMApp.getInstance().getCinClientManager().isLogonOK()
                    && IMApp.getInstance().getSystemSetting().hasRegistered()) {
				// State 0 is set before connect() starts; a registered, logged-on client gets 2,
				// and no available network gets -1.
				IMApp.mNetWorkState.setNetWorkState((byte) 0);
				IMApp.getInstance().getCinClientManager().connect();
			} else if (IMApp.getInstance().getCinClientManager().isLogonOK()
                    && IMApp.getInstance().getSystemSetting().hasRegistered()) {
				IMApp.mNetWorkState.setNetWorkState((byte) 2);
			} else {
				IMApp.mNetWorkState.setNetWorkState((byte) 0);
			}
			IMLog.i("IM网络切换为可用状态===");
		} else {
			IMApp.mNetWorkState.setNetWorkState((byte) -1);
		}
	}
}
