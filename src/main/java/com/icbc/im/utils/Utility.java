package com.icbc.im.utils;

import android.os.Build;

public class Utility {

	/**
	 * 是否为Android 4.0（ICS）及以上版本
	 */
	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
