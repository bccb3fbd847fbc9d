/*
 * One post image record; width and height arrive as strings and must be parsed before any numeric
 * use.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 朋友圈动态的一张图片
 */
public class ImageData {
	public String blogId;
	public String width;
	public String height;
	public String url;
	public String name;
}
