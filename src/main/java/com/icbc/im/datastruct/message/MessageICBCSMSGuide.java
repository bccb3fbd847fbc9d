/*
 * Builds the payload of a text-message notice that can carry buttons. Callers fill the business
 * type, guide flag, content and an optional list of MenuInfo name/URL pairs through setters, then
 * call formatMsgToJsonString to get an "icbcnotice" JSON string. That method returns a new string
 * each time and does not write the jsonString field, which is read and written only through its
 * own getter and setter.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;

import java.util.ArrayList;

/**
 * 企业消息--短信转云消息
 * 
 * @see MessageBase
 * 
 */
public class MessageICBCSMSGuide extends MessageBase {
	public static final String ICBC_BUSS_TYPE_YEBDTX = "1";// 余额变动提醒
	public static final String ICBC_BUSS_TYPE_XYKHKTX = "2";// 信用卡还款提醒
	public static final String ICBC_BUSS_TYPE_LCCPXPTX = "3";
	public static final String ICBC_BUSS_TYPE_LCCPJZTX = "4";
	public static final String ICBC_BUSS_TYPE_WDLCCPXXTX = "5";// 我的理财产品信息提醒
	public static final String ICBC_BUSS_TYPE_SRYHZSLCCPXXTX = "6";
	public static final String ICBC_BUSS_TYPE_GJSJYXXTS = "7";// 贵金属交易信息提示
	public static final String ICBC_BUSS_TYPE_GJSDJTX = "8";
	public static final String ICBC_BUSS_TYPE_JJJZTX = "9";
	public static final String ICBC_BUSS_TYPE_WDJJXXTX = "10";// 我的基金信息提醒

	private String messageType;// 消息类型
	private String bussType;// 业务类型，取值见 ICBC_BUSS_TYPE_* 常量
	private String isGuide;// 是否需要引导
	private String content;// 内容
	/**
	 * Separate from the local variable of the same name in formatMsgToJsonString; only
	 * setJsonString changes it.
	 */
	private String jsonString;
	/**
	 * Starts empty, so a new message serializes with no menuInfo key. setMenuInfoList replaces the
	 * list, and a null list would make getMenuInfoListSize throw.
	 */
	private ArrayList<MenuInfo> menuInfoList = new ArrayList<MenuInfo>();// 菜单列表

	public MessageICBCSMSGuide(SessionBase ownerSession) {
		super(ownerSession);
		setMessageContentType(5);
	}

	/**
	 * Non-static inner class, so each MenuInfo needs an enclosing message instance to be created.
	 * Both fields default to "", so an unset name or URL serializes as an empty string.
	 */
	public class MenuInfo {
		private String menuName = "";// 按钮名称
		private String menuUrl = "";// 按钮url

		public String getMenuName() {
			return menuName;
		}

		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}

		public String getMenuUrl() {
			return menuUrl;
		}

		public void setMenuUrl(String menuUrl) {
			this.menuUrl = menuUrl;
		}
	}

	public String formatMsgToJsonString() {
		String jsonString = "";
		// Null fields become "" so the output always has all three keys. For example, busstype
		// "1", isguide "1", content "hi" and no menus give
		// {"msgtype":"icbcnotice","message":{"busstype":"1","isguide":"1","content":"hi"}}.
		String busstype = getBussType() == null ? "" : getBussType(); // 业务类型

		// 是否需要引导
		String isneed = getIsGuide() == null ? "" : getIsGuide();
		String content = getContent() == null ? "" : getContent();

		jsonString = "{\"msgtype\":\"icbcnotice\",\"message\":{";

		jsonString += "\"busstype\":\"" + busstype + "\",";
		jsonString += "\"isguide\":\"" + isneed + "\",";
		jsonString += "\"content\":\"" + content + "\"";

		if (getMenuInfoListSize() > 0) {
			// 代表有菜单数据需要拼接
			jsonString += ",\"menuInfo\":[";
			MenuInfo menuInfo;
			String menuName;
			String menuUrl;

			// Each entry is followed by a comma. With one menu "A"/"u" the list reads
			// [{"menuName":"A","menuUrl":"u"}, and the comma is then trimmed before "]" is added.
			for (int i = 0; i < getMenuInfoListSize(); i++) {
				menuInfo = getMenuInfoList().get(i);
				menuName = menuInfo.getMenuName() == null ? "" : menuInfo
						.getMenuName();
				menuUrl = menuInfo.getMenuUrl() == null ? "" : menuInfo
						.getMenuUrl();
				jsonString += ("{\"menuName\":\"");
				jsonString += menuName;
				jsonString += ("\",\"");
				jsonString += ("menuUrl");
				jsonString += ("\":\"");
				jsonString += menuUrl;
				jsonString += "\"},";
			}
			// 去掉末尾多余的逗号
			jsonString = jsonString.substring(0, jsonString.length() - 1);
			jsonString += "]";
		}
		jsonString += "}}";

		return jsonString;
	}

	/**
	 * Returns the list size widened to long.
	 */
	public long getMenuInfoListSize() {
		return menuInfoList.size();
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getBussType() {
		return bussType;
	}

	public void setBussType(String bussType) {
		this.bussType = bussType;
	}

	public String getIsGuide() {
		return isGuide;
	}

	public void setIsGuide(String isGuide) {
		this.isGuide = isGuide;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<MenuInfo> getMenuInfoList() {
		return menuInfoList;
	}

	public void setMenuInfoList(ArrayList<MenuInfo> menuInfoList) {
		this.menuInfoList = menuInfoList;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

}
