// Stand-in for the Huawei update SDK (com.huawei.deviceCloud.microKernel.push.UpdateHelper): there is no
// Huawei app store here, so a check always finds no newer version. The app's own version check (I0057) stands.
package com.huawei.deviceCloud.microKernel.push;

import android.content.Context;

public class UpdateHelper {

	public static void check(Context context, UpdateNotifier notifier) {
		notifier.onCheckFinished(false);
	}
}
