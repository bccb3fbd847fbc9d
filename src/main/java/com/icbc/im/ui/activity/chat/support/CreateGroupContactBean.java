/*
 * Holds one selectable contact row: display name, user id, optional portrait bitmap, the check and
 * fixed flags that the adapter toggles, a star-group marker and a pinyin sort key.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;

public class CreateGroupContactBean {
	private Bitmap mPortrait;
	private String mName;
	private long mUserId;
	private boolean isChecked = false;
	/**
	 * A fixed bean is one pre-selected on entry; checkEvent leaves it unchanged.
	 */
	private boolean isFixed = false;
	private String pingyin = "";
	private boolean starFlag = false;
	
	public boolean isStarFlag() {
		return starFlag;
	}
	public void setStarFlag(boolean starFlag) {
		this.starFlag = starFlag;
	}

	public CreateGroupContactBean(Bitmap portrait, String name){
		this.mPortrait = portrait;
		this.mName = name;
	}
	
	public CreateGroupContactBean(Bitmap portrait, String name, long userId){
		this(portrait, name);
		this.mUserId = userId;
	}
	
	public Bitmap getPortrait() {
		return mPortrait;
	}

	public String getName() {
		return mName;
	}

	public long getUserId() {
		return mUserId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public String getPingyin() {
		return pingyin;
	}
	/**
	 * Null is ignored, so getPingyin never returns null and the star-group comparator can call
	 * compareTo on it.
	 */
	public void setPingyin(String pingyin) {
		if (pingyin != null) {
			this.pingyin = pingyin;
		}
	}
}
