/*
 * Holds shared integer constants: the click types for the contact display (self 1, member 2, add
 * 3, kick 4) and the request codes for background and buddy-add results.
 */
package com.icbc.im.ui.activity.chat;

/**
 * 聊天中的设置Activity
 */
public class ChatSettingActivity {

	
	public final static int DISPLAY_CONTACT_TYPE_ADD = 3; //点击+
	public final static int DISPLAY_CONTACT_TYPE_SELF = 1;//点击自己
	public final static int DISPLAY_CONTACT_TYPE_MEMBER = 2; //点击别人
	public final static int DISPLAY_CONTACT_TYPE_KICK = 4;//点击-，踢人
	
	/**
	 * 聊天设置-背景图片获取
	 */
	public static final int REQUEST_CODE_BACKGROUND = 0;
	/**
	 * 聊天设置-添加联系人获取
	 */
	public static final int REQUEST_CODE_ADD_BUDDY = 1;
}
