/*
 * Serializable holder for one chat-record entry: its size, a file or folder name, a time string
 * and a directory flag, with plain getters and setters.
 */
package com.icbc.im.ui.activity.chatrecord;

import java.io.Serializable;

public class ChatRecordItem implements Serializable{
	/**
	 * A fixed id keeps serialized items readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -8637167125286289030L;
	private long mSize;	//大小
	private String mStrName;	//文件夹名或文件名
	private String mStrTime;
	private boolean mIsDir;	//是否为目录

	public long getSize() {
		return mSize;
	}


	public void setSize(long size) {
		mSize = size;
	}


	public String getStrName() {
		return mStrName;
	}


	public void setStrName(String strName) {
		mStrName = strName;
	}


	public String getStrTime() {
		return mStrTime;
	}


	public void setStrTime(String strTime) {
		mStrTime = strTime;
	}


	public boolean isIsDir() {
		return mIsDir;
	}


	public void setIsDir(boolean isDir) {
		mIsDir = isDir;
	}

}
