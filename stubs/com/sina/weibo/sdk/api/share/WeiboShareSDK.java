// Stand-in for the Sina Weibo share SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK).
// The handle asks the device's package manager whether the Weibo client (com.sina.weibo) is installed,
// hands a share request to it with an intent that carries the message the app built, and reads the
// client's reply ("errCode", "errMsg") from the intent it comes back with.
package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean registerApp() {
				return isWeiboAppInstalled();
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				if (!isWeiboAppInstalled()) {
					return false;
				}
				WeiboMultiMessage msg = request.multiMessage;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setType("text/plain")
						.putExtra("appKey", appKey).putExtra("transaction", request.transaction);
				if (msg.textObject != null) {
					intent.putExtra(Intent.EXTRA_TEXT, msg.textObject.text);
				}
				if (msg.imageObject != null) {
					intent.setType("image/*").putExtra("image", msg.imageObject.image);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errMsg = intent.getStringExtra("errMsg");
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
