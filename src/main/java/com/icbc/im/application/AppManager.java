/*
 * Tracks open activities in one static stack, reached through a lazily created singleton. Callers
 * can finish the newest activity, a given one or all of them, or finish all and then kill the
 * app's own process.
 */
package com.icbc.im.application;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理：打开的Activity依次入栈，可结束当前、全部或整个程序
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（最后入栈的）Activity
	 */
	public Activity currentActivity() {
		// Stack.lastElement throws NoSuchElementException when nothing has been added.
		return activityStack.lastElement();
	}

	/**
	 * 结束当前Activity
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// An activity that was never added is still finished; the removal is then a no-op.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出程序
	 */
	public void appExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
