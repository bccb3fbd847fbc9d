/*
 * Holds a set of downloaded configuration strings plus the time of the last download, and mirrors
 * them in a SharedPreferenceUtil file. initData parses a server response, fills the fields and
 * persists them; loadData restores them from the file; clearData blanks them and persists the
 * blanks. Every public method except the constructor is synchronized on the instance, so a parse,
 * load, save or clear never interleaves with another on the same object. A private helper writes
 * six work-time entries from a JSON object into the system parameter table.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.pojo.HttpRespEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemCommonConfig extends BaseSetting {
	private SharedPreferenceUtil mSharedPreferenceUtil ;
	private String mSystemCommonConfigPath;
	
	public static final  String SYSTEMCOMMONCONFIG_REFRESHTIME = "refreshtime";
	public static final  String SYSTEMCOMMONCONFIG_WAPANDROIDURL = "WAPANDROIDURL";
	public static final  String SYSTEMCOMMONCONFIG_IMANDROIDURL = "IMAndroidUrl";
	public static final  String SYSTEMCOMMONCONFIG_IMMGRANDROIDURL = "IMMgrDownloadUrl";
	public static final  String SYSTEMCOMMONCONFIG_UPDATEFLAG = "UpdateFlag";
	public static final  String SYSTEMCOMMONCONFIG_MAINVERSIONNO = "MainVersionNo";
	public static final  String SYSTEMCOMMONCONFIG_MAINVERSIONFLAG = "MainVersionFlag";
	/**
	 * Value that loadData and clearData use for the download time when none is stored, and that
	 * marks it unset.
	 */
	public static long DEFAULT_LONG_VALUE = 0l;
	public static String DEFAULT_STRING_VALUE = "";
	
	//相关属性
	public long mLastDownloadTime;
	public String WAPAndroidUrl;
	public String IMAndroidUrl;
	public String IMMgrDownloadUrl;
	public String UpdateFlag;
	public String MainVersionNo;
	public String MainVersionFlag;
	

	/**
	 * Set to true by initData and never reset by any method shown here.
	 */
	public boolean recentDownLoadSuccessFlag = false;  //最近一次是否下载成功的标志，初始为失败
	
	/**
	 * Does not call loadData, so the fields stay null or zero until loadData or initData runs.
	 */
	public SystemCommonConfig(Context aContext,String inFilePath) {
		
		this.mSystemCommonConfigPath = inFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(aContext,mSystemCommonConfigPath);
	}
	//从返回实体中读取配置JSON，解析后保存
	public synchronized void initData(HttpRespEntity result ) {
		// Both are set before parsing, so a failed parse still leaves the flag true; only the time
		// is reset in the catch.
		this.recentDownLoadSuccessFlag = true;
		this.mLastDownloadTime = System.currentTimeMillis();
        String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
		JSONObject retJsonObjStr;
		try {
			retJsonObjStr = new JSONObject(retJsonString);
			JSONObject privateJson = retJsonObjStr.getJSONObject("PRIVATE");
			// The array is never kept; the call only throws if Record is missing or not an array,
			// which stops the parse before any field is assigned.
			privateJson.getJSONArray("Record");
			//PRIVATE里的配置信息WAPAndroidUrl,IMAndroidUrl,IMMgrDownloadUrl,UpdateFlag,MainVersionNo,MainVersionFlag
			this.WAPAndroidUrl = privateJson.getString("WAPAndroidUrl");
			this.IMAndroidUrl = privateJson.getString("IMAndroidUrl");
			this.IMMgrDownloadUrl = privateJson.getString("IMMgrDownloadUrl");
			this.UpdateFlag = privateJson.getString("UpdateFlag");
			this.MainVersionNo = privateJson.getString("MainVersionNo");
			this.MainVersionFlag = privateJson.getString("MainVersionFlag");
			// Reached only when all six keys were read; a missing key throws first, so nothing is
			// saved and fields assigned before it keep their new values.
			this.saveData();
		} catch (JSONException e) {
			// 数据错误时，重置下载时间
			this.mLastDownloadTime = 0;
		}
	}
	@Override
	public synchronized void loadData() {
		// A key absent from the file loads as 0 for the time and as an empty string for each text
		// field.
		mLastDownloadTime = mSharedPreferenceUtil.getLongValue(SYSTEMCOMMONCONFIG_REFRESHTIME, DEFAULT_LONG_VALUE);
		WAPAndroidUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_WAPANDROIDURL, DEFAULT_STRING_VALUE);
		IMAndroidUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_IMANDROIDURL, DEFAULT_STRING_VALUE);
		IMMgrDownloadUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_IMMGRANDROIDURL, DEFAULT_STRING_VALUE);
		UpdateFlag = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_UPDATEFLAG, DEFAULT_STRING_VALUE);
		MainVersionNo = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONNO, DEFAULT_STRING_VALUE);
		MainVersionFlag = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONFLAG, DEFAULT_STRING_VALUE);
	}

	@Override
	public synchronized void saveData() {
		// Every field is written, including the download time, so a saved time of 0 later loads
		// back as 0.
		mSharedPreferenceUtil.writeLongValue(SYSTEMCOMMONCONFIG_REFRESHTIME, mLastDownloadTime);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_WAPANDROIDURL, WAPAndroidUrl);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_IMANDROIDURL, IMAndroidUrl);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_IMMGRANDROIDURL, IMMgrDownloadUrl);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_UPDATEFLAG, UpdateFlag);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONNO, MainVersionNo);
		mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONFLAG, MainVersionFlag);
	}
	
	/**
	 * Resets the six text fields and the time, then saves, leaving recentDownLoadSuccessFlag
	 * unchanged.
	 */
	public synchronized void clearData() {
		WAPAndroidUrl = DEFAULT_STRING_VALUE;
		mLastDownloadTime =DEFAULT_LONG_VALUE;
		IMAndroidUrl = DEFAULT_STRING_VALUE;
		IMMgrDownloadUrl = DEFAULT_STRING_VALUE;
		UpdateFlag = DEFAULT_STRING_VALUE;
		MainVersionNo = DEFAULT_STRING_VALUE;
		MainVersionFlag = DEFAULT_STRING_VALUE;
		this.saveData();
	}
	
	/**
	 * Reads all six values before inserting any, so a missing key throws before the first insert
	 * and no rows are written.
	 */
	private void getManagerWorkTime(JSONObject privateJson) {
		String startTime0,startTime1,startTime2,endTime0,endTime1,endTime2,bigType;
		try {
			startTime0 = privateJson.getString("StartTime_01");
			startTime1 = privateJson.getString("StartTime_02");
			startTime2 = privateJson.getString("StartTime_03");
			endTime0 = privateJson.getString("EndTime_01");
			endTime1 = privateJson.getString("EndTime_02");
			endTime2 = privateJson.getString("EndTime_03");
			bigType = "MANAGEPARAM";
			// Rows go in start/end pairs per slot; the zero-based variable names map to the _01,
			// _02 and _03 suffixes.
			this.insertWorkTime(bigType, "STARTTIME_01", startTime0);
			this.insertWorkTime(bigType,"ENDTIME_01",endTime0);
			this.insertWorkTime(bigType,"STARTTIME_02",startTime1);
			this.insertWorkTime(bigType,"ENDTIME_02",endTime1);
			this.insertWorkTime(bigType,"STARTTIME_03",startTime2);
			this.insertWorkTime(bigType,"ENDTIME_03",endTime2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
			
		
	}
	/**
	 * Builds one SystemParam from a big type, small type and value, and hands it to the DAO
	 * singleton to insert.
	 */
	private void insertWorkTime(String bigTypeP,String smallTypeP,String value){
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(bigTypeP);
		systemParam.setParam_small_type(smallTypeP);
		systemParam.setParam_value(value);
		SystemParamDAO.getInstance().insertSystemParam(systemParam);
	}
	
}
