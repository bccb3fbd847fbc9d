// Stand-in for the Huawei update SDK's notifier type (the second parameter of UpdateHelper.check),
// implemented by the app's UpdateNotifyHelper.
package com.huawei.deviceCloud.microKernel.push;

public interface UpdateNotifier {

	/** The check has finished; hasNewVersion tells whether the store holds a newer version. */
	void onCheckFinished(boolean hasNewVersion);
}
