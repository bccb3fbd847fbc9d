package com.icbc.im.utils.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.im.application.IMApp;

public class ToastUtils {

	/**
	 * 用程序的Context弹出短提示，可在任意线程调用
	 */
	public static void toast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(IMApp.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toast(int resId) {
		toast(IMApp.getInstance().getString(resId));
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
