/*
 * Receives the store's update-check result and only logs it, tagged with the simple class name of
 * the activity given at construction.
 */
package com.icbc.im.helper;

import android.app.Activity;

import com.huawei.deviceCloud.microKernel.push.UpdateNotifier;
import com.icbc.im.utils.IMLog;

/**
 * 华为应用市场的更新检查结果
 */
public class UpdateNotifyHelper implements UpdateNotifier {

	private Activity mActivity;

	public UpdateNotifyHelper(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCheckFinished(boolean hasNewVersion) {
		IMLog.i("UpdateNotifyHelper", mActivity.getClass().getSimpleName() + " hasNewVersion=" + hasNewVersion);
	}
}
