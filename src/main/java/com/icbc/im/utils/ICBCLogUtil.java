package com.icbc.im.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class ICBCLogUtil {

	private static final String TAG = "ICBC";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(Throwable e) {
		Log.d(TAG, "", e);
	}

	public static void log(String tag, Throwable e) {
		Log.d(tag, "", e);
	}
}
