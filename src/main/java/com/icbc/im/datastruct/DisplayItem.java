/*
 * Gives a list row its portrait bitmap and numeric user id.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

/**
 * 列表中显示的一项
 */
public interface DisplayItem {
	/** 没有头像时为null */
	public Bitmap getPortrait();

	public long getUserid();
}
