/*
 * Fragment counterpart of GeneralBaseActivity. Subclasses supply initData, findViews on the
 * fragment's root view, and initViews. Toasts use mActivity as their context, and this class never
 * assigns it, so a subclass must set mActivity before calling showToast or showDebugToast.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public abstract class GeneralBaseFragment extends Fragment {
	/**
	 * Toast context for the helpers below; it stays null until a subclass assigns it.
	 */
	protected Activity mActivity;

	protected abstract void initViews();

	protected abstract void findViews(View v);

	protected abstract void initData();

	/**
	 * 显示同意的Toast/s
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		Toast.makeText(mActivity, getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试模式下才开放的Toas /s
	 * 
	 * @param message
	 */
	public void showDebugToast(String message) {
		// Because DEBUG is a constant true, the toast appears on every call.
		final boolean DEBUG = true;
		if (DEBUG) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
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
			// Uses the same "DebugLog -> " tag and error level as the activity version, so both
			// show up under one log filter.
			Log.e("DebugLog -> " + getClass().getName(), message);
		}
	}

}
