/*
 * Static wrapper around the SystemParamDAO singleton for reading and writing parameters keyed by a
 * big type and a small type, with separate calls for a default store and a common-DB store. Reads
 * return the DAO's map or single value, and a missing single value becomes an empty string.
 * Writers build a SystemParam and pass it to the DAO; the insert and update paths then also put
 * the value into the map that getSystemParamList returns.
 */
package com.icbc.im.manager;

import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.SystemParam;

import java.util.HashMap;

/**
 * 
 * @class SystemParamManager 
 * @brief System parameter manager class, following the manager specification
 *
 */
public class SystemParamManager{
	
	public static HashMap<String, String> getSystemParamList(){
		return SystemParamDAO.getInstance().querySysParam();
	}
	
	public static HashMap<String, String> getSystemParamListFromCommonDB(){
		return SystemParamDAO.getInstance().querySysParamFromCommonDB();
	}
	
	/**
	 * A null from the DAO becomes "", so callers never get null, and an absent parameter looks the
	 * same as one stored as empty.
	 */
	public static String getSystemParam(String big_type,String small_type){
		String newValue = SystemParamDAO.getInstance().queryOneSysParam(big_type, small_type);
		if(newValue == null){
			newValue = "";
		}
		return newValue;
	}
	
	public static String getSystemParamFromCommonDB(String big_type,String small_type){
		String newValue = SystemParamDAO.getInstance().queryOneSysParamFromCommonDB(big_type, small_type);
		if(newValue == null){
			newValue = "";
		}
		return newValue;
	}
	
	/**
	 * Static synchronized methods lock the class, so the writers here run one at a time, while the
	 * unsynchronized getters are not held off.
	 */
	public static synchronized void insertOrUpdateSystemParam(String big_type,String small_type,String value)
	{
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		systemParam.setParam_value(value);
		SystemParamDAO.getInstance().replaceSystemParam(systemParam);
		
		// The key joins the two types with an underscore: big_type "chat" and small_type "limit"
		// give "chat_limit".
		String key = big_type +"_"+small_type;
		getSystemParamList().put(key, value);		
	}
	
	public static synchronized void deleteSystemParamFromCommonDB(String big_type,String small_type)
	{
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		SystemParamDAO.getInstance().deleteSystemParamFromCommDB(systemParam);
	}
	
	/**
	 * Only the DAO is called here; nothing is removed from the map that getSystemParamList
	 * returns.
	 */
	public static synchronized void deleteSystemParam(String big_type,String small_type)
	{
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		SystemParamDAO.getInstance().deleteSystemParam(systemParam);
	}
	
	public static synchronized void updateSystemParam(String big_type,String small_type,String value)
	{
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		systemParam.setParam_value(value);
		SystemParamDAO.getInstance().updateSystemParam(systemParam);
		
		String key = big_type +"_"+small_type;
		getSystemParamList().put(key, value);		
	}

}
