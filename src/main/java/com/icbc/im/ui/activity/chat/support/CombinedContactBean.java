/*
 * Holds one row of the combined contact list: portrait, display name, user id, a pinyin string
 * used as the sort key, and whether the row belongs to the star section. Name and id are fixed at
 * construction. Pinyin starts empty and setPingyin ignores null, so the sort comparator always has
 * a string to compare.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;

public class CombinedContactBean {

    private Bitmap mPortrait;
    private String mName;
	private String pingyin = "";
    private long mUserId;
    private boolean  starFlag = false;
    
    public boolean isStarFlag() {
		return starFlag;
	}

	public void setStarFlag(boolean starFlag) {
		this.starFlag = starFlag;
	}

	public CombinedContactBean(Bitmap portrait, String name){
        mPortrait = portrait;
        mName = name;
    }

    public CombinedContactBean(Bitmap portrait, String name, long userId){
        this(portrait, name);
        mUserId = userId;
    }
    
    
    public Bitmap getPortrait(){
        return mPortrait;
    }

    public String getName(){
        return mName;
    }

    public long getUserId(){
        return mUserId;
    }

	public String getPingyin() {
		return pingyin;
	}

	public void setPingyin(String pingyin) {
		if(pingyin != null)
			this.pingyin = pingyin;
	}
}
