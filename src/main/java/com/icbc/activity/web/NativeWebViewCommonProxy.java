/*
 * Gives a web page's host activity a set of native actions. Closing the activity, changing screen
 * orientation, showing a toast, opening the SMS composer and reading the device id act directly on
 * the BaseActivity passed to the constructor. Going back, clearing the web view cache and showing
 * or hiding the loading indicator are instead sent as Message codes taken from LogonWapActivity to
 * the Handler passed to the constructor. That Handler then acts on them.
 */
package com.icbc.activity.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.utils.ICBCLogUtil;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

public class NativeWebViewCommonProxy {
	
	private BaseActivity context;
	private Handler handler;
	
	private static String ContactJSON = "";
	
	public NativeWebViewCommonProxy(BaseActivity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Each of the three accepted values, compared without regard to case, finishes the activity.
	 * Any other value, including null, does nothing.
	 */
	private void returnType(String returnMenu) {
		if ("back".equalsIgnoreCase(returnMenu)) {
			context.finish();
		} else if ("menu".equalsIgnoreCase(returnMenu)) {
			context.finish();
		} else if ("login".equalsIgnoreCase(returnMenu)) {
			context.finish();
		}
	}
	
	/**
	 * 返回上一页
	 */
	public void returnBack() {
		returnType("back");
	}
	
	public void returnMenu() {
		returnType("menu");
	}
	
	public void returnLogin() {
		returnType("login");
	}
	
	/**
	 * Unlike returnBack, this does not finish the activity itself. It posts a RETURN_BACK message
	 * and leaves it to the handler to decide what going back means.
	 */
	public void goBack() {
		Message m = Message.obtain();
		m.what = LogonWapActivity.RETURN_BACK;
		handler.sendMessage(m);
	}
	
	public void setLoginState(String type) {
		
	}
	
	public void saveConfig(String key, String value) {
		
	}
	
	public String getConfig(String key) {
		return "";
	}
	
	public void launchThirdApp(String app_key) {
		
	}
	
	public void openFullClient() {
		
	}
	
	/**
	 * 关闭当前页面
	 * @param url
	 */
	public void returnToTarget(String url) {
		// Passes force_login "false" and no params to the three-argument form. That form ignores
		// both and only finishes the activity.
		try {
			returnToTarget(url, "false", null);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 关闭当前页面
	 * @param url
	 * @param force_login
	 */
	public void returnToTarget(String url, String force_login) {
		try {
			returnToTarget(url, force_login, null);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}
	
	/**
	 * 关闭当前页面
	 * @param url
	 * @param force_login
	 * @param params
	 */
	public void returnToTarget(String url, String force_login, String params) {
		context.finish();
	}
	
	public void jumpToConformity(String jsonDataString) {
		
	}
		
	
	/**
	 * 屏幕方向跟随传感器
	 */
	public void setScreenOrientationSensor() {
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * 屏幕方向始终为横屏
	 */
	public void setScreenOrientationLandscape() {
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * 屏幕方向始终为竖屏
	 */
	public void setScreenOrientationPortrait() {
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 清除webview缓存
	 */
	public void clearCache() {
		try {
			// Message.obtain takes a message from the shared pool rather than allocating a new
			// one. The receiver is whatever Handler was given to the constructor.
			Message m = Message.obtain();
			m.what = LogonWapActivity.WEBVIEWHANDLER_CLEARCACHE;
			handler.sendMessage(m);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}
	
	/**
	 * 弹出toast
	 * @param toastStr
	 */
	public void showToast(String toastStr) {
		try {
			ToastUtils.showLongToast(context, toastStr);
		} catch (Exception e) {
			IMLog.i(e.toString());
		}
	}

	public void showIndicator() {
		try {
			Message m = Message.obtain();
			m.what = LogonWapActivity.SHOW_INDICATOR;
			handler.sendMessage(m);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	public void hideIndicator() {
		try {
			Message m = Message.obtain();
			m.what = LogonWapActivity.HIDE_INDICATOR;
			handler.sendMessage(m);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}
	
	public void scanQRCode(String jsCallBack) {
	}
	
	public void qrCodePostToTradeWebView(String qrCode) {
		
	}
	
	public void setCurrentArea(String location, String location_name) {
		
	}
	
	public void setShakeSwitch(String shake_switch) {
		
	}
	
	public void ukeyVerifyConfirm(String data) {
		
	}
	
	public String readContact() {
		return "";
	}
	
	public void callPhone(String caseId) {
	}
	
	/**
	 * 发送短信
	 */
	public void sendSms(String phoneNumber, String smsContent) {
		try {
			// Using an smsto: URI with ACTION_SENDTO opens a messaging app with the number and the
			// sms_body text filled in, and the user still sends the message. If no app can handle
			// the intent, startActivity throws and the error is logged.
			Uri uri = Uri.parse("smsto:" + phoneNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", smsContent);
			context.startActivity(it);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	public void savePicToAlbum(final String qrCodeURL) {
	}
	
	public void sendPicToMicroMessage(final String qrCodeURL) {
	
	}

	public String getSaveMobile() {
		return "";
	}
	
	public String getDeviceId() {
		return ICBCUtil.getDeviceId();
	}

	public void downloadFinanceAttachment(final String articleID) {
	}

	public void savePushConfig(String pushConfig) {

	}

}
