/*
 * Holds the current network type and IM connection state; only state changes are broadcast, and
 * setNetWorkType notifies no one.
 */
package com.icbc.im.network;

import com.icbc.im.center.DataMonitor;

/**
 * 网络状态。类型：2 WiFi，1 移动网络，0 无网络；状态：-1 无网络，0 有网络未连接IM，1 连接中，2 已登录。
 * 状态改变时通知DataMonitor（DATA_TYPE_NETWORK, ACT_TYPE_OPERATION_UPDATE）
 */
public class NetworkState {

	private byte mNetWorkType = 0;

	private byte mNetWorkState = -1;

	public void setNetWorkType(byte type) {
		mNetWorkType = type;
	}

	public void setNetWorkState(byte state) {
		// Setting the same state again sends no notification. The field starts at -1, so
		// isNetworkBad is true until the first state arrives.
		if (mNetWorkState != state) {
			mNetWorkState = state;
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NETWORK,
					DataMonitor.ACT_TYPE_OPERATION_UPDATE, state);
		}
	}

	public byte getNetworkState() {
		return mNetWorkState;
	}

	/**
	 * 没有网络
	 */
	public boolean isNetworkBad() {
		return mNetWorkState == -1;
	}

	/**
	 * IM已登录
	 */
	public boolean isNetworkConnected() {
		return mNetWorkState == 2;
	}

	public String getNetworkTypeString() {
		switch (mNetWorkType) {
		case 2:
			return "WIFI";
		case 1:
			return "MOBILE";
		default:
			return "NONE";
		}
	}
}
