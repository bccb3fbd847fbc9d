/*
 * Static lookup tables for UI menus, where each row is an int array whose first element is an id
 * and whose other elements are resource ids. The attachment panel rows are not in numeric id
 * order, and the web-view share rows use ids 0–6, which match the WEBVIEW_SHARE_* constants.
 */
package com.icbc.im.constant;

import com.icbc.im.R;

public class Constant_ArrayData {

	/**
	 * Rows are {action id, icon drawable, label string}; naming the ATTACHMENT_*_ACTION_ID
	 * constants declared below is legal because they are compile-time constants.
	 */
	public static final int[][] ATTACHMENT_PANEL_DATA = {
			{ Constant_ArrayData.ATTACHMENT_PICTURE_ACTION_ID,
					R.drawable.picture_icon,
					R.string.attachment_panel_picture },
			{ Constant_ArrayData.ATTACHMENT_PHOTO_ACTION_ID,
					R.drawable.camera_icon, R.string.attachment_panel_photo },
			{ Constant_ArrayData.ATTACHMENT_COLLECT_ACTION_ID,
					R.drawable.collect_icon, R.string.attachment_panel_card },
	};

	/**
	 * 聊天面板里的附件图标id
	 */
	public static final int ATTACHMENT_SMILEY_ACTION_ID = 0;
	public static final int ATTACHMENT_PHOTO_ACTION_ID = 1;
	public static final int ATTACHMENT_PICTURE_ACTION_ID = 2;
	/**
	 * Location id 3, like smiley id 0, has no row in ATTACHMENT_PANEL_DATA, so that table holds
	 * only ids 1, 2 and 4.
	 */
	public static final int ATTACHMENT_LOCATION_ACTION_ID = 3;
	public static final int ATTACHMENT_COLLECT_ACTION_ID = 4;

	/**
	 * The row layout differs from the other tables: {id, label string, icon drawable, trailing 0},
	 * with the string before the drawable.
	 */
	public static final int[][] VOICE_MODE_ARR = {
			{ 0, R.string.voice_mode_original,
					R.drawable.sound_icon_soundtrack_selector, 0 },
			};

	/**
	 * An empty table, so any iteration over it yields no rows.
	 */
	public static final int[][] TOP_STYLE_ARR = {
	};
	
	/**
	 * Each row's first element equals its index and the matching WEBVIEW_SHARE_* constant, so that
	 * constant can index the row directly.
	 */
	public static final int[][] WEBVIEW_SHAREDATA = {
		   {0,R.drawable.webview_923_inner,R.string.webview_shareinner},
		   {1,R.drawable.webview_innerfriend_icon,R.string.webview_sharefriend},
		   {2,R.drawable.webview_923_weixin,R.string.webview_shareweixin},
		   {3,R.drawable.webview_923_friend,R.string.webview_shareweixincircle},
		   {4,R.drawable.webview_923_weibo,R.string.webview_shareweibo},
		   {5,R.drawable.webview_923_refresh,R.string.webview_refresh},
		   {6,R.drawable.webview_923_collect,R.string.webview_collect}
		   };
	
	
	public static final int WEBVIEW_SHARE_FORWARD =0;	//内转
	public static final int WEBVIEW_SHARE_FRIEND =1;	//内转朋友
	public static final int WEBVIEW_SHARE_WEIXIN =2;	//微信分享
	public static final int WEBVIEW_SHARE_WEIXINFRIEND =3;	//微信朋友圈
	public static final int WEBVIEW_SHARE_WEIBO =4;	//微博
	public static final int WEBVIEW_SHARE_REFRESH =5;	//刷新
	public static final int WEBVIEW_SHARE_COLLECT =6;	//收藏
	
	
	/**
	 * Column positions 0–3 used to index the rows of an assistant array.
	 */
	public static final int ID_INDEX_IN_ASSISTANT_ARR = 0;
	public static final int BM_INDEX_IN_ASSISTANT_ARR = 1;
	public static final int NAME_INDEX_IN_ASSISTANT_ARR = 2;
	public static final int MOOD_INDEX_IN_ASSISTANT_ARR = 3;
}
