/*
 * One album picture, stored as an absolute path plus a selection flag, and serializable so lists
 * of them can travel in Intent extras.
 */
package com.icbc.im.ui.activity.news.Album;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 图片的绝对路径 */
	public String imagePath;
	public boolean isSelected = false;
}
