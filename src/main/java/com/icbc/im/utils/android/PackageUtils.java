package com.icbc.im.utils.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtils {

	/**
	 * 程序是否在后台运行（没有处于前台的进程）
	 */
	public static boolean isBackgroundRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) return true;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}
}
