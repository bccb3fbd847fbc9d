/*
 * Carries one account menu row as string fields with a numeric account id, plus a list of child
 * menus that lives only in memory. The row fields and the list are independent: setting
 * parent_menu_no does not move a menu into any list.
 */
package com.icbc.im.datastruct;

import java.util.ArrayList;

/**
 * 公众号菜单，public_account_menu表的一行
 */
public class PublicAccountMenu {
	private long user_id;
	/**
	 * Level and numbers are strings, so matching parent_menu_no to menu_no is a text comparison.
	 */
	private String menu_level;
	private String menu_no;
	private String parent_menu_no;
	private String menu_title;
	private String menu_type;
	private String menu_param;
	private String menu_url;
	private String menu_auth;

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getMenu_level() {
		return menu_level;
	}
	public void setMenu_level(String menu_level) {
		this.menu_level = menu_level;
	}
	public String getMenu_no() {
		return menu_no;
	}
	public void setMenu_no(String menu_no) {
		this.menu_no = menu_no;
	}
	public String getParent_menu_no() {
		return parent_menu_no;
	}
	public void setParent_menu_no(String parent_menu_no) {
		this.parent_menu_no = parent_menu_no;
	}
	public String getMenu_title() {
		return menu_title;
	}
	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}
	public String getMenu_type() {
		return menu_type;
	}
	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}
	public String getMenu_param() {
		return menu_param;
	}
	public void setMenu_param(String menu_param) {
		this.menu_param = menu_param;
	}
	public String getMenu_url() {
		return menu_url;
	}
	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}
	public String getMenu_auth() {
		return menu_auth;
	}
	public void setMenu_auth(String menu_auth) {
		this.menu_auth = menu_auth;
	}

	/** 二级菜单，由调用者按parent_menu_no挂上，不入库 */
	private ArrayList<PublicAccountMenu> subMenuList = new ArrayList<PublicAccountMenu>();

	/**
	 * Returns the live list, never null and empty at first; adding to it changes this menu
	 * directly, and nothing stops a menu from being added twice.
	 */
	public ArrayList<PublicAccountMenu> getSubMenuList() {
		return subMenuList;
	}
}
