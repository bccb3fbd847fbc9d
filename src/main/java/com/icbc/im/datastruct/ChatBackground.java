/*
 * Holds one conversation's background choice: a type, a built-in index or a path, keyed by the
 * conversation id.
 */
package com.icbc.im.datastruct;

import com.icbc.im.R;

/**
 * 会话背景，chat_background表的一行
 */
public class ChatBackground {
	/** 内置背景图片，backgroundID为其下标 */
	public static Integer[] mImageIDs = new Integer[] { R.drawable.sessoin_background_001, R.drawable.sessoin_background_002 };

	/** 会话id（单聊为用户id，群聊为群id） */
	private long userId;
	/** 0=无，1=内置图片，2=用户图片 */
	private int backGroundType;
	/**
	 * When the type is 1 this is an index into mImageIDs, which has two entries, so 0 and 1 are
	 * the valid values.
	 */
	private int backGroundID;
	/**
	 * Plain storage; nothing here checks it against the type.
	 */
	private String backgroundPath;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getBackGroundType() {
		return backGroundType;
	}
	public void setBackGroundType(int backGroundType) {
		this.backGroundType = backGroundType;
	}
	public int getBackGroundID() {
		return backGroundID;
	}
	public void setBackGroundID(int backGroundID) {
		this.backGroundID = backGroundID;
	}
	public String getBackgroundPath() {
		return backgroundPath;
	}
	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}
}
