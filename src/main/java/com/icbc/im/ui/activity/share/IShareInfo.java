package com.icbc.im.ui.activity.share;

import android.graphics.Bitmap;

/**
 * Share operations that a platform adapter implements on top of that platform's SDK.
 */
public interface IShareInfo {

	/**
	 * 分享认证
	 */
	public void auth();
	/**
	 * 调用SDK进行分享
	 * @param content
	 */
	public void shareText(String content);
	/**
	 * 调用SDK进行分享
	 * @param image
	 */
	public void shareImage(Bitmap image);
	/**
	 * 调用SDK 进行分享URL链接
	 * @param content
	 */
	public void shareUrl(String content);
}
