/*
 * Application entry point that runs once per process and branches on the process name. In the
 * service process it broadcasts a start request for the main process unless that process is
 * already running; in the main process it initialises IMApp. On devices whose brand is Xiaomi it
 * registers MiPush only from the package-named process and keeps one log handler.
 */
package com.icbc.im.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.icbc.im.receiver.MiPushReceiver;
import com.icbc.im.utils.IMLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class MainApp extends Application {

	// 主进程名
	private static final String MAIN_PROCESS = "com.icbc.im";
	// 子进程service名
	private static final String SERVICE_PROCESS = "com.icbc.im:service";

	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	public static final String TAG = "com.icbc.im";

	public static TreeSet<Long> userIds;
	
	public static final String START_BACKGROUND = "start_background";

	// service启动主进程的广播
	public static final Intent startMainIntent = new Intent(
			"com.icbc.im.MAIN_PROCESS");

	private static MiPushReceiver.LogHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();

		String deviceMan = Build.BRAND;
		// 获得进程名
		String processName = getProcessName_2();
		IMLog.i(TAG, "processName=" + processName);
		if (SERVICE_PROCESS.equals(processName)) {
			// service处理
			if (isMainProcessAlive()) {
				// Returning here skips MiPush setup and the userIds set for this process.
				return;
			}

			// 发广播启动主进程
			sendBroadcast(startMainIntent);
		} else if (MAIN_PROCESS.equals(processName)) {
			// 主进程处理
			IMApp.initialize(this);
		}

		if ("Xiaomi".equals(deviceMan)) {
			// shouldInit is true only when this pid runs under the package name, so other
			// processes of the app do not register.
			if (shouldInit()) {
				MiPushClient.registerPush(this, APP_ID, APP_KEY);
			}
			if (handler == null) {
				handler = new MiPushReceiver.LogHandler(getApplicationContext());
			}
		}
		if (userIds == null) {
			userIds = new TreeSet<Long>();
		}
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static MiPushReceiver.LogHandler getHandler() {
		return handler;
	}

	// 获取当前进程名字
	private String getProcessName_2() {
		// Returns null when no running entry matches this pid, and onCreate then takes neither
		// branch.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	// 判断主进程存活
	private boolean isMainProcessAlive() {
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			// Any running process named exactly like the main process counts as alive.
			if (appProcess.processName.equals(MAIN_PROCESS)) {
				return true;
			}
		}
		return false;
	}
}
