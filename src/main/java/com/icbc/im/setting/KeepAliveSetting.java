/*
 * Persists the heartbeat state that a watchdog checks: logon flag, last heartbeat time, expiry
 * duration and package name, each under its own "keepalive_" key. Every save method sets its field
 * and writes its key at once. Every load method, and getPackageName, re-reads the file and also
 * refreshes the field. loadData is the four reads in a row, and saveData writes all four fields.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 心跳状态，供守护服务判断应用是否需要重启。<br>
 * 服务可能在其他进程中读取，所以每次读取都直接读文件，不依赖IMApp。
 */
public class KeepAliveSetting extends BaseSetting {
	public static final boolean DEFAULT_LOGON_STATE = false;
	public static final long DEFAULT_LAST_KEEPALIVE_TIME = 0;
	public static final long DEFAULT_EXPIRE_TIME = 0;
	public static final String DEFAULT_PACKAGE_NAME = "";

	/** 是否已登录 */
	public boolean mLogonState;
	/** 上次心跳时间(ms) */
	public long mLastKeepAliveTime;
	/** 心跳过期时长(ms) */
	public long mExpireTime;
	/** 应用包名 */
	public String mPackageName = DEFAULT_PACKAGE_NAME;

	private String mFilePath;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	public KeepAliveSetting(Context context, String filePath) {
		mFilePath = filePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mFilePath);
	}

	@Override
	public void loadData() {
		mLogonState = loadLogonState();
		mLastKeepAliveTime = loadLastKeepAliveTime();
		mExpireTime = loadExpireTime();
		// getPackageName reads the stored value rather than the field, like the load methods do.
		mPackageName = getPackageName();
	}

	@Override
	public void saveData() {
		// These keys must match the ones used by the single-field save and load methods.
		mSharedPreferenceUtil.writeBooleanValue("keepalive_logon_state", mLogonState);
		mSharedPreferenceUtil.writeLongValue("keepalive_last_time", mLastKeepAliveTime);
		mSharedPreferenceUtil.writeLongValue("keepalive_expire_time", mExpireTime);
		mSharedPreferenceUtil.writeStringValue("keepalive_package_name", mPackageName);
	}

	public void saveLogonState(boolean logonState) {
		mLogonState = logonState;
		mSharedPreferenceUtil.writeBooleanValue("keepalive_logon_state", mLogonState);
	}

	public boolean loadLogonState() {
		mLogonState = mSharedPreferenceUtil.getBooleanValue("keepalive_logon_state", DEFAULT_LOGON_STATE);
		return mLogonState;
	}

	public void savePackageName(String packageName) {
		mPackageName = packageName;
		mSharedPreferenceUtil.writeStringValue("keepalive_package_name", mPackageName);
	}

	public String getPackageName() {
		// An unset key yields DEFAULT_PACKAGE_NAME, the same value the field starts with.
		mPackageName = mSharedPreferenceUtil.getStringValue("keepalive_package_name", DEFAULT_PACKAGE_NAME);
		return mPackageName;
	}

	public void saveLastKeepAliveTime(long time) {
		mLastKeepAliveTime = time;
		mSharedPreferenceUtil.writeLongValue("keepalive_last_time", mLastKeepAliveTime);
	}

	public long loadLastKeepAliveTime() {
		// Returns 0 when no time has been saved.
		mLastKeepAliveTime = mSharedPreferenceUtil.getLongValue("keepalive_last_time", DEFAULT_LAST_KEEPALIVE_TIME);
		return mLastKeepAliveTime;
	}

	/**
	 * Writes the same key that loadExpireTime reads, even though the method names differ.
	 */
	public void saveExpireKeepAliveTime(long expireTime) {
		mExpireTime = expireTime;
		mSharedPreferenceUtil.writeLongValue("keepalive_expire_time", mExpireTime);
	}

	public long loadExpireTime() {
		mExpireTime = mSharedPreferenceUtil.getLongValue("keepalive_expire_time", DEFAULT_EXPIRE_TIME);
		return mExpireTime;
	}
}
