/*
 * Shared constant keys: intent extras for a chosen province and city, result codes for the city
 * picker, and the preference file name and key that store the gesture-lock setting.
 */
package com.icbc.im.ui.activity.myinfo;

public class CommonValues
{
	/**
	 * 联系人列表选择的城市信息-省份区id
	 */
	public static final String INTENT_PROVINCE_ID= "province_id";
	
	/**
	 * 联系人列表选择的城市信息-省份区名称
	 */
	public static final String INTENT_PROVINCE_NAME= "province_name";
	/**
	 * 联系人列表选择的城市信息-城市名称
	 */
	public static final String INTENT_CITY_NAME= "city_name";
	
	/**
	 * 没有城市信息
	 */
	public static final int RESULT_NO_CITIES= 0x00000100;
	/**
	 * 显示城市信息
	 */
	public static final int RESULT_NORMAL= 0x00001000;
	
	/**
	 * 保存手势图案锁状态的配置项名称
	 */
	public static final String PREFERENCE_GESTURE_LOCK= "gesture_lock";
	
	/**
	 * 保存手势图案锁状态的键值（Key）
	 */
	public static final String KEY_USE_GESTURE_LOCK= "use_gesture_lock";
}
