// Stand-in for the Sina Weibo SDK's single-sign-on handler (com.sina.weibo.sdk.auth.sso.SsoHandler).
// There is no Weibo client here to sign in with, so authorizing ends at once in the listener's onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
