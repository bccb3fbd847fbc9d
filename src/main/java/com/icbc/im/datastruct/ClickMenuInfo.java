/*
 * Carries one menu-click record as plain getters and setters, with no checks and no derived
 * values.
 */
package com.icbc.im.datastruct;

/**
 * 公众号菜单点击记录，function_menu_click表的一行
 */
public class ClickMenuInfo {
	private long publicId;
	private long userId;
	private long conlomNum;
	private long rowNum;
	private String customSystemType;
	private String menuName;
	/**
	 * Total clicks as stored. Nothing in this class increments or bounds it, so it holds exactly
	 * what the last setter call gave.
	 */
	private long clickTotalNum;

	public long getPublicId() {
		return publicId;
	}
	public void setPublicId(long publicId) {
		this.publicId = publicId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getConlomNum() {
		return conlomNum;
	}
	public void setConlomNum(long conlomNum) {
		this.conlomNum = conlomNum;
	}
	public long getRowNum() {
		return rowNum;
	}
	public void setRowNum(long rowNum) {
		this.rowNum = rowNum;
	}
	public String getCustomSystemType() {
		return customSystemType;
	}
	public void setCustomSystemType(String customSystemType) {
		this.customSystemType = customSystemType;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public long getClickTotalNum() {
		return clickTotalNum;
	}
	public void setClickTotalNum(long clickTotalNum) {
		this.clickTotalNum = clickTotalNum;
	}
}
