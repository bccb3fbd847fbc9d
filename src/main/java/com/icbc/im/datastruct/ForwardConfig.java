/*
 * Carries one forward-configuration row: every column, including numeric-looking codes and flags,
 * is kept as a string, so callers compare them as text. forwardURL is the only field not loaded
 * from the table; callers compute it and set it here for later use.
 */
package com.icbc.im.datastruct;

/**
 * 前转配置，froward_config表的一行
 */
public class ForwardConfig {
	/** 功能号 */
	private String funcNo;
	/** 1=地址+目标，2=菜单号或URL，3/5=仅目标 */
	private String forwardType;
	/**
	 * Channel, target and server are stored as given; which of them a caller uses depends on
	 * forwardType as noted above, and nothing here enforces that.
	 */
	private String forwardChannel;
	private String forwardTarget;
	private String forwardServer;
	private String forwardSwitch;
	/**
	 * Accessors for this field and for sOSFlag and sShareFlag keep the lowercase s, as
	 * getsVersionNo and setsVersionNo, so code that looks accessors up by name must use that
	 * spelling.
	 */
	private String sVersionNo;
	private String forceCheck;
	private String menuType;
	private String funcDesc;
	/**
	 * Menu level is text here, as it is in PublicAccountMenu, so both compare as strings.
	 */
	private String menuLevel;
	private String sOSFlag;
	/** 1=可分享 */
	private String sShareFlag;
	/**
	 * Kept separate from forwardChannel; the class does not relate the two.
	 */
	private String channelId;
	/** 拼好的最终地址，不入库 */
	private String forwardURL;

	public String getFuncNo() {
		return funcNo;
	}
	public void setFuncNo(String funcNo) {
		this.funcNo = funcNo;
	}
	public String getForwardType() {
		return forwardType;
	}
	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}
	public String getForwardChannel() {
		return forwardChannel;
	}
	public void setForwardChannel(String forwardChannel) {
		this.forwardChannel = forwardChannel;
	}
	public String getForwardTarget() {
		return forwardTarget;
	}
	public void setForwardTarget(String forwardTarget) {
		this.forwardTarget = forwardTarget;
	}
	public String getForwardServer() {
		return forwardServer;
	}
	public void setForwardServer(String forwardServer) {
		this.forwardServer = forwardServer;
	}
	public String getForwardSwitch() {
		return forwardSwitch;
	}
	public void setForwardSwitch(String forwardSwitch) {
		this.forwardSwitch = forwardSwitch;
	}
	public String getsVersionNo() {
		return sVersionNo;
	}
	public void setsVersionNo(String sVersionNo) {
		this.sVersionNo = sVersionNo;
	}
	public String getForceCheck() {
		return forceCheck;
	}
	public void setForceCheck(String forceCheck) {
		this.forceCheck = forceCheck;
	}
	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
	public String getFuncDesc() {
		return funcDesc;
	}
	public void setFuncDesc(String funcDesc) {
		this.funcDesc = funcDesc;
	}
	public String getMenuLevel() {
		return menuLevel;
	}
	public void setMenuLevel(String menuLevel) {
		this.menuLevel = menuLevel;
	}
	public String getsOSFlag() {
		return sOSFlag;
	}
	public void setsOSFlag(String sOSFlag) {
		this.sOSFlag = sOSFlag;
	}
	public String getsShareFlag() {
		return sShareFlag;
	}
	public void setsShareFlag(String sShareFlag) {
		this.sShareFlag = sShareFlag;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getForwardURL() {
		return forwardURL;
	}
	public void setForwardURL(String forwardURL) {
		this.forwardURL = forwardURL;
	}
}
