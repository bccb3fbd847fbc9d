/*
 * Refreshes server configuration into local system-parameter storage once per day. Each public get
 * method reads a stored date for its topic. When that date is empty, or falls on a different day
 * from DateUtil.getDatefor8(), it starts a fetch, either here or in another manager reached
 * through IMApp. Every fetch defined here posts a map with Channel IM and an fCode to the service
 * servlet on a BackThreadHttpServices task. Most success callbacks parse the PRIVATE object from
 * RETUAN_JSON_STRING, write results through the DAOs and stamp the topic's date, so later checks
 * on the same day skip. takeAppParam also drives updateURL, upadateFunCode and getManagerWorkTime
 * and reports to the optional BackConfigListener, while updateAppVersion passes its flag to the
 * static updateVersion dialog flow.
 */
package com.icbc.im.manager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.SystemTransCodeDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.SystemTransCode;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.TimeUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns its own assist manager and user-card engine. Only takeAppParam reports to the
 * listener.
 */
public class BackConfigManager {

	/**
	 * Null until setBackConfigListener is called. Every use checks for null, so without a listener
	 * no callback happens.
	 */
	BackConfigListener backConfigListener = null;

	/**
	 * Created with argument 0 and kept for the life of this manager. It collects numeric user ids
	 * through appendUserId in takeCustomerParamFromServer.
	 */
	private UserCardEnginer userCardEnginer = new UserCardEnginer(0);

	private BackConfigAssistManager backConfigAssistManager;

	public BackConfigManager() {
		// Created once per manager, so downLoadConfigParaFromServer and getBackConfigAssistManager
		// work on the same queue.
		backConfigAssistManager = new BackConfigAssistManager();

	}

	/**
	 * Replaces any earlier listener. Passing null turns off the takeAppParam callbacks.
	 */
	public void setBackConfigListener(BackConfigListener backConfigListener) {
		this.backConfigListener = backConfigListener;
	}

	/**
	 * 从服务器端下载配置信息
	 */
	public void downLoadConfigParaFromServer(boolean isRandom) {

		IMLog.i("downLoadConfigParaFromServer===", DateUtil.getNowDate());

		// The order is fixed: random flag, then queue, then first send time. With isRandom the
		// start delay is the utility's random value times 1000, so a random value of 5 gives 5000;
		// otherwise it is the fixed value 1.
		backConfigAssistManager.setRandom(isRandom);
		// 组装队列
		backConfigAssistManager.initQueue();
		// 开始执行
		if (isRandom) {

			// 设置开始时间
			backConfigAssistManager.setNextSendTaskTime(ICBCUtil.getRandom()
					* 1000);

		} else {
			// 设置开始时间
			backConfigAssistManager.setNextSendTaskTime(1L);
		}
	}

	/**
	 * Returns the same assist manager that downLoadConfigParaFromServer configured.
	 */
	public BackConfigAssistManager getBackConfigAssistManager() {
		return backConfigAssistManager;
	}

	/**
	 * 获取敏感词最新内容
	 * 
	 * 
	 */
	public void getSensiContent() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager
				.getSystemParam(
						"Manager_Sensitive_Content",
						"Manager_Sensitive_Content_UpdateTime");
		// An empty stored date means no refresh has been recorded, so the fetch runs
		// unconditionally. Otherwise it runs only when the stored date and DateUtil.getDatefor8()
		// fall on different days.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {
				// 重新取敏感词汇内容
				IMApp.getInstance().getSensitiveContentManager()
						.takeSensitiveContentFromServer();
			}

		} else {

			IMApp.getInstance().getSensitiveContentManager()
					.takeSensitiveContentFromServer();
		}
	}

	/**
	 * 获取转发按钮映射关系
	 * 
	 * 
	 */
	public void getForwardConfig() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"Forward_Config",
				"Forward_Config_UpdateTime");
		// takeForwardConfigFromServer writes this date only when the server sends SameVersionFlag
		// 0 with at least one record. After any other reply the date stays unchanged, and the next
		// call fetches again.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				takeForwardConfigFromServer();
			}

		} else {

			takeForwardConfigFromServer();
		}
	}

	/**
	 * 更新理财师服务语句
	 * 
	 * 
	 */
	public void getManagerSentence() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"Manager_Service",
				"Manager_Service_UpdateTime");

		// The date is stored under Manager_Service, while the fetch itself is delegated with the
		// own card's id as a string.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				IMApp.getInstance()
						.getMangerServiceSentenceManager()
						.takeManagerServiceSentenceFromServer(
								String.valueOf(IMApp.getInstance()
										.getContactManager().getSelfCard()
										.getIcbc_user_id()));
			}

		} else {

			IMApp.getInstance()
					.getMangerServiceSentenceManager()
					.takeManagerServiceSentenceFromServer(
							String.valueOf(IMApp.getInstance()
									.getContactManager().getSelfCard()
									.getIcbc_user_id()));
		}
	}

	/**
	 * 更新客户参数，屏蔽开关，负责客户，客户工休时间
	 * 
	 * 
	 */
	public void getCustomerParam() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"Customer_Param",
				"Customer_Param_Update_time");

		// takeCustomerParamFromServer writes Customer_Param_Update_time after any reply it can
		// parse, even one with an empty Record. Such a reply therefore suppresses further fetches
		// that day.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				takeCustomerParamFromServer();
			}

		} else {
			takeCustomerParamFromServer();
		}
	}

	/**
	 * 更新客户经理参数
	 * 
	 */
	public void getCustomeManagerParam() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"Customer_Manager_Param",
				"Customer_Manager_Param_Update_time");

		// Customer_Manager_Param_Update_time is written only when every top-level key of the reply
		// is present. If a key is missing, the date stays unset and the next call fetches again.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {
				takeCustomerManagerParamFromServer();
			}

		} else {

			takeCustomerManagerParamFromServer();
		}
	}

	/**
	 * 获取App应用 参数
	 * 
	 * 
	 */
	public void getAppParam() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING",
				"app_param");

		// Unlike the other checks, this date is read from the common database. That matches
		// updateAppParamTime, which writes app_param there with replaceCommonDBSystemParam.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {
				takeAppParam();
			}

		} else {
			takeAppParam();
		}
	}

	/**
	 * 获取App最新版本号
	 * 
	 * 
	 */
	public void getAppVersion() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"VERSIONSETTING",
				"VERSION_UPDATE_TIME");

		// updateAppVersion stamps VERSION_UPDATE_TIME as soon as a reply arrives, before it looks
		// at UpdateFlag. A successful check is therefore not repeated from here on the same day.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				updateAppVersion();
			}

		} else {

			updateAppVersion();
		}
	}

	/**
	 * 获取系统地区
	 * 
	 * 
	 */
	public void getSystemArea() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"VERSIONSETTING",
				"SYSTEM_AREA_UPDATE_TIME");
		// get self UserCard
		UserCard userCard = IMApp.getInstance().getContactManager()
				.getSelfCard();
		// The self card is read before the date test. A null card skips the fetch in both
		// branches, and this method never writes the stored date itself.
		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				if (userCard != null) {
					userCard.takeSystemAreaFromServer();
				}

			}

		} else {

			if (userCard != null) {
				userCard.takeSystemAreaFromServer();
			}
		}
	}

	/**
	 * 获取图文消息静态化同步到公共接口第三方
	 * 
	 * 
	 */
	public void geteImageTextStaticToPublic() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"VERSIONSETTING",
				"IMAGE_TEXT_STATIC_UPDATE_TIME");

		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				IMApp.getInstance().getContactPublicMessageOperateManager()
						.updateImageTextStaticToPublic();

			}

		} else {

			IMApp.getInstance().getContactPublicMessageOperateManager()
					.updateImageTextStaticToPublic();
		}

	}

	/**
	 * 获取公共账号第三方的关注排序
	 * 
	 * 
	 */
	public void getPublicAccountTopIndex() {
		// 判断是否已经更新
		// 获取最后更新时间
		String lastUpdateTime = SystemParamManager.getSystemParam(
				"big_type_public_account",
				"small_type_public_account_top");

		if (!TextUtils.isEmpty(lastUpdateTime)) {

			boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
					DateUtil.getDatefor8());

			if (!isSameDay) {

				IMApp.getInstance().getPublicThirdAcountManager()
						.takePublicAccountTopIndexFromServer();
			}

		} else {

			IMApp.getInstance().getPublicThirdAcountManager()
					.takePublicAccountTopIndexFromServer();
		}
	}

	/**
	 * 取转发按钮映射关系
	 * 
	 */
	public void takeForwardConfigFromServer() {

		// The highest stored forward-config version is sent with the request. A null or empty
		// version is sent as 0.
		String version = ForwardConfigDAO.getInstance().queryForwardMaxVersion();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0024");
		if (version != null && !"".equals(version)) {
			params.put("Version", version);
		} else {
			params.put("Version", "0");
		}
		params.put("OSType", "1");
		params.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity req = new HttpReqEntity();

		req.setReqParams(params);

		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						// The body is JSON text under RETUAN_JSON_STRING, with SameVersionFlag and
						// Record inside PRIVATE. A missing key throws JSONException, which is
						// printed and stops processing; rows replaced before the failing one stay
						// stored.
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");

						try {
							JSONObject jsonObjLoginInfo = new JSONObject(
									retJsonString);
							JSONObject jsonObjPrivateLoginInfo = jsonObjLoginInfo
									.getJSONObject("PRIVATE");

							String SameVersionFlag = jsonObjPrivateLoginInfo
									.getString("SameVersionFlag");
							// Only SameVersionFlag 0 carries records. Any other value leaves both
							// the table and the update date untouched.
							if ("0".equals(SameVersionFlag)) {
								JSONArray jsonArray = jsonObjPrivateLoginInfo
										.getJSONArray("Record");
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject itemObj = jsonArray
												.getJSONObject(i);
										ForwardConfig forwardConfig = new ForwardConfig();
										forwardConfig
												.setFuncNo(itemObj
														.getString("FuncNo"));
										forwardConfig
												.setForwardChannel(itemObj
														.getString("Channel"));
										forwardConfig
												.setForwardServer(itemObj
														.getString("FuncUrlIpPort"));
										forwardConfig
												.setForwardSwitch(itemObj
														.getString("Switch"));
										forwardConfig
												.setForceCheck(itemObj
														.getString("ForceCheck"));
										forwardConfig
												.setMenuType(itemObj
														.getString("MenuType"));
										String type = itemObj
												.getString("Type");
										forwardConfig.setForwardType(type);
										// A Type 2 row with a non-empty MenuId targets that
										// MenuId; every other row targets its Url. Example: Type 2
										// with MenuId M7 gives target M7, and Type 1 gives its
										// Url. For a Type 2 row with no MenuId key, getString
										// throws and the loop ends.
										if ("2".equals(type)
												&& itemObj
														.getString("MenuId") != null
												&& !""
														.equals(itemObj
																.getString("MenuId"))) {
											forwardConfig
													.setForwardTarget(itemObj
															.getString("MenuId"));
										} else {
											forwardConfig
													.setForwardTarget(itemObj
															.getString("Url"));
										}

										forwardConfig
												.setFuncDesc(itemObj
														.getString("FuncDesc"));
										forwardConfig
												.setMenuLevel(itemObj
														.getString("Level"));

										forwardConfig
												.setChannelId(itemObj
														.getString("ChannelId"));
										forwardConfig
												.setsVersionNo(itemObj
														.getString("VersionNo"));
										forwardConfig
												.setsOSFlag(itemObj
														.getString("OSFlag"));
										forwardConfig
												.setsShareFlag(itemObj
														.getString("ShareFlag"));
										// Each row is replaced as soon as it is parsed, not after
										// the whole array has been read.
										ForwardConfigDAO.getInstance()
												.replaceForwardConfig(
														forwardConfig);

									}
									// The date is stamped only after the loop completes, and only
									// when Record had rows.
									SystemParam sysParam = new SystemParam();
									sysParam.setParam_big_type("Forward_Config");
									sysParam.setParam_small_type("Forward_Config_UpdateTime");
									sysParam.setParam_value(DateUtil
											.getDatefor8());
									SystemParamDAO.getInstance()
											.replaceSystemParam(sysParam);

								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, null);
		asyncHttpTask.doExcute();
	}

	/**
	 * 取客户参数
	 * 
	 */
	public void takeCustomerParamFromServer() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0034");
		// The request is sent only when the own card's id is non-empty. Otherwise nothing is
		// stored, so the next daily check tries again.
		String icbcUserId = IMApp.getInstance()
				.getContactManager().getSelfCard().getIcbc_user_id();
		if (icbcUserId != null && !"".equals(icbcUserId)) {
			params.put("ICBCUserId", icbcUserId);
			params.put("RETUAN_PACKAGE_TYPE", "1");
			HttpReqEntity req = new HttpReqEntity();

			req.setReqParams(params);

			req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
					req, null, new AsyncSuccessCallBack() {

						@Override
						public void onCallBack(HttpRespEntity result) {
							String stringValue = result.getStringValue("RETUAN_JSON_STRING");
							try {
								JSONObject jsonObjLoginInfo = new JSONObject(
										stringValue);
								JSONObject jsonObjPrivateLoginInfo = jsonObjLoginInfo
										.getJSONObject("PRIVATE");
								// SocialBlackFlag and Record are both read before clearData. A
								// reply missing either key throws before any stored relationship
								// row is removed.
								String sSocialBlackFlag = jsonObjPrivateLoginInfo
										.getString("SocialBlackFlag");
								
								JSONArray jsonArray = jsonObjPrivateLoginInfo
										.getJSONArray("Record");
								// Holds the comma-joined ids of type 2 managers that are neither
								// friends nor blocked friends. It stays null when there are none,
								// which skips the follow-up request.
								String mBuddyIds = null;
								// Runs before the length check, so it is called even when Record
								// is empty.
								ContactICBCRelationShipDAO.getInstance().clearData();
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject itemObj = jsonArray
												.getJSONObject(i);

										String sIMUserId = itemObj
												.getString("IMUserid");
										String sRemindFlag = itemObj
												.getString("RemindFlag");
										String sRemindInfo = itemObj
												.getString("RemindInfo");
										String sManagerType = itemObj
												.getString("MgrType");
										String sManagerVisible = itemObj
												.getString("VisibleFlag");

										ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
										contactICBCRelationShip
												.setUser_id(sIMUserId);
										// Every row from this reply gets relation type 11, whereas
										// takeCustomerManagerParamFromServer stores the server's
										// RoleType.
										contactICBCRelationShip
												.setRelation_type("11");
										contactICBCRelationShip
												.setWorktime_switch(sRemindFlag);
										contactICBCRelationShip
												.setRemind_content(sRemindInfo);
										contactICBCRelationShip
												.setManager_type(sManagerType);
										contactICBCRelationShip
												.setManager_visible(sManagerVisible);
										// An id that parses as a long goes to the user-card engine
										// with argument 2. The row is inserted below whether or
										// not the id parsed.
										try {
											userCardEnginer.appendUserId(
													Long.valueOf(contactICBCRelationShip
															.getUser_id()),
													2);
										} catch (NumberFormatException exp) {
											// An id that is not a number is not appended.
										}
										ContactICBCRelationShipDAO
												.getInstance().insertContactICBCRelationShip(
														contactICBCRelationShip);

										if ("2"
												.equals(sManagerType)) {

											// A non-numeric id is looked up as -1. Unless a
											// contact has that id it counts as not found, and its
											// raw text is still added to mBuddyIds.
											long tmpUserid;
											try {
												tmpUserid = Long.valueOf(contactICBCRelationShip
														.getUser_id());
											} catch (NumberFormatException exp) {
												tmpUserid = -1;
											}

											ContactFriend mContactFriend = IMApp
													.getInstance()
													.getContactManager()
													.getContactFriendByUserId(
															tmpUserid);
											if (mContactFriend == null) {
												mContactFriend = IMApp
														.getInstance()
														.getContactManager()
														.getContactBlockFriendByUserId(
																tmpUserid);
											}

											if (mContactFriend == null) {

												// Example: unknown managers 101 and then 205 build
												// 101,205.
												if (mBuddyIds == null) {
													mBuddyIds = sIMUserId;
												} else {
													mBuddyIds = mBuddyIds + ","
															+ sIMUserId;
												}

											}
										}

									}

									// 提交不在好友列表中的理财师，成功后刷新好友列表
									if (mBuddyIds != null) {
										try {

											// This map is local to the callback. The I0048 request
											// sends OperType 1, the joined BuddyIds and the own
											// card's user_id, not the id used for I0034.
											HashMap<String, String> params = new HashMap<String, String>();
											params.put(
													"Channel",
													"IM");
											params.put(
													"fCode",
													"I0048");
											params.put(
													"OperType",
													"1");
											params.put("IMUserId",
													String.valueOf(IMApp
															.getInstance()
															.getContactManager()
															.getSelfCard()
															.getUser_id()));
											params.put(
													"BuddyIds",
													mBuddyIds);
											params.put(
													"RETUAN_PACKAGE_TYPE",
													"1");

											// 提交请求
											final HttpReqEntity req = new HttpReqEntity();

											req.setReqParams(params);

											req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

											BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
													req, null,
													new AsyncSuccessCallBack() {

														@Override
														public void onCallBack(
																HttpRespEntity result) {
															// On success the friend list is reloaded with -1L. A
															// failure passes the null failed callback, and any
															// exception thrown while building the request is
															// swallowed below.
															IMApp.getInstance()
																	.getContactManager()
																	.getFriendListICBC(
																			-1L);

														}
													}, null);

											asyncHttpTask.doExcute();
										} catch (Exception exp) {
										}
									}
								}
								// These writes run after the loop whether or not Record had rows.
								// The same SystemParam object is then filled again for the social
								// block switch under big_type_SELF_PARAM.
								SystemParam sysParam = new SystemParam();
								sysParam.setParam_big_type("Customer_Param");
								sysParam.setParam_small_type("Customer_Param_Update_time");
								sysParam.setParam_value(DateUtil.getDatefor8());
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);
								
								sysParam.setParam_big_type("big_type_SELF_PARAM");
								sysParam.setParam_small_type("small_type_self_param_social_block_switch");
								sysParam.setParam_value(sSocialBlackFlag);
								SystemParamDAO.getInstance().replaceSystemParam(sysParam);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},null);
			asyncHttpTask.doExcute();
		}
	}

	/**
	 * 取客户经理参数
	 * 
	 */
	public void takeCustomerManagerParamFromServer() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0032");
		String icbcUserId = IMApp.getInstance()
				.getContactManager().getSelfCard().getIcbc_user_id();
		if (icbcUserId != null && !"".equals(icbcUserId)) {
			params.put("ICBCUserId", icbcUserId);
			params.put("RETUAN_PACKAGE_TYPE", "1");
			HttpReqEntity req = new HttpReqEntity();

			req.setReqParams(params);

			req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
					req, null, new AsyncSuccessCallBack() {

						@Override
						public void onCallBack(HttpRespEntity result) {
							String retJsonString = result
									.getStringValue("RETUAN_JSON_STRING");

							try {
								JSONObject jsonObjLoginInfo = new JSONObject(
										retJsonString);
								JSONObject jsonObjPrivateLoginInfo = jsonObjLoginInfo
										.getJSONObject("PRIVATE");
								JSONArray jsonArray = jsonObjPrivateLoginInfo
										.getJSONArray("Record");
								// All five flags and Record are read before the first write, so a
								// missing key means nothing from this reply is stored, the date
								// included.
								String sCreatGroupFlag = jsonObjPrivateLoginInfo
										.getString("CreatGroupFlag");
								String sManageCustFlag = jsonObjPrivateLoginInfo
										.getString("ManageCustFlag");
								String sRemindFlag = jsonObjPrivateLoginInfo
										.getString("RemindFlag");
								String sRemindInfo = jsonObjPrivateLoginInfo
										.getString("RemindInfo");
								String sSocialBlackFlag = jsonObjPrivateLoginInfo
										.getString("SocialBlackFlag");

								// The update date is written first, then the four manager flags,
								// then the social block switch, each by refilling this one
								// SystemParam object.
								SystemParam sysParam = new SystemParam();
								sysParam.setParam_big_type("Customer_Manager_Param");
								sysParam.setParam_small_type("Customer_Manager_Param_Update_time");
								sysParam.setParam_value(DateUtil.getDatefor8());
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);

								sysParam.setParam_big_type("Customer_Manager_Param");
								sysParam.setParam_small_type("Customer_Manager_Param_Create_Group_Switch");
								sysParam.setParam_value(sCreatGroupFlag);
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);

								sysParam.setParam_big_type("Customer_Manager_Param");
								sysParam.setParam_small_type("Customer_Manager_Param_Have_Customer");
								sysParam.setParam_value(sManageCustFlag);
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);

								sysParam.setParam_big_type("Customer_Manager_Param");
								sysParam.setParam_small_type("Customer_Manager_Param_Not_Work_Time_Switch");
								sysParam.setParam_value(sRemindFlag);
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);

								sysParam.setParam_big_type("Customer_Manager_Param");
								sysParam.setParam_small_type("Customer_Manager_Param_Not_Work_Time_Remind_Content");
								sysParam.setParam_value(sRemindInfo);
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);
								
								sysParam.setParam_big_type("big_type_SELF_PARAM");
								sysParam.setParam_small_type("small_type_self_param_social_block_switch");
								sysParam.setParam_value(sSocialBlackFlag);
								SystemParamDAO.getInstance().replaceSystemParam(
										sysParam);

								// Rows are inserted here without any clearing first, and each
								// takes the server's RoleType as its relation type.
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject itemObj = jsonArray
												.getJSONObject(i);

										String sIMUserid = itemObj
												.getString("IMUserid");
										String sRoleType = itemObj
												.getString("RoleType");

										ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
										contactICBCRelationShip
												.setUser_id(sIMUserid);
										contactICBCRelationShip
												.setRelation_type(sRoleType);
										ContactICBCRelationShipDAO
												.getInstance().insertContactICBCRelationShip(
														contactICBCRelationShip);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},null);
			asyncHttpTask.doExcute();
		}
	}

	/**
	 * 取服务器参数
	 * 
	 * @param bigType
	 * @param smallType
	 */
	public void takeICBCServerIPAddressFromServer(String bigType,
			String smallType) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0006");
		// The arguments go out as parabcode and paralcode, and page 1 is requested with page size
		// 999999. The reply is read as flat fields rather than JSON, and the codes it returns, not
		// the arguments, decide which parameter is replaced.
		params.put("parabcode", bigType);
		params.put("paralcode", smallType);
		params.put("Page", "1");
		params.put("PageSize", "999999");
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						String parabcode = result
								.getStringValue("parabcode");
						String paralcode = result
								.getStringValue("paralcode");
						String paravalue = result
								.getStringValue("paravalue");

						SystemParam sysParam = new SystemParam();
						sysParam.setParam_big_type(parabcode);
						sysParam.setParam_small_type(paralcode);
						sysParam.setParam_value(paravalue);
						SystemParamDAO.getInstance().replaceSystemParam(
								sysParam);
					}
				}, null);
		asyncHttpTask.doExcute();
	}

	/**
	 * 更新APP 版本号
	 * 
	 */
	public void updateAppVersion() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0057");
		params.put("VersionType", "IMANDROID");

		// The version sent is the fixed text 1.0.2 with type IMANDROID, the same pair takeAppParam
		// sends.
		params.put("VersionNo", "1.0.2");
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {

						// The date is stamped before UpdateFlag is read, so any successful reply
						// counts as today's check, whatever the flag says.
						SystemParam sysParam = new SystemParam();
						sysParam.setParam_big_type("VERSIONSETTING");
						sysParam.setParam_small_type("VERSION_UPDATE_TIME");
						sysParam.setParam_value(DateUtil.getDatefor8());
						SystemParamDAO.getInstance().replaceSystemParam(
								sysParam);

						String IMUrl = result
								.getStringValue("IMAndroidUrl");

						// 更新标志
						String UpdateFlag = result
								.getStringValue("UpdateFlag");

						// UpdateFlag 1 shows the update dialog. Any other value, null included,
						// shows nothing.
						updateVersion(UpdateFlag, IMUrl);

					}
				}, null);
		asyncHttpTask.doExcute();
	}

	/**
	 * 获取APP参数
	 **/
	public void takeAppParam() {

		// 清空原来的秘钥值
		SystemParamManager.deleteSystemParamFromCommonDB(
				"SecretKey",
				"EncRandom");

		// EncRandom was removed from the common database just above, before the request. It is
		// written back only when the reply's PRIVATE object is non-empty, so after a failed
		// request the key stays absent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0046");
		params.put("VersionType", "IMANDROID");
		params.put("VersionNo", "1.0.2");
		// DeviceToken is the device id as text with the character 1 appended; an id of 12345 would
		// be sent as 123451.
		params.put("DeviceToken", String.valueOf(ICBCUtil
				.getIMDeviceId()) + "1");

		// The highest stored function-code version is sent, and upadateFunCode later reads
		// SameFCodeVersionFlag and Record from the reply.
		params.put("FCodeVersion", SystemTransCodeDAO
				.getInstance().queryFCodeMaxVersion());
		params.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");
						try {
							JSONObject jsonObjLoginInfo = new JSONObject(
									retJsonString);
							JSONObject jsonObj = jsonObjLoginInfo
									.getJSONObject("PRIVATE");
							// An empty PRIVATE object skips the key, URL, date and function-code
							// updates, but work times are still attempted and the listener still
							// gets success. Inside the block the order is key, URLs, app_param
							// date, function codes. updateURL catches its own JSON errors, so the
							// date is stamped even when a URL key is missing.
							if (jsonObj.length() > 0) {

								// 更新appparam 信息
								String sEncRandom = jsonObj
										.getString("EncRandom");
								SystemParam systemParam_sEncRandom = new SystemParam();
								systemParam_sEncRandom
										.setParam_big_type("SecretKey");
								systemParam_sEncRandom
										.setParam_small_type("EncRandom");
								systemParam_sEncRandom.setParam_value(sEncRandom);
								SystemParamDAO.getInstance()
										.replaceCommonDBSystemParam(
												systemParam_sEncRandom);

								// 更新URL
								updateURL(jsonObj);

								// 更新APP time
								updateAppParamTime();

								// 更新交易码
								upadateFunCode(jsonObj);
							}
							// getManagerWorkTime catches its own JSONException, so the listener is
							// still reached when work times are missing. Only a JSONException
							// thrown directly in this callback, such as a missing PRIVATE or
							// EncRandom, skips both listener calls.
							getManagerWorkTime(jsonObj);
							
							if (backConfigListener != null) {
								backConfigListener.successesCallBack();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						// The failure path only notifies the listener. The key deleted before the
						// request is not restored.
						if (backConfigListener != null) {
							backConfigListener.failedCallBack();
						}
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 过程监听
	 * 
	 * 
	 */
	public interface BackConfigListener {
		/**
		 * Called after a takeAppParam reply has been parsed; failedCallBack is called when that
		 * request fails.
		 */
		public void successesCallBack();

		public void failedCallBack();
	}

	/**
	 * 判断是否更新版本，如果更新，弹出更新提示
	 * 
	 * @param UpdateFlag
	 *            更新标志
	 * @param Url
	 *            连接
	 */
	public static void updateVersion(String UpdateFlag, final String Url) {

		// Any flag other than the exact text 1 returns without showing anything.
		if ("1".equals(UpdateFlag)) {

			DialogFactory.createYesNoWarningDialog(
					IMApp.getInstance().getApplicationContext(),
					0, IMApp.getInstance()
							.getApplicationContext()
							.getString(R.string.check_version), IMApp
							.getInstance().getApplicationContext()
							.getString(R.string.check_version_force), IMApp
							.getInstance().getApplicationContext()
							.getString(R.string.check_version_button), IMApp
							.getInstance().getApplicationContext()
							.getString(R.string.cancel), 0,
					new DialogFactory.WarningDialogAdapter() {

						@Override
						public void onWarningDialogOK(int id) {

							Uri uri = Uri.parse(Url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							// The activity is started from the application context, which Android
							// allows only with FLAG_ACTIVITY_NEW_TASK set.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							IMApp.getInstance().getApplicationContext()
									.startActivity(it);
						}

						@Override
						public void onWarningDialogCancel(int id) {

							// Declining the first prompt opens a second one. Its OK opens the same
							// URL, and its cancel calls appExit on the application context.
							DialogFactory.createYesNoWarningDialog(IMApp
									.getInstance().getApplicationContext(),
									0, IMApp.getInstance()
											.getApplicationContext()
											.getString(R.string.check_version),
									IMApp.getInstance()
											.getApplicationContext()
											.getString(
													R.string.check_version_force_update),
									IMApp.getInstance()
											.getApplicationContext()
											.getString(
													R.string.check_version_button),
									IMApp.getInstance()
											.getApplicationContext()
											.getString(
													R.string.exit_account_btn_title),
									0,
									new DialogFactory.WarningDialogAdapter() {

										@Override
										public void onWarningDialogOK(int id) {

											Uri uri = Uri.parse(Url);
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											IMApp.getInstance()
													.getApplicationContext()
													.startActivity(it);

										}

										@Override
										public void onWarningDialogCancel(int id) {

											AppManager.getAppManager().appExit(
													IMApp.getInstance()
															.getApplicationContext());
										}
									});

						}
					});

		}
	}

	/**
	 * 更新APP 参数时间
	 * 
	 */
	private void updateAppParamTime() {
		// Written to the common database, the store that getAppParam reads, so the next daily
		// check sees it.
		SystemParam sysParam = new SystemParam();
		sysParam.setParam_big_type("VERSIONSETTING");
		sysParam.setParam_small_type("app_param");
		sysParam.setParam_value(DateUtil.getDatefor8());
		SystemParamDAO.getInstance().replaceCommonDBSystemParam(sysParam);

	}

	/**
	 * 更新服务地址参数
	 * 
	 * 
	 */

	public void updateURL(JSONObject jsonObj) {

		// 公众账号菜单
		try {

			// The menu URL is set in Constants before the remaining keys are read. If a later key
			// is missing, Constants has already been updated while none of the ten values below
			// are stored.
			String MPServiceUrl = jsonObj
					.getString("MPServiceUrl");
			String MPServiceServlet = jsonObj
					.getString("MPServiceServlet");
			// This is plain concatenation with no separator added: a base of a/ and a servlet of b
			// give a/b.
			Constants.setPUBLIC_ACCOUNT_MENU_URL(MPServiceUrl
					+ MPServiceServlet);

			// / Wap版关联Url
			String WAPUrl = jsonObj
					.getString("WAPAndroidUrl");

			// / E商城url
			String EMALLUrl = jsonObj
					.getString("EMALLAndroidUrl");

			// / 贵宾热线客户端url
			String GYRXUrl = jsonObj
					.getString("GYRXAndroidUrl");

			// / 中信银行系列版块连接
			String ZXUrl = jsonObj
					.getString("ZXYHAndroidUrl");

			// / 博客服务请求地址
			String IMBLOGServiceUrl = jsonObj
					.getString("IMBLOGServiceUrl");

			// / 博客服务请求接口
			String IMBlogServiceServlet = jsonObj
					.getString("IMBlogServiceServlet");

			// / IMBlog获取http协议图片链接
			String IMBlogServiceHttpUrl = jsonObj
					.getString("IMBlogServiceHttpUrl");

			String WapClearSessionServlet = jsonObj
					.getString("WapClearSessionServlet");

			// Six values go under VERSIONSETTING and four under THIRDPARTYSETTING. None are built
			// until every key has been read.
			SystemParam MPServiceUrlParam = new SystemParam();
			MPServiceUrlParam.setParam_big_type("VERSIONSETTING");
			MPServiceUrlParam.setParam_small_type("Server_Address_Public_Account_IP");
			MPServiceUrlParam.setParam_value(MPServiceUrl);
			
			SystemParam MPServiceServletParam = new SystemParam();
			MPServiceServletParam.setParam_big_type("VERSIONSETTING");
			MPServiceServletParam.setParam_small_type("Server_Address_IM_link");
			MPServiceServletParam.setParam_value(MPServiceServlet);

			SystemParam WAPAndroidUrlParam = new SystemParam();
			WAPAndroidUrlParam.setParam_big_type("VERSIONSETTING");
			WAPAndroidUrlParam.setParam_small_type("WAPAndroidUrl");
			WAPAndroidUrlParam.setParam_value(WAPUrl);

			SystemParam EMALLAndroidUrlParam = new SystemParam();
			EMALLAndroidUrlParam.setParam_big_type("VERSIONSETTING");
			EMALLAndroidUrlParam.setParam_small_type("EMALLAndroidUrl");
			EMALLAndroidUrlParam.setParam_value(EMALLUrl);

			SystemParam GYRXAndroidUrlParam = new SystemParam();
			GYRXAndroidUrlParam.setParam_big_type("VERSIONSETTING");
			GYRXAndroidUrlParam.setParam_small_type("GYRXAndroidUrl");
			GYRXAndroidUrlParam.setParam_value(GYRXUrl);

			SystemParam ZXYHAndroidUrlParam = new SystemParam();
			ZXYHAndroidUrlParam.setParam_big_type("VERSIONSETTING");
			ZXYHAndroidUrlParam.setParam_small_type("ZXYHAndroidUrl");
			ZXYHAndroidUrlParam.setParam_value(ZXUrl);

			SystemParam BLOGSERVICEFUNCURLParam = new SystemParam();
			BLOGSERVICEFUNCURLParam.setParam_big_type("THIRDPARTYSETTING");
			BLOGSERVICEFUNCURLParam.setParam_small_type("BLOGSERVICEFUNCURL");
			BLOGSERVICEFUNCURLParam.setParam_value(IMBLOGServiceUrl);

			SystemParam BLOGSERVICESERVLETParam = new SystemParam();
			BLOGSERVICESERVLETParam.setParam_big_type("THIRDPARTYSETTING");
			BLOGSERVICESERVLETParam.setParam_small_type("BLOGSERVICESERVLET");
			BLOGSERVICESERVLETParam.setParam_value(IMBlogServiceServlet);

			SystemParam BLOGWEBSERVERHTTPURLParam = new SystemParam();
			BLOGWEBSERVERHTTPURLParam.setParam_big_type("THIRDPARTYSETTING");
			BLOGWEBSERVERHTTPURLParam.setParam_small_type("BLOGWEBSERVERHTTPURL");
			BLOGWEBSERVERHTTPURLParam.setParam_value(IMBlogServiceHttpUrl);

			SystemParam WapClearSessionServletParam = new SystemParam();
			WapClearSessionServletParam.setParam_big_type("THIRDPARTYSETTING");
			WapClearSessionServletParam.setParam_small_type("WapClearSessionServlet");
			WapClearSessionServletParam.setParam_value(WapClearSessionServlet);

			// All ten values go to the common database, not to the store that replaceSystemParam
			// writes.
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					MPServiceUrlParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					MPServiceServletParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					WAPAndroidUrlParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					EMALLAndroidUrlParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					GYRXAndroidUrlParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					ZXYHAndroidUrlParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					BLOGSERVICEFUNCURLParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					BLOGSERVICESERVLETParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					BLOGWEBSERVERHTTPURLParam);
			SystemParamDAO.getInstance().replaceCommonDBSystemParam(
					WapClearSessionServletParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储新交易码
	 * 
	 * @param jsonObj
	 */
	public void upadateFunCode(JSONObject jsonObj) {

		try {
			String sSameFCodeVersionFlag = jsonObj
					.getString("SameFCodeVersionFlag");
			// Only SameFCodeVersionFlag 0 means Record holds codes. Any other value leaves the
			// stored codes as they are.
			if ("0".equals(sSameFCodeVersionFlag)) {
				JSONArray jsonArray = jsonObj
						.getJSONArray("Record");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemObj = jsonArray.getJSONObject(i);
						SystemTransCode systemTransCode = new SystemTransCode();
						systemTransCode.setTrans_code(itemObj
								.getString("FCode"));
						// SendEncFlag and ReturnEncFlag are parsed as int and VersionNo as long.
						// Rows are replaced one at a time, so a JSONException partway through the
						// array keeps the earlier rows.
						systemTransCode
								.setIs_send_encode(Integer.parseInt(itemObj
										.getString("SendEncFlag")));
						systemTransCode
								.setIs_receive_encode(Integer.parseInt(itemObj
										.getString("ReturnEncFlag")));
						systemTransCode.setConfig_version(Long.parseLong(itemObj
								.getString("VersionNo")));

						SystemTransCodeDAO.getInstance().replaceSystem(
								systemTransCode);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获取理财师工作时间
	 * 
	 * @param privateJson
	 */
	private void getManagerWorkTime(JSONObject privateJson) {
		String startTime0;
		String startTime1;
		String startTime2;
		String endTime0;
		String endTime1;
		String endTime2;
		try {
			// All six times are read before any is stored, so a reply missing any one key stores
			// none of them.
			startTime0 = privateJson
					.getString("StartTime_01");
			startTime1 = privateJson
					.getString("StartTime_02");
			startTime2 = privateJson
					.getString("StartTime_03");
			endTime0 = privateJson.getString("EndTime_01");
			endTime1 = privateJson.getString("EndTime_02");
			endTime2 = privateJson.getString("EndTime_03");

			// The stored pairs are STARTTIME_0n with ENDTIME_0n for n from 1 to 3. StartTime_01
			// maps to STARTTIME_01 even though the locals are numbered from 0.
			String bigType = "MANAGEPARAM";
			insertWorkTime(bigType, "STARTTIME_01", startTime0);
			insertWorkTime(bigType, "ENDTIME_01", endTime0);

			insertWorkTime(bigType, "STARTTIME_02", startTime1);
			insertWorkTime(bigType, "ENDTIME_02", endTime1);

			insertWorkTime(bigType, "STARTTIME_03", startTime2);
			insertWorkTime(bigType, "ENDTIME_03", endTime2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes through replaceSystemParam, the regular store, not the common database that
	 * updateAppParamTime uses.
	 */
	private void insertWorkTime(String bigTypeP, String smallTypeP, String value) {
		SystemParam param0 = new SystemParam();
		param0.setParam_big_type(bigTypeP);
		param0.setParam_small_type(smallTypeP);
		param0.setParam_value(value);
		SystemParamDAO.getInstance().replaceSystemParam(param0);

	}
}
