/*
 * Turns Wi-Fi on and joins a network from an SSID and password through the system WifiManager.
 */
package com.icbc.im.network.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * WiFi连接
 */
public class WifiAdmin {

	/** 加密方式 */
	public enum WifiCipherType {
		WIFICIPHER_WPA
	}

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 生成网络配置
	 */
	public WifiConfiguration createWifiInfo(String SSID, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID and preSharedKey in double quotes. A type
		// other than WPA, including null, adds no key management.
		config.SSID = "\"" + SSID + "\"";
		if (type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * 添加网络并连接
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// -1 means the system rejected the config, so enableNetwork is not tried; true asks it to
		// disable other networks while connecting.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
