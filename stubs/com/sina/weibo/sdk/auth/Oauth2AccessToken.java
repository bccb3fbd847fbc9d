// Stand-in for the Sina Weibo SDK's OAuth 2 token (com.sina.weibo.sdk.auth.Oauth2AccessToken):
// the token and its expiry time, read from an OAuth 2 reply ("access_token", "expires_in" in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	public Oauth2AccessToken(String token, long expiresTime) {
		mToken = token == null ? "" : token;
		mExpiresTime = expiresTime;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (values != null) {
			token.mToken = values.getString("access_token", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				try {
					token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
				} catch (NumberFormatException e) {
					token.mExpiresTime = 0;
				}
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
