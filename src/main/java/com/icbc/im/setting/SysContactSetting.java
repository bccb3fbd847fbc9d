/*
 * Keeps two contact-sync values, an address version number and a completion flag, and persists
 * them through a SharedPreferenceUtil bound to the given file path. The constructor loads both
 * values at once, so the public fields hold stored values as soon as the object exists. Each
 * single-value save method updates its field and writes only that key, while saveData writes both.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 通讯录设置管理类
 */
public class SysContactSetting extends BaseSetting 
{

	/**
	 * 用户通讯录服务地址版本号
	 */
	public long mUserServerAddressVersion;
	/**
	 * Stored as int but widened to long when read, so a version that was never saved reads back as
	 * -1.
	 */
	public static int DEFAULT_USER_SERVER_ADDRESS_VERSION = -1;
	
	/**
	 * 是否完成大电飞聊用户匹配
	 */
	public boolean mIsFetchComplete;
	public static boolean DEFAULT_FETCH_COMPLETE = false;
	

	String mUserSettingFilePath;
	
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	/**
	 * Loads right after building the preference helper, which must exist before loadData runs.
	 */
	public SysContactSetting(Context context,String userSettingFilePath)
	{
		this.mUserSettingFilePath = userSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context,mUserSettingFilePath);
		this.loadData();
	}
	@Override
	public void loadData() {
		mUserServerAddressVersion = mSharedPreferenceUtil.getLongValue("user_server_addressversion", DEFAULT_USER_SERVER_ADDRESS_VERSION);
		mIsFetchComplete = mSharedPreferenceUtil.getBooleanValue("user_fetch_feiliao_complete", DEFAULT_FETCH_COMPLETE);
	}

	@Override
	public void saveData() {
		mSharedPreferenceUtil.writeLongValue("user_server_addressversion", mUserServerAddressVersion);
		mSharedPreferenceUtil.writeBooleanValue("user_fetch_feiliao_complete", mIsFetchComplete);
	}
	
	/**
	 * 保存通讯录版本号
	 * @param version
	 */
	public void saveUserServerAddressVersion(long version)
	{
		this.mUserServerAddressVersion = version;
		// Writes only this key; the completion flag on disk is left as it was.
		mSharedPreferenceUtil.writeLongValue("user_server_addressversion", mUserServerAddressVersion);
	}
	/**
	 * 保存用户飞聊匹配是否完成标志
	 * @param isFetchComplete
	 */
	public void saveFetchCompleteFlag(boolean isFetchComplete)
	{
		this.mIsFetchComplete = isFetchComplete;
		// Writes only this key, so a version change held only in memory is not persisted here.
		mSharedPreferenceUtil.writeBooleanValue("user_fetch_feiliao_complete", mIsFetchComplete);
	}
}
