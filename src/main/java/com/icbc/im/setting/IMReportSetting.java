/*
 * Stores a map from report point to count as one JSON object text under "report_data", with the
 * integer keys written as strings. loadData parses the text into mReportData, and saveData
 * serializes it back. Callers change the map in between through getReportData or setReportData.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能点统计数据：各统计点的次数，以JSON文本保存
 */
public class IMReportSetting extends BaseSetting {
	public static final String DEFAULT_REPORT_DATA = "";

	/** 统计点 -> 次数，null表示没有数据 */
	private HashMap<Integer, Integer> mReportData;

	private String mReportSettingFilePath;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	public IMReportSetting(Context context, String reportSettingFilePath) {
		mReportSettingFilePath = reportSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mReportSettingFilePath);
	}

	@Override
	public void loadData() {
		// Cleared first, so empty text or any parse error leaves mReportData null rather than a
		// partly read map.
		mReportData = null;
		String text = mSharedPreferenceUtil.getStringValue("report_data", DEFAULT_REPORT_DATA);
		if (text == null || "".equals(text)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			HashMap<Integer, Integer> data = new HashMap<Integer, Integer>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Integer.valueOf throws on a non-numeric key, which drops the whole load. For
				// example, {"5":3} gives key 5 with count 3.
				data.put(Integer.valueOf(key), json.getInt(key));
			}
			mReportData = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveData() {
		// A null map is saved as the default text, which loadData reads back as null.
		String text = DEFAULT_REPORT_DATA;
		if (mReportData != null) {
			JSONObject json = new JSONObject();
			try {
				for (Map.Entry<Integer, Integer> entry : mReportData.entrySet()) {
					json.put(String.valueOf(entry.getKey()), entry.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			text = json.toString();
		}
		mSharedPreferenceUtil.writeStringValue("report_data", text);
	}

	public HashMap<Integer, Integer> getReportData() {
		return mReportData;
	}

	/**
	 * null clears the data.
	 */
	public void setReportData(HashMap<Integer, Integer> reportData) {
		mReportData = reportData;
	}
}
