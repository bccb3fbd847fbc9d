/*
 * Exposes the current account's setting objects through public fields; initSettings builds all
 * four from per-account file paths, then loads their stored values.
 */
package com.icbc.im.manager;

import android.content.Context;

import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.setting.IMReportSetting;
import com.icbc.im.setting.ThemeSetting;
import com.icbc.im.setting.UserSetting;

/**
 * 用户设置管理器，持有当前账号的各项设置对象。<br>
 * 各字段在initSettings之前为null，调用方据此判断。
 */
public class SettingManager {

	/** 用户设置 */
	public UserSetting mUserSetting;

	/** 数据流量设置 */
	public DataFlowSetting mDataFlowSetting;

	/** 统计上报设置 */
	public IMReportSetting mIMReportSetting;

	/** 换肤设置 */
	public ThemeSetting mThemeSetting;

	/**
	 * 按账号文件名创建各项设置并读出已存的值；文件名由UserEnvCreator.initFolderPaths按当前账号生成。
	 */
	public void initSettings(Context context) {
		// The UserEnvCreator paths must already be set for the signed-in account. All four objects
		// are constructed before any loadData call.
		mUserSetting = new UserSetting(context, UserEnvCreator.ABS_USER_SETTING_FILE_PATH);
		mDataFlowSetting = new DataFlowSetting(context, UserEnvCreator.ABS_DATAFLOW_SETTING_FILE_PATH);
		mIMReportSetting = new IMReportSetting(context, UserEnvCreator.ABS_REPORT_SETTING_FILE_PATH);
		mThemeSetting = new ThemeSetting(context, UserEnvCreator.ABS_THEME_SETTING_FILE_PATH);
		mUserSetting.loadData();
		mDataFlowSetting.loadData();
		mIMReportSetting.loadData();
		mThemeSetting.loadData();
	}
}
