package com.icbc.im.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;

import com.icbc.im.application.IMApp;

import java.util.List;
import java.util.Random;

public class ICBCUtil {

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(IMApp.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * IM设备令牌：设备标识的MD5，32位16进制
	 */
	public static String getIMDeviceId() {
		return ICBCEncryptUtil.Md5(String.valueOf(getDeviceId()).getBytes());
	}

	/**
	 * 当前安装包签名的MD5指纹（32位大写16进制）；取不到签名时为""
	 */
	public static String getSignatures() {
		try {
			Context context = IMApp.getInstance().getApplicationContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				return ICBCEncryptUtil.Md5(info.signatures[0].toByteArray()).toUpperCase();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 把成员头像拼成群头像：1张铺满，2～4张2×2，5～9张3×3
	 */
	public static Bitmap jointGroupBitmap(int width, Bitmap[] bitmaps) {
		Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int count = Math.min(bitmaps.length, 9);
		int columns = count <= 1 ? 1 : (count <= 4 ? 2 : 3);
		int cell = width / columns;
		for (int i = 0; i < count; i++) {
			if (bitmaps[i] == null) continue;
			int left = (i % columns) * cell;
			int top = (i / columns) * cell;
			canvas.drawBitmap(bitmaps[i], null, new Rect(left, top, left + cell, top + cell), null);
		}
		return result;
	}

	/**
	 * 随机秒数（1～10）
	 */
	public static int getRandom() {
		return new Random().nextInt(10) + 1;
	}

	/**
	 * 指定的Activity是否在栈顶
	 */
	public static boolean isActivityForeHead(Context context, String activityClassName) {
		ComponentName top = getTopActivity(context);
		return top != null && activityClassName.equals(top.getClassName());
	}

	/**
	 * 程序是否已被切到后台
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ComponentName top = getTopActivity(context);
		return top == null || !context.getPackageName().equals(top.getPackageName());
	}

	private static ComponentName getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) return null;
		return tasks.get(0).topActivity;
	}

	/**
	 * 是否安装了指定包名的程序
	 */
	public static boolean isApkInstall(String packageName) {
		try {
			IMApp.getInstance().getApplicationContext().getPackageManager()
					.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dipToPx(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
