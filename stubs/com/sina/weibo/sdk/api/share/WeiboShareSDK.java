// Stand-in for the Sina Weibo share SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK).
// No Weibo client is installed here: the handle says so, sends nothing and never gets a response.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
