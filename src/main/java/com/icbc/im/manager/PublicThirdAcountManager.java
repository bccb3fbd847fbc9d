/*
 * Keeps local records of public (subscription-style) accounts and the data tied to them, and
 * refreshes them from the server. Card and portrait downloads go through the superclass and
 * TakePortrait, which call back into the overridden handlers here. The two HTTP methods parse JSON
 * on a background task and write menus, menu versions, top order and switch bitmasks through the
 * DAO singletons. getPublicAccountSwitch reads back the bitmask that
 * takePublicAccountTopIndexFromServer stores. getForwardConfig builds outbound URLs from locally
 * stored forwarding rows. One listener of each kind is held at a time, and a later setter call
 * replaces the earlier one.
 */
package com.icbc.im.manager;

import com.allstar.cinclient.service.TakePortrait;
import com.allstar.cinclient.service.event.Event4TakePortrait;
import com.allstar.cinclient.service.publicaccount.PublicAccountManager;
import com.allstar.cinclient.service.publicaccount.RobotCard;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.dao.PublicAccountMenuDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.PublicAccountMenu;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the client library's public-account manager and also receives portrait events, because
 * every card request made here also starts a TakePortrait with this object as its event target.
 */
public class PublicThirdAcountManager extends PublicAccountManager
		implements Event4TakePortrait {

	// 公众号默认开关：0，关闭（默认关闭）
	public static final long PUBLIC_ACCOUNT_DEFAULT_SETTING = 0x00000008;

	// 公众号删除聊天记录开关：0，收索不到该按钮 1，搜索到该按钮
	public static final long PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD = 0x00000001;
	// 公众号折叠开关：0，不提供该按钮 1，提供该按钮
	public static final long PUBLIC_ACCOUNT_IS_FOLD_SWITCH = 0x00000002;
	// 公众号是否接收消息开关：0，不提供 1，提供
	public static final long PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH = 0x00000004;
	// 默认消息免打扰开关：0，关闭 1，打开
	public static final long PUBLIC_ACCOUNT_SET_NOTICE_SWITCH = 0x00000008;
	// 公众号是否设置消息免打扰开关：0，不提供 1，提供
	public static final long PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH = 0x00000010;

	// 取消或设置置顶开关： 0 ：关闭(不提供）1：打开（提供）
	public static final long PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH = 0x00000020;
	// 取消或设置关注开关（只针对默认关注的公众号）： 0 ：关闭(不提供）1：打开（提供
	public static final long PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH = 0x00000040;
	// 设置顶置开关： 0 ：关闭(不能设置置顶）1：打开（能设置置顶）
	public static final long PUBLIC_ACCOUNT_IS_TOP_SWITCH = 0x00000080;

	// 设置默认关注开关：0 ：关闭（默认不关注）1：打开（默认关注）
	public static final long PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH = 0x00000100;

	/**
	 * Return values of getPublicAccountSwitch: 1 when every bit of the requested mask is set in
	 * the stored setting, otherwise 0.
	 */
	public static final int PUBLIC_ACCOUNT_SWITCH_OPEN = 1;// 公众号开关打开
	public static final int PUBLIC_ACCOUNT_SWITCH_CLOSE = 0;// 公众号开关关闭

	/**
	 * Callbacks for card and portrait downloads: the card methods are called from
	 * onTakePublicAccountCardOK/Failed, and the portrait methods from onTakePortraitOK/Failed.
	 */
	public interface TakePublicAccountCardListener {
		public void onTakePublicAccountCardOK();

		public void onTakePublicAccountCardFailed();

		public void onTakePublicAccountPortraitOK();

		public void onTakePublicAccountPortraitFailed();
	}

	/**
	 * Receives search results already converted from RobotCard into PublicAccount objects holding
	 * only id, name and introduction.
	 */
	public interface SearchPublicAccountListener {
		public void onSearchPublicAccountOK(ArrayList<PublicAccount> data);

		public void onSearchPublicAccountFailed();
	}

	/**
	 * Queue of card downloads; each card reply advances it through next() or nextIgnoreError(), so
	 * the next queued card is requested even after a failure.
	 */
	UserCardEnginer mPublicAccountCardEnginer = new UserCardEnginer(0);

	/**
	 * Single listener slot; it stays null until set, and every callback checks for null before
	 * using it.
	 */
	private TakePublicAccountCardListener takePublicAccountCardListener;
	private SearchPublicAccountListener searchPublicAccountListener;

	public void setTakePublicAccountCardListener(
			TakePublicAccountCardListener takePublicAccountCardListener) {
		this.takePublicAccountCardListener = takePublicAccountCardListener;
	}

	public void setSearchPublicAccountListener(
			SearchPublicAccountListener searchPublicAccountListener) {
		this.searchPublicAccountListener = searchPublicAccountListener;
	}

	/**
	 * Passes straight to the session DAO; the session type value is not checked here.
	 */
	public List<String> getTypeList(long sessionType) {
		return SessionAndMessageDAO.getInstance().searcheBussineTypeList(
				sessionType);
	}

	// 查询公众号目录列表
	public ArrayList<PublicAccountMenu> getPublicAccountMenu(long userId) {
		// Builds a two-level tree from flat rows: level "1" rows become roots and are indexed by
		// menu_no, and every other row is appended to the sub-list of the root whose menu_no
		// equals its parent_menu_no. A root must therefore come before its children in the DAO's
		// order. For example, row "20" must precede row "23", whose parent is "20".
		List<PublicAccountMenu> menuList = PublicAccountMenuDAO.getInstance()
				.queryPublicAccountMenuList(userId);
		PublicAccountMenu publicAccountMenu;
		ArrayList<PublicAccountMenu> publicAccountMenuList = new ArrayList<PublicAccountMenu>();
		HashMap<String, PublicAccountMenu> haspMap = new HashMap<String, PublicAccountMenu>();
		// An empty query yields an empty list, never null.
		if (menuList.size() > 0) {
			for (int i = 0; i < menuList.size(); i++) {
				publicAccountMenu = menuList.get(i);
				if ("1".equals(publicAccountMenu.getMenu_level())) {
					haspMap.put(publicAccountMenu.getMenu_no(),
							publicAccountMenu);
					publicAccountMenuList.add(publicAccountMenu);
				} else {
					PublicAccountMenu parentMenu = haspMap
							.get(publicAccountMenu.getParent_menu_no());
					ArrayList<PublicAccountMenu> subMenuList = parentMenu
							.getSubMenuList();
					subMenuList.add(publicAccountMenu);
				}
			}
			return publicAccountMenuList;
		} else {
			return publicAccountMenuList;
		}

	}

	// 从本地查询转向信息
	public ForwardConfig getForwardConfig(String funNo) {
		// Starting URL is server + target. Type 1 keeps that URL, adding "&OSType=1" when the
		// channel is "1", and may get extra parameters. Type 2 uses the bare target unless the
		// function code needs parameters; in that case the extended server + target URL is also
		// written back as the forward target. Types 3 and 5 use the bare target, and any other
		// type keeps server + target. funNo must parse as an integer for types 1 and 2.
		ForwardConfig forwardConfig = ForwardConfigDAO.getInstance()
				.queryForwardConfig(funNo);
		if (forwardConfig != null) {
			String type = forwardConfig.getForwardType();
			String url = forwardConfig.getForwardServer()
					+ forwardConfig.getForwardTarget();
			String channel = forwardConfig.getForwardChannel();
			if ("1".equals(channel) && "1".equals(type)) {
				url += "&OSType=1";
			}

			if ("1".equals(type)) {
				if (this.isMustAddParam(Integer.valueOf(funNo).intValue())) {
					url = addParam(forwardConfig, url);
				}
			} else if ("2".equals(type)) {
				if (this.isMustAddParam(Integer.valueOf(funNo).intValue())) {
					url = addParam(forwardConfig, url);
					forwardConfig.setForwardTarget(url);
				} else {
					url = forwardConfig.getForwardTarget();
				}
			} else if ("3".equals(type)) {
				url = forwardConfig.getForwardTarget();
			} else if ("5".equals(type)) {
				url = forwardConfig.getForwardTarget();
			}
			if ("1".equals(channel) && "1".equals(type)) {
				// 加密URL参数 MimsDes转化
				String ipUrl = url.substring(0, url.indexOf("?") + 1);
				// Splits at the first '?': ipUrl keeps everything up to and including it, and the
				// whole query string is replaced by four MimsDes-encoded fields. With no '?',
				// indexOf gives -1, so ipUrl is "" and the full URL is encoded.
				String paramStr = url.substring(url.indexOf("?") + 1,
						url.length());
				String[] secretKey = new String[3];
				secretKey[0] = "";
				secretKey[1] = "";
				secretKey[2] = "";
				String IMEString = MimsDes.encrypt(paramStr, secretKey);
				String IMUserid = MimsDes
						.encryptFixed("");
				String DeviceToken = MimsDes
						.encryptFixed("");
				String IMTString = MimsDes.encrypt("abc123", secretKey);
				url = ipUrl + "IMEString" + "=" + IMEString + "&" + "IMUserid"
						+ "=" + IMUserid + "&" + "DeviceToken" + "="
						+ DeviceToken + "&" + "IMTString" + "=" + IMTString;
			}

			forwardConfig.setForwardURL(url);
		}
		return forwardConfig;
	}

	/**
	 * Function codes whose URL receives parameters from addParam: 13, 36 to 40, and 44 to 47.
	 */
	private boolean isMustAddParam(int funCode) {
		switch (funCode) {
		case 13:
			return true;
		case 36:
			return true;
		case 40:
			return true;
		case 37:
			return true;
		case 38:
			return true;
		case 39:
			return true;
		case 44:
			return true;
		case 45:
			return true;
		case 46:
			return true;
		case 47:
			return true;
		}
		return false;
	}

	/**
	 * Appends user or device data chosen by the function code read from forwardConfig itself, not
	 * from the caller's funNo. Any code without a case here, such as 39 or 45, returns the URL
	 * unchanged. Values are appended without URL encoding.
	 */
	private String addParam(ForwardConfig forwardConfig, String url) {
		UserCard userCard = IMApp.getInstance().getContactManager()
				.getSelfCard();
		String sICBCUserID = "";
		int funCode = Integer.parseInt(forwardConfig.getFuncNo());
		switch (funCode) {
		case 13:
			String sCisNo = LogonWapActivity.tmpCisNo;
			// The CIS number comes from the WAP logon screen only when its session level is 2. At
			// any other level the stored logon CIS from system settings is used instead.
			if (2 != LogonWapActivity.CurrSessionLevel)
				sCisNo = IMApp.getInstance().getSystemSetting().mLogonCis;
			String sCustName = LogonWapActivity.custRealName;
			url = url + "&" + "sCisNo" + "=" + sCisNo + "&" + "sCustName" + "="
					+ sCustName;
			break;
		case 36:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		case 37:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		case 38:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		case 40:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		case 46:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		case 47:
			sICBCUserID = userCard.getIcbc_user_id();
			url = url + "&in_mgrid=" + sICBCUserID;
			break;
		// Code 44 adds mobile number, device id, user id, a fixed device type of 7, and the
		// Android release, model and SDK fields from android.os.Build.
		case 44:
			String sCisNo2 = IMApp.getInstance().getSystemSetting().mLogonCis;
			String sMobile = String.valueOf(userCard.getMobile_no());
			String sUUID = ICBCUtil.getDeviceId();
			String sDeviceid = String.valueOf(userCard.getUser_id());
			url = url + "&" + "Mobile" + "=" + sMobile + "&" + "UUID" + "="
					+ sUUID + "&" + "Deviceid" + "=" + sDeviceid + "&"
					+ "Devicetype" + "=" + 7 + "&" + "DescRelease" + "="
					+ android.os.Build.VERSION.RELEASE + "&" + "DescModel"
					+ "=" + android.os.Build.MODEL + "&" + "DescSdk" + "="
					+ android.os.Build.VERSION.SDK + "&" + "sCisNo" + "="
					+ sCisNo2;
			break;
		}

		return url;
	}

	// 根据功能编号得到跳转的URL
	public String getURLConfig(String funNo) {
		// Returns "" when no forwarding row exists for funNo, so callers must treat an empty
		// string as "no target".
		String ForwardURL = "";
		ForwardConfig forwardConfig = this.getForwardConfig(funNo);
		if (forwardConfig != null)
			ForwardURL = forwardConfig.getForwardURL();
		return ForwardURL;
	}

	/**
	 * The request only starts here. The reply is handled later on the background task, so the
	 * synchronized keyword covers building the request and not the database writes. The version
	 * sent is usually the result of getPublicAccountMenuVersion.
	 */
	public synchronized void takePublicAccountMenuFromServer(
			final long userId, final String version) {
		HashMap params = new HashMap();
		params.put("Channel", "IM");
		params.put("fCode", "I0001");
		params.put("deviceos", "001");
		params.put("mpid", String.valueOf(userId));
		params.put("versionIn", version);
		params.put("RETUAN_PACKAGE_TYPE", "3");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);

		// A null result byte array ends the callback silently. UTF-8 decoding and JSON errors are
		// printed and then dropped.
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						if (result.getResultByte() != null) {
							final long temUserId = userId;
							final String oldVersion = version;
							try {
								String source = new String(
										result.getResultByte(), "UTF-8")
										.trim();
								try {
									JSONObject jsonObject = new JSONObject(
											source);
									String errorCode = jsonObject
											.getString("errorcode");
									// Any errorcode except "-1" is processed, and the menu is
									// replaced only when the server's non-empty version differs
									// from the one sent.
									if (!"-1".equals(errorCode)) {
										String newVersion = jsonObject
												.getString("version");
										if (newVersion != null
												&& !"".equals(newVersion)) {
											if (!oldVersion
													.equals(newVersion)) {
												PublicAccount publicAccount = IMApp
														.getInstance()
														.getPublicThirdAcountManager()
														.findPublicAccountById(
																userId);
												// The new version is saved before the menu is
												// parsed. If the record list then parses to nothing,
												// the version still advances and the old menu rows
												// stay in place. newVersion must be numeric for
												// Long.valueOf.
												if (publicAccount == null) {
													publicAccount = new PublicAccount(
															userId);
													publicAccount
															.setMenuVersion(Long
																	.valueOf(newVersion));
													PublicAccountDAO
															.getInstance()
															.insertPublicAccount(
																	publicAccount);
												} else {
													publicAccount
															.setMenuVersion(Long
																	.valueOf(newVersion));
													PublicAccountDAO
															.getInstance()
															.updatePublicAccount(
																	publicAccount);
												}
												ArrayList<PublicAccountMenu> publicAccountMenuList = parsePublicAccountMenuHttpResponse(
														source, temUserId);
												if (publicAccountMenuList
														.size() > 0) {
													// Inside the anonymous callback, "this" is the
													// callback object, not the manager. The
													// delete-then-insert is ordered so that old rows for
													// this account are gone before the new rows are
													// written.
													synchronized (this) {
														// 先删除公众号目录
														PublicAccountMenuDAO
																.getInstance()
																.detelePublicAccountMenu(
																		temUserId);
														// 入库
														for (int i = 0; i < publicAccountMenuList
																.size(); i++) {
															PublicAccountMenu publicAccountMenu = publicAccountMenuList
																	.get(i);
															publicAccountMenu
																	.setUser_id(userId);
															PublicAccountMenuDAO
																	.getInstance()
																	.insertPublicAccountMenu(
																			publicAccountMenu);
														}
													}
												}
											}
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
					}

				}, null);
		asyncHttpTask.doExcute();
	}

	// 从服务端获取公众号置顶顺序及开关设置，默认关注的公众号自动添加关注
	public void takePublicAccountTopIndexFromServer() {
		// Unlike the menu request, no account id is sent: one reply carries top order and switches
		// for every listed account.
		HashMap params = new HashMap();
		params.put("Channel", "IM");
		params.put("fCode", "I0006");
		params.put("RETUAN_PACKAGE_TYPE", "3");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						if (result.getResultByte() != null) {
							try {
								try {
									String source = new String(
											result.getResultByte(), "UTF-8")
											.trim();
									JSONObject jsonObject = new JSONObject(
											source);
									String errorCode = jsonObject
											.getString("errorcode");
									// Only errorcode "0" is processed; the current time from
									// DateUtil.getDatefor8 is stored as the last top-order sync
									// time before the records are handled.
									if ("0".equals(errorCode)) {
										// 将时间戳保存在系统参数表中
										SystemParam systemParam = new SystemParam();
										systemParam
												.setParam_big_type("big_type_public_account");
										systemParam
												.setParam_small_type("small_type_public_account_top");
										systemParam.setParam_value(DateUtil
												.getDatefor8());
										SystemParamDAO.getInstance()
												.replaceSystemParam(
														systemParam);

										JSONArray jsonArray = jsonObject
												.getJSONArray("record");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject tempJson = (JSONObject) jsonArray
													.get(i);
											String userId = tempJson
													.getString("mpid");
											String order = tempJson
													.getString("order");
											IMLog.i("takePublicAccountTopIndexFromServer===","userId==="+userId+"order==="+order);
											ContactFriend contactFriend = IMApp
													.getInstance()
													.getContactManager()
													.getContactPublicAccountByUserId(
															Long.parseLong(userId));
											PublicAccount publicAccount = IMApp
													.getInstance()
													.getPublicThirdAcountManager()
													.findPublicAccountById(
															Long.parseLong(userId));
											// An account with no local row, or one with no name,
											// gets a card download queued on a new
											// UserCardEnginer. The rest of the record is still
											// processed right away, without waiting for it.
											if (publicAccount == null
													|| (publicAccount != null && publicAccount
															.getPublic_account_user_name() == null)) {
												UserCardEnginer userCardEnginer = new UserCardEnginer(
														1);
												userCardEnginer.appendUserId(
														Long.parseLong(userId),
														0);
											}
											// Layout of order: characters 0 to 1 hold the top
											// index, and characters 2 to 8 hold switches read by
											// paserPublicAccountSwitch. A non-empty order must
											// therefore have at least 9 characters.
											if (order != null
													&& !"".equals(order)) {
												// Top index is kept as the raw two-character string,
												// for example "01" from order "011101101".
												String topIndex = order
														.substring(0, 2);
											
												// The parsed bitmask replaces the stored setting
												// outright, so switches are not merged with earlier
												// values.
												long setting = paserPublicAccountSwitch(
														order, userId);
												if (publicAccount == null) {
													publicAccount = new PublicAccount(Long.valueOf(userId));
													publicAccount
															.setTop_index(topIndex);
													publicAccount
															.setSetting(setting);
													PublicAccountDAO
															.getInstance()
															.insertPublicAccount(
																	publicAccount);
												} else {
													publicAccount
															.setTop_index(topIndex);
													publicAccount
															.setSetting(setting);
													PublicAccountDAO
															.getInstance()
															.updatePublicAccount(
																	publicAccount);
												}
											}
											// Re-reads character 2 guardedly, because this check
											// also runs when order is null or empty.
											String defaultAttention = order != null && order.length() > 2 ? order
													.substring(2, 3) : "";
											// Character 2 of order set to "1" means the account is
											// followed by default. A follow request with relation
											// 8 is sent whenever that flag is set and the account
											// is not yet a contact and the user has not unfollowed it.
											if ("1".equals(defaultAttention)){
												if(contactFriend == null) {
													if (publicAccount == null || !"1".equals(publicAccount.getIsCancleFriend())){
														IMApp.getInstance().getContactManager().addFriendICBC(Long.valueOf(userId), 8L, "\u5173\u6ce8");
													}
												}
											}
										}
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
		asyncHttpTask.doExcute();
	}

	/**
	 * Gives "0" when the account has no local row, so for a new account any non-empty server
	 * version other than "0" triggers a menu download.
	 */
	public String getPublicAccountMenuVersion(long userId) {
		PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager()
				.findPublicAccountById(userId);
		long mMenuVersion = 0;
		if (publicAccount != null)
			mMenuVersion = publicAccount.getMenuVersion();
		return String.valueOf(mMenuVersion);
	}

	/**
	 * A null result means no local row; every caller here checks for it before use.
	 */
	public PublicAccount findPublicAccountById(long userId) {
		PublicAccount publicAccount = PublicAccountDAO.getInstance()
				.queryPublicAccount(userId);
		return publicAccount;
	}

	/**
	 * Results arrive asynchronously through onSearchPublicAccountOK or
	 * onSearchPublicAccountFailed. An exception thrown while starting the search is printed and
	 * produces no callback.
	 */
	public void searchPublicAccount(String keywords) {
		try {
			super.searchPublicAccount(keywords);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes a fixed 5 to the DAO along with the session and business key.
	 */
	public List<MessageBase> searcheMsgListByMessageBussines(
			SessionBase session, String messageBussiness) {
		List<MessageBase> messagetList = SessionAndMessageDAO.getInstance()
				.searcheMsgListByMessageBussines(session, 5, messageBussiness);
		return messagetList;
	}

	/**
	 * Requests the card, then the portrait, with this object as the portrait event target. If the
	 * superclass call throws, the portrait request is skipped.
	 */
	public void takePublicAccountCard(long userId, long noCardVer) {
		try {
			super.takePublicAccountCard(userId, noCardVer);
			// 下载公众号头像
			TakePortrait takePortrait = new TakePortrait();
			takePortrait.setEvent(this);
			takePortrait.takePortrait(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the two-argument overload, but obj is passed through and comes back to
	 * onTakePublicAccountCardOK, where a non-null value triggers the session update.
	 */
	@Override
	public void takePublicAccountCard(long userId, long noCardVer, Object obj) {
		try {
			super.takePublicAccountCard(userId, noCardVer, obj);
			// 下载公众号头像
			TakePortrait takePortrait = new TakePortrait();
			takePortrait.setEvent(this);
			takePortrait.takePortrait(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is converted or stored when no search listener is set; the converted accounts are
	 * not written to the database.
	 */
	@Override
	public void onSearchPublicAccountOK(ArrayList<RobotCard> publicAccountList) {
		if (searchPublicAccountListener != null) {
			ArrayList<PublicAccount> mPublicAccountList = new ArrayList<PublicAccount>();
			for (RobotCard robotCard : publicAccountList) {
				PublicAccount publicAccount = new PublicAccount(
						robotCard.getUserId());
				publicAccount.setUser_id(robotCard.getUserId());
				publicAccount.setPublic_account_user_name(robotCard.getName());
				publicAccount.setPublic_account_introduce(robotCard
						.getIntroduction());
				mPublicAccountList.add(publicAccount);
			}
			searchPublicAccountListener.onSearchPublicAccountOK(mPublicAccountList);
		}
	}

	@Override
	public void onSearchPublicAccountFailed() {
		if (searchPublicAccountListener != null) {
			searchPublicAccountListener.onSearchPublicAccountFailed();
		}
	}

	/**
	 * Advances the card queue first, so the next card request does not wait on the database and UI
	 * work below.
	 */
	@Override
	public void onTakePublicAccountCardOK(long version, RobotCard robotCard,
			Object obj) {
		getPublicAccountCardEnginer().next();
		long userId = robotCard.getUserId();
		IMLog.i("=================onTakePublicAccountCardOK========="+userId);
		PublicAccount publicAccount = findPublicAccountById(userId);
		ContactFriend contactFriend = IMApp.getInstance().getContactManager()
				.getContactPublicAccountByUserId(robotCard.getUserId());
		// ----------------------------更新公众号信息：start--------------------------------------
		if (publicAccount == null) {
			publicAccount = new PublicAccount(robotCard.getUserId());
			publicAccount.setCardVersion(version);
			publicAccount.parsePublicAccuont(robotCard);
			// 判断是否有菜单
			boolean haveMenuFlag = false;
			// A new account asks for its menu only when the card carries memos and card switch 1
			// is set. An existing account checks switch 1 alone, after a possible re-parse.
			List<byte[]> memoLists = robotCard.getMemos();
			if (memoLists != null && memoLists.size() > 0) {
				int memo1 = publicAccount.getCardSettingSwitch(1L);
				if (memo1 == 1)
					haveMenuFlag = true;
			}

			if (haveMenuFlag) {
				// 如果有菜单，获取菜单属性
				IMApp.getInstance()
						.getPublicThirdAcountManager()
						.takePublicAccountMenuFromServer(
								robotCard.getUserId(),
								IMApp.getInstance().getPublicThirdAcountManager()
										.getPublicAccountMenuVersion(robotCard.getUserId()));
			}
		} else {
			// The card is re-parsed only when its version changed; an unchanged version keeps the
			// stored fields.
			if (publicAccount.getCardVersion() != version) {
				publicAccount.setCardVersion(version);
				publicAccount.parsePublicAccuont(robotCard);
			}
			if (publicAccount.getCardSettingSwitch(1L) == 1) {
				// 如果有菜单，获取菜单属性
				IMApp.getInstance()
						.getPublicThirdAcountManager()
						.takePublicAccountMenuFromServer(
								robotCard.getUserId(),
								IMApp.getInstance()
										.getPublicThirdAcountManager()
										.getPublicAccountMenuVersion(robotCard.getUserId()));
			}
		}

		// ----------------------------更新公众号信息：end--------------------------------------

		// 修改列表信息

		String nickName = "";
		// 如果是好友，则设置昵称
		int receiveSwitch = 0;
		// Only accounts that are already contacts get their nickname, pinyin and receive switch
		// (contact switch 8) refreshed; for others receiveSwitch stays 0.
		if (contactFriend != null) {
			nickName = robotCard.getName();
			contactFriend.setNick_name(nickName);
			contactFriend.updatePinYin(nickName);
			ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
			receiveSwitch = contactFriend
					.getContectFriendSwitch(8L);
		}

		// 是否需要提醒更新会话信息
		if (obj != null) {
			// The session is touched only when the caller passed obj and the contact's receive
			// switch is not 0.
			if (receiveSwitch != 0) {// 0：不接受/1接受
				SessionPublicAccount session = null;
				try {
					// A session of another type makes the cast throw; that is caught, session
					// stays null, and a new public-account session is created below.
					session = (SessionPublicAccount) IMApp.getInstance()
							.getSessionManager().findSessionSingleByUserIdFromAll(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (session == null) {
					session = IMApp
							.getInstance()
							.getSessionManager()
							.createSessionPublicAccount(userId,3,true);
				} else if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(session)) {
					session.setIs_display(1);
					IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
				}
				// Reloads the session's messages before the listeners are told with fixed codes
				// 50, 1048577 and 0.
				session.initMessageList();
				// 更新UI
				DataMonitor.getInstance().notifyDataListener(
						50,
						1048577, 0);
			}
		}

		// 回调
		if (takePublicAccountCardListener != null) {
			takePublicAccountCardListener.onTakePublicAccountCardOK();
		}
	}

	@Override
	public void onTakePublicAccountCardFailed(long userId) {
		IMLog.i("=================onTakePublicAccountCardFailed========="+userId);
		// Uses nextIgnoreError so that one failed card does not stop the remaining queued cards.
		this.getPublicAccountCardEnginer().nextIgnoreError();
		// 回调
		if (takePublicAccountCardListener != null) {
			takePublicAccountCardListener.onTakePublicAccountCardFailed();
		}
	}

	/**
	 * The image is saved only if the account already has a local row, but the portrait listener is
	 * told of success either way.
	 */
	@Override
	public void onTakePortraitOK(long peerId, long portraitId,
			byte[] content) {
		PublicAccount publicAccount = IMApp.getInstance()
				.getPublicThirdAcountManager().findPublicAccountById(peerId);
		if (publicAccount != null) {
			// 公众号头像不用portriatId，用userId作为标识
			publicAccount.setPublic_account_portriatId(String.valueOf(peerId));
			// The path is derived from the account's user id, matching the portrait id set just
			// above instead of the server's portraitId.
			String filePath = publicAccount.getPortraitPath(peerId, true);
			saveImageFile(content, filePath);
		}

		// 回调
		if (takePublicAccountCardListener != null) {
			takePublicAccountCardListener.onTakePublicAccountPortraitOK();
		}
	}

	@Override
	public void onTakePortraitFailed(long peerId) {
		if (takePublicAccountCardListener != null) {
			takePublicAccountCardListener.onTakePublicAccountPortraitFailed();
		}
	}

	/**
	 * Null content writes nothing. Otherwise any existing file at filePath is overwritten, and
	 * write errors are printed and dropped.
	 */
	private void saveImageFile(byte[] headImage, String filePath) {
		if (headImage == null) {
			return;
		}
		File file = new File(filePath);
		BufferedOutputStream buffStream = null;
		try {
			FileOutputStream outstream = new FileOutputStream(file);
			buffStream = new BufferedOutputStream(outstream);
			buffStream.write(headImage);
			buffStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream also closes the FileOutputStream beneath it.
			if (buffStream != null)
				try {
					buffStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Turns each record into a flat menu row whose ids match what getPublicAccountMenu expects. A
	 * JSON error partway through returns the rows parsed so far.
	 */
	private ArrayList<PublicAccountMenu> parsePublicAccountMenuHttpResponse(
			String source, long userId) {
		ArrayList<PublicAccountMenu> publicAccountMenuList = new ArrayList<PublicAccountMenu>();
		try {
			JSONObject jsonObject = new JSONObject(source);
			JSONArray jsonArray = new JSONArray(
					jsonObject.getString("record"));
			for (int i = 0; i < jsonArray.length(); i++) {
				PublicAccountMenu publicAccountMenu = new PublicAccountMenu();
				JSONObject tempJson = (JSONObject) jsonArray.get(i);
				String menuNo = tempJson.getString("no");
				String subMenuNo = tempJson
						.getString("subno");
				String menuType = tempJson
						.getString("type");
				String menuName = tempJson
						.getString("name");
				String menuURL = tempJson
						.getString("url");
				String menuKEY = tempJson
						.getString("key");
				String menuAuth = tempJson
						.getString("auth");

				// menu_no joins "no" and "subno" as strings, for example "2" + "3" gives "23".
				publicAccountMenu.setMenu_no(menuNo + subMenuNo);
				// subno "0" marks a top-level menu whose parent number is "0", for example menu
				// "20". Any other subno is level 2 with parent no + "0", so "23" points to "20".
				if ("0".equals(subMenuNo)) {
					publicAccountMenu.setParent_menu_no(subMenuNo);
					publicAccountMenu.setMenu_level("1");
				} else {
					publicAccountMenu.setParent_menu_no(menuNo + "0");
					publicAccountMenu.setMenu_level("2");
				}
				publicAccountMenu.setMenu_type(menuType);
				publicAccountMenu.setMenu_title(menuName);
				publicAccountMenu.setMenu_url(menuURL);
				publicAccountMenu.setMenu_param(menuKEY);
				publicAccountMenu.setMenu_auth(menuAuth);
				publicAccountMenuList.add(publicAccountMenu);
			}

			return publicAccountMenuList;
		} catch (JSONException e) {
			e.printStackTrace();
			return publicAccountMenuList;
		}
	}

	/**
	 * Builds the switch bitmask from characters 2 to 8 of order, starting from 0, so each bit is
	 * set only when its character is exactly "1". Character 8 sets the delete-record, fold and
	 * receive-notice bits together. Example: order "011101101" sets 0x01, 0x02, 0x04, 0x10, 0x20,
	 * 0x80 and 0x100, giving 0x1B7.
	 */
	private long paserPublicAccountSwitch(String order, String userId) {
		long setting = 0;
		if (order != null && !"".equals(order)) {
			String defaultAttention = order.substring(2, 3);
			String isTop = order.substring(3, 4);
			String isCancelAttentionAble = order.substring(4, 5);
			String isCancelTopAble = order.substring(5, 6);
			String isSetMessageNotDisturbAble = order.substring(6, 7);
			String messageNotDisturbInitValue = order.substring(7, 8);
			String isSetNewsNoticeSwitchAble = order.substring(8, 9);

			// 公众号折叠开关：0，不提供该按钮 1，提供该按钮
			String isFoldAble = order.substring(8, 9);
			// 公众号删除聊天记录开关：0，收索不到该按钮 1，搜索到该按钮
			String isDeleteChatRecordAble = order.substring(8, 9);

			if ("1".equals(isDeleteChatRecordAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD);
			}

			if ("1".equals(isFoldAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_FOLD_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_FOLD_SWITCH);
			}

			// 公众号是否接收消息开关：0，不提供 1，提供
			if ("1".equals(isSetNewsNoticeSwitchAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH);
			}

			// 默认设置消息免打扰开关
			if ("1".equals(messageNotDisturbInitValue)) {
				setting = setting | PUBLIC_ACCOUNT_SET_NOTICE_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_SET_NOTICE_SWITCH);
			}

			// 公众号是否设置消息免打扰开关：0，不提供 1，提供
			if ("1".equals(isSetMessageNotDisturbAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH);
			}

			// 取消或设置置顶开关： 0 ：关闭(不提供）1：打开（提供）
			if ("1".equals(isCancelTopAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH);
			}

			// 取消或设置关注开关：0 ：关闭(不提供）1：打开（提供）
			if ("1".equals(isCancelAttentionAble)) {
				setting = setting | PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH);
			}

			// 设置置顶开关：是否置顶 0 ：关闭(不提供）1：打开（提供）
			if ("1".equals(isTop)) {
				setting = setting | PUBLIC_ACCOUNT_IS_TOP_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_TOP_SWITCH);
			}

			// 设置默认关注开关：0 ：关闭（默认不关注）1：打开（默认关注）
			if ("1".equals(defaultAttention)) {
				setting = setting | PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH;
			} else {
				setting = setting & (~PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH);
			}

		}
		return setting;
	}

	/**
	 * 获取公众号指定开关的状态
	 */
	public int getPublicAccountSwitch(long userId, long switchType) {
		PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager()
				.findPublicAccountById(userId);
		long setting = 0;
		if (publicAccount != null) {
			setting = publicAccount.getSetting();
		}

		// A mask counts as open only when all its bits are set. For setting 0x1B7, mask 0x80 gives
		// 1 and mask 0x08 gives 0. A missing account reads as setting 0, and mask 0 always gives
		// 1.
		if (switchType == (switchType & setting)) {
			return PUBLIC_ACCOUNT_SWITCH_OPEN;
		} else {
			return PUBLIC_ACCOUNT_SWITCH_CLOSE;
		}
	}

	/**
	 * Recreates the queue if the field was cleared, so callers always receive a non-null engine.
	 */
	public UserCardEnginer getPublicAccountCardEnginer() {
		if (mPublicAccountCardEnginer == null) {
			mPublicAccountCardEnginer = new UserCardEnginer(0);
		}
		return mPublicAccountCardEnginer;
	}
}
