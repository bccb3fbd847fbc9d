// Stand-in for the Sina Weibo share SDK's text object (com.sina.weibo.sdk.api.TextObject): keeps the text the app puts in it.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
