// Stand-in for the Sina Weibo SDK's single-sign-on handler (com.sina.weibo.sdk.auth.sso.SsoHandler).
// A plain sign-in stand-in: authorizing completes at once with a fresh token valid for a day, so the
// app's code goes on; there is no sign-in activity whose result authorizeCallBack would take.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
