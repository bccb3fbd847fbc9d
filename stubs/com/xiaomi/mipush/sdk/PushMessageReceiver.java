// Stand-in for the Xiaomi MiPush SDK receiver base class: the app's MiPushReceiver extends it.
// No push service runs here, so nothing is ever delivered to it.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/** The push service's registration id for this app. */
	public abstract void onReceiveRegisterResult(Context context, String regId);
}
