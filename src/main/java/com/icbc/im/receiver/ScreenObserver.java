/*
 * Turns screen on and off broadcasts into ScreenStateListener calls. requestScreenStateUpdate
 * stores the listener, registers the receiver for both actions, and then reports the current state
 * read from PowerManager. The listener therefore hears the present state at once and each later
 * change.
 */
package com.icbc.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕亮灭
 */
public class ScreenObserver {

	private Context mContext;

	private ScreenStateListener mScreenStateListener;

	/**
	 * Ignores any other action. It relies on mScreenStateListener being set, which
	 * requestScreenStateUpdate does before registering.
	 */
	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * 先报告当前屏幕状态，之后每次亮灭都通知listener
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
		// The state is read after registering, so a change just after the check still arrives as a
		// broadcast.
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}
}
