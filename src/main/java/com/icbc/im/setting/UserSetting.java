/*
 * Persists six user settings under "user_" keys: whether the built-in emotion package is unpacked,
 * the do-not-disturb switch with its start and interval, and the voice and vibrate reminders.
 * loadData reads all six with their defaults, and saveData writes all six. Each save method
 * updates one setting and writes only its keys, so a change is stored without a full save.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 用户设置：内置表情包标志与服务端下发的提醒设置
 */
public class UserSetting extends BaseSetting {
	public static final boolean DEFAULT_HAS_INNER_EMOTION_PACKAGE = false;
	public static final boolean DEFAULT_NOT_DISTURB_ENABLE = false;
	public static final long DEFAULT_NOT_DISTURB_START = 0;
	public static final long DEFAULT_NOT_DISTURB_INTERVAL = 0;
	public static final boolean DEFAULT_VOICE_REMIND = true;
	public static final boolean DEFAULT_VIBRATE_REMIND = true;

	/** 内置表情包(IM.zip)是否已解压 */
	public boolean mHasInnerEmotionPackage;
	/** 免打扰是否开启 */
	public boolean mIsNotDisturbEnable;
	/** 免打扰开始时间 */
	public long mNotDisturbStart;
	/** 免打扰时长 */
	public long mNotDisturbInterval;
	/** 声音提醒 */
	public boolean mVoiceRemind;
	/** 振动提醒 */
	public boolean mVibrateRemind;

	private String mUserSettingFilePath;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	public UserSetting(Context context, String userSettingFilePath) {
		mUserSettingFilePath = userSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mUserSettingFilePath);
	}

	@Override
	public void loadData() {
		// A key missing from the file yields the default constant for it. A fresh file therefore
		// gives reminders on, do-not-disturb off and no unpacked package.
		mHasInnerEmotionPackage = mSharedPreferenceUtil.getBooleanValue("user_has_inner_emotion_package", DEFAULT_HAS_INNER_EMOTION_PACKAGE);
		mIsNotDisturbEnable = mSharedPreferenceUtil.getBooleanValue("user_not_disturb_enable", DEFAULT_NOT_DISTURB_ENABLE);
		mNotDisturbStart = mSharedPreferenceUtil.getLongValue("user_not_disturb_start", DEFAULT_NOT_DISTURB_START);
		mNotDisturbInterval = mSharedPreferenceUtil.getLongValue("user_not_disturb_interval", DEFAULT_NOT_DISTURB_INTERVAL);
		mVoiceRemind = mSharedPreferenceUtil.getBooleanValue("user_voice_remind", DEFAULT_VOICE_REMIND);
		mVibrateRemind = mSharedPreferenceUtil.getBooleanValue("user_vibrate_remind", DEFAULT_VIBRATE_REMIND);
	}

	@Override
	public void saveData() {
		mSharedPreferenceUtil.writeBooleanValue("user_has_inner_emotion_package", mHasInnerEmotionPackage);
		mSharedPreferenceUtil.writeBooleanValue("user_not_disturb_enable", mIsNotDisturbEnable);
		mSharedPreferenceUtil.writeLongValue("user_not_disturb_start", mNotDisturbStart);
		mSharedPreferenceUtil.writeLongValue("user_not_disturb_interval", mNotDisturbInterval);
		mSharedPreferenceUtil.writeBooleanValue("user_voice_remind", mVoiceRemind);
		mSharedPreferenceUtil.writeBooleanValue("user_vibrate_remind", mVibrateRemind);
	}

	/**
	 * Used when only the switch changes; start and interval keep their stored values.
	 */
	public void saveIsNotDisturbEnable(boolean enable) {
		mIsNotDisturbEnable = enable;
		mSharedPreferenceUtil.writeBooleanValue("user_not_disturb_enable", mIsNotDisturbEnable);
	}

	/**
	 * Sets start and interval together, so one call never leaves half of the pair unwritten.
	 */
	public void saveNotDisturbDuration(long start, long interval) {
		mNotDisturbStart = start;
		mNotDisturbInterval = interval;
		mSharedPreferenceUtil.writeLongValue("user_not_disturb_start", mNotDisturbStart);
		mSharedPreferenceUtil.writeLongValue("user_not_disturb_interval", mNotDisturbInterval);
	}

	/**
	 * Like the other save methods, this writes through at once rather than waiting for saveData.
	 */
	public void saveVoiceRemind(boolean remind) {
		mVoiceRemind = remind;
		mSharedPreferenceUtil.writeBooleanValue("user_voice_remind", mVoiceRemind);
	}

	/**
	 * Writes "user_vibrate_remind", the key that loadData reads into mVibrateRemind.
	 */
	public void savemVibrateRemind(boolean remind) {
		mVibrateRemind = remind;
		mSharedPreferenceUtil.writeBooleanValue("user_vibrate_remind", mVibrateRemind);
	}
}
