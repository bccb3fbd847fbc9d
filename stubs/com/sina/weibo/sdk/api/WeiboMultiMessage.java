// Stand-in for the Sina Weibo share SDK's message (com.sina.weibo.sdk.api.WeiboMultiMessage): holds the objects the app shares.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
