/*
 * One post image: its base URL, file name and pixel size as ints, exposed through plain getters.
 */
package com.icbc.im.ui.activity.news.image;

/**
 * 朋友圈动态的一张图片：原图为 url + "/" + name，缩略图为 url + "/S_" + name
 */
public class ImageBean {
	public String name;
	public String url;
	public int width;
	public int height;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
