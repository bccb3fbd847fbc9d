// Stand-in for the Xiaomi MiPush SDK client (com.xiaomi.mipush.sdk.MiPushClient): no push service here,
// so registration does nothing and no registration id is ever delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}
}
