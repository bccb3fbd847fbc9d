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
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, int resId) {
		show(context, context.getText(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int resId) {
		show(context, context.getText(resId), Toast.LENGTH_LONG);
	}

	/** Callers also call from SDK and timer threads: there the toast is posted to the main thread. */
	private static void show(final Context context, final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
