/*
 * Passes page events back to the login web activity. Each received title is written into its
 * mTitleStr field, and every time loading progress reports 100 a HIDE_INDICATOR message is sent to
 * the supplied Handler.
 */
package com.icbc.activity.web;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.icbc.im.ui.activity.logon.LogonWapActivity;

/**
 * 手机银行网页：记下网页标题，加载完成时隐藏加载进度条
 */
public class ICBCWebChromeClient extends WebChromeClient {

	private LogonWapActivity mActivity;
	private Handler mHandler;

	public ICBCWebChromeClient(LogonWapActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		mActivity.mTitleStr = title;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			mHandler.sendEmptyMessage(LogonWapActivity.HIDE_INDICATOR);
		}
	}
}
