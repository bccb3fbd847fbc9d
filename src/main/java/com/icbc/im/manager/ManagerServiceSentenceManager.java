/*
 * Keeps the local table of customer-manager service phrases in step with the server.
 * takeManagerServiceSentenceFromServer sends an I0009 request on a background HTTP task. When the
 * reply holds phrases, it replaces every local phrase and records the update date in the
 * system-parameter table. getServiceSentenceListByType reads the stored phrases for one business
 * type back from the DAO.
 */
package com.icbc.im.manager;

import com.icbc.im.dao.ManagerServiceSentenceDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ManagerServiceSentence;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户经理服务短语内容管理器,维护了客户经理服务短语内容<br>
 * 该类可以满足从服务端获取客户经理服务短语内容列表、按业务类型查询客户经理服务短语内容列表、将客户经理服务短语内容列表<br>
 * 保存到数据库
 */
public class ManagerServiceSentenceManager {

	/**
	 * 从服务端获取客户经理服务短语内容列表
	 */
	public void takeManagerServiceSentenceFromServer(String ICBCUserId){
		// The user id is sent as given, along with fixed channel, function-code and device-OS
		// values. No failure callback is passed, so a failed request changes nothing locally.
		HashMap<String, String> eparam = new HashMap<String, String>();
        eparam.put("Channel", "IM");
    	eparam.put("fCode", "I0009");
    	eparam.put("deviceos", "001");
    	eparam.put("ICBCUserid",ICBCUserId);
    	eparam.put("RETUAN_PACKAGE_TYPE", "1");
    	HttpReqEntity httpReqEntity = new HttpReqEntity();
		httpReqEntity.setReqParams(eparam);
		httpReqEntity.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(httpReqEntity,null,new AsyncSuccessCallBack(){
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				HashMap<String, String> privateMap= (HashMap<String, String>) result.getResultHashMap().get("privateMap");
				JSONArray jsonArray;
				try {
					// talkResult is expected as a JSON array string inside privateMap; a parse
					// error is caught below and leaves the table untouched.
					jsonArray = new JSONArray(privateMap.get("talkResult"));
					// An empty array keeps the existing phrases and the old update date; only a
					// non-empty reply clears the table first.
					if(jsonArray.length() > 0){
						//先删除本地客户经理服务短语内容
						ManagerServiceSentenceDAO.getInstance().deteleManagerServiceSentence();
					    for(int i = 0; i < jsonArray.length(); i++){
					    	// getString throws JSONException when a key is missing. That ends the
					    	// loop after the delete, keeping only the rows inserted so far and
					    	// skipping the update-date write.
					    	JSONObject json = jsonArray.getJSONObject(i);
					    	ManagerServiceSentence managerServiceSentence = new ManagerServiceSentence();
					    	managerServiceSentence.setSentenceTitle(json.getString("smsTitle"));
					    	managerServiceSentence.setSentenceBusiness(json.getString("tradeType"));
					    	managerServiceSentence.setSentenceContent(json.getString("smsContent"));
					    	ManagerServiceSentenceDAO.getInstance().insertManagerServiceSentence(managerServiceSentence);
					    }
						//保存客户经理服务短语的更新日期
					    SystemParam systemParam=new SystemParam();
						systemParam.setParam_big_type("Manager_Service");
						systemParam.setParam_small_type("Manager_Service_UpdateTime");
						systemParam.setParam_value(DateUtil.getDatefor8());
						// The date is stored under the Manager_Service big type and the
						// Manager_Service_UpdateTime small type, and is written only after every
						// row has been inserted.
						SystemParamDAO.getInstance().replaceSystemParam(systemParam);
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	
				
		}},null);
		asyncHttpTask.doExcute();
	}
	/**
	 * 通过业务类型查询客户经理服务短语内容
	 * @return managerServiceSentenceList 
	 */
	@SuppressWarnings("unused")
	private ArrayList<ManagerServiceSentence> getServiceSentenceListByType(String BusinessType){
		// Passes the business type straight to the DAO and returns its list unchanged.
		ArrayList<ManagerServiceSentence> managerServiceSentenceList =
				ManagerServiceSentenceDAO.getInstance().queryManagerServiceSentence(BusinessType);		
		return managerServiceSentenceList;
	}

}
