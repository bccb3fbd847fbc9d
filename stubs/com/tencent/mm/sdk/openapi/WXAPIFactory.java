// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
// The handle asks the device's package manager whether the WeChat client (com.tencent.mm) is installed
// and hands a share request to it with an intent that carries the message the app built.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setType("text/plain")
						.putExtra("appId", appId).putExtra("transaction", req.transaction).putExtra("scene", req.scene)
						.putExtra(Intent.EXTRA_SUBJECT, msg.title).putExtra("description", msg.description)
						.putExtra("thumbData", msg.thumbData);
				if (msg.mediaObject instanceof WXTextObject) {
					intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) msg.mediaObject).text);
				} else if (msg.mediaObject instanceof WXWebpageObject) {
					intent.putExtra(Intent.EXTRA_TEXT, ((WXWebpageObject) msg.mediaObject).webpageUrl);
				} else if (msg.mediaObject instanceof WXImageObject) {
					intent.setType("image/png").putExtra("imageData", ((WXImageObject) msg.mediaObject).imageData);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
