// Stand-in for the Huawei push agent API (com.huawei.android.pushagent.api.PushManager): no push service
// here, so a token request does nothing and no token is ever delivered.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

	public static void requestToken(Context context) {
	}
}
