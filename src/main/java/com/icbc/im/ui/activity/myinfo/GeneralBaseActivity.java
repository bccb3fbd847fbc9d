/*
 * Base for the favourites screens: subclasses must provide initData, findViews and initViews,
 * which the shown subclasses call from onCreate in that order. It also offers toast and log
 * helpers. DEBUG is a local constant set to true, so the debug helpers act on every call.
 */
package com.icbc.im.ui.activity.myinfo;

import android.util.Log;
import android.widget.Toast;

import com.icbc.im.ui.activity.BaseActivity;

public abstract class GeneralBaseActivity extends BaseActivity {
	protected abstract void initViews();

	protected abstract void findViews();

	protected abstract void initData();

	/**
	 * 显示同意的Toast/s
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		// The resource id is resolved to text first, so resId must name a string resource.
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试模式下才开放的Toas /s
	 * 
	 * @param message
	 */
	public void showDebugToast(String message) {
		final boolean DEBUG = true;
		if (DEBUG) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 调试模式下才开放的Log Debug/s
	 * 
	 * @param message
	 */
	public void showDebugLog(String message) {
		final boolean DEBUG = true;
		if (DEBUG) {
			// Logs at error level under the tag "DebugLog -> " followed by the concrete class
			// name.
			Log.e("DebugLog -> " + getClass().getName(), message);
		}
	}

}
