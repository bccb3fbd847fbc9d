/*
 * Stores the push registration id when the push SDK reports it, then logs it on the main thread
 * through the handler MainApp exposes.
 */
package com.icbc.im.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.application.MainApp;
import com.icbc.im.utils.IMLog;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送：保存注册得到的regId（about_push_token/mi_token），登录成功后上送IM服务器
 */
public class MiPushReceiver extends PushMessageReceiver {

	@Override
	public void onReceiveRegisterResult(Context context, String regId) {
		// commit writes synchronously, so the id is saved before the log message is sent; a null
		// handler just skips logging.
		context.getSharedPreferences("about_push_token", 0).edit().putString("mi_token", regId).commit();
		LogHandler handler = MainApp.getHandler();
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, 0, "mi_token=" + regId));
		}
	}

	/**
	 * 在主线程输出推送日志
	 */
	public static class LogHandler extends Handler {

		public LogHandler(Context context) {
			// Bound to the main looper, so handleMessage runs on the main thread whichever thread
			// sends.
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			IMLog.i(MainApp.TAG, "mipush: " + msg.obj);
		}
	}
}
