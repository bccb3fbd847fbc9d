/*
 * Sharing helpers: a request tag built from the share type and the current time, and a nested
 * keeper that stores a Weibo OAuth2 access token and its expiry time in private SharedPreferences
 * and rebuilds the token from them.
 */
package com.icbc.im.ui.activity.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 分享工具
 */
public class ShareUtils {

	/**
	 * 分享请求的唯一标识
	 * @param type "text"、"image" 或 "url"
	 */
	public static String getTransaction(String type) {
		// The type is simply followed by the millisecond clock; for example "text" at 1000 ms
		// gives "text1000".
		return type + System.currentTimeMillis();
	}

	/**
	 * 微博授权信息保存在 SharedPreferences 中
	 */
	public static class AccessTokenKeeper {
		private static final String PREFERENCES_NAME = "weibo_access_token";
		private static final String KEY_ACCESS_TOKEN = "access_token";
		private static final String KEY_EXPIRES_TIME = "expires_time";

		public static void writeAccessToken(Context context, Oauth2AccessToken token) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_ACCESS_TOKEN, token.getToken());
			editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
			// commit writes synchronously and returns only after the preferences are saved.
			editor.commit();
		}

		public static Oauth2AccessToken readAccessToken(Context context) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			// If nothing has been written, the token is built from the default values given here.
			return new Oauth2AccessToken(pref.getString(KEY_ACCESS_TOKEN, ""), pref.getLong(KEY_EXPIRES_TIME, 0));
		}
	}
}
