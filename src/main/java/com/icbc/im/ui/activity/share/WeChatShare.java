/*
 * Sends text, images or web links to WeChat through the Tencent SDK's IWXAPI. The constructor
 * creates the API handle, stores it in a static field and registers the app at once. getWXApi
 * returns that field, or creates it from the application context when none exists. Each share
 * method wraps its payload in a WXMediaMessage for sendReq, which picks chat or timeline from
 * mIsTimeline, so setTimeline must be called before sharing.
 */
package com.icbc.im.ui.activity.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 微信平台适配器
 */
public class WeChatShare implements IShareInfo{

	/**
	 * Defaults to false, so messages go to a chat session until setTimeline(true) is called.
	 */
	private boolean mIsTimeline = false;
	private Context mContext;
	/**
	 * Static, so each new instance replaces the handle that getWXApi returns to other callers.
	 */
	private static IWXAPI mWXApi;
	
	public WeChatShare(Context context){
		mContext = context;
		mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		auth();
	}
	
	public boolean isInstalled() {
		return mWXApi.isWXAppInstalled();
	}
	
	public static IWXAPI getWXApi() {
		if(mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(IMApp.getInstance().getApplicationContext() , "YOUR_WECHAT_APP_ID");
		}
		return mWXApi;
	}

	/**
	 * 分享认证
	 */
	@Override
	public void auth() {
		mWXApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * 是否通过时间线分享
	 * @param isTimeline
	 */
	public void setTimeline(boolean isTimeline) {
		mIsTimeline = isTimeline;
	}
	/**
	 * 调用SDK进行文字分享
	 * @param content 文字内容
	 */
	@Override
	public void shareText(String content) {
		// Null or empty text is not sent; the user sees a short toast instead.
		if (content != null && !TextUtils.isEmpty(content)) {
			WXTextObject textObject = new WXTextObject();
			textObject.text = content;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObject;
			msg.description = content;
			sendReq(msg, mIsTimeline, "text");
		} else {
			Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 调用SDK进行图片分享
	 * @param image
	 */
	@Override
	public void shareImage(Bitmap image) {
		WXImageObject imgObj = new WXImageObject(image);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// Scaled to 150 by 150 pixels with filtering, regardless of the source's aspect ratio.
		Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true); // 设置缩略图
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		sendReq(msg, mIsTimeline, "image");
	}

	@Override
	public void shareUrl(String url) {
		// The one-argument form uses the literal "webpage" as the title.
		shareUrl(url, "webpage");
	}
	
	/**
	 * 调用SDK进行Url分享
	 * @param url
	 */
	public void shareUrl(String url, String title) {
		WXWebpageObject wpObj = new WXWebpageObject();
		wpObj.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(wpObj);
		msg.title = title;
		msg.description = url;
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wechat_icon);
		msg.thumbData = Util.bmpToByteArray(bitmap, true);
		
		// When the encoded icon reaches 32768 bytes or more, the smaller drawable replaces it, and
		// the replacement's size is not checked again.
		if (msg.thumbData.length >= 32768) {
			Bitmap m = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wechat_icon_small);
			msg.thumbData = Util.bmpToByteArray(m, true);
		}
		
		sendReq(msg, mIsTimeline, "url");
	}

	/**
	 * The transaction id comes from ShareUtils.getTransaction with the type label "text", "image"
	 * or "url". The scene comes from the mIsTimeline field, which every caller also passes as
	 * isTimeline.
	 */
	private void sendReq(WXMediaMessage msg, boolean isTimeline, String type) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.getTransaction(type);
		req.message = msg;
		req.scene = mIsTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWXApi.sendReq(req);
	}

}
