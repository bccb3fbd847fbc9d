/*
 * Carries one relationship row between a user and a manager as six string fields, each with a
 * plain getter and setter. Nothing is converted or checked, so the coded flags stay strings and
 * callers compare them as text, for example relation_type against "11" or manager_visible against
 * "1".
 */
package com.icbc.im.datastruct;

/**
 * 客户与客户经理关系，contact_icbc_relationship表的一行
 */
public class ContactICBCRelationShip {
	/**
	 * Held as a string here, unlike the long user ids in other row classes, so convert it
	 * explicitly before comparing it with them.
	 */
	private String user_id;
	/** 11=客户经理 */
	private String relation_type;
	/** 1=显示下班提醒 */
	private String worktime_switch;
	private String remind_content;
	/** 1=可见 */
	private String manager_visible;
	private String manager_type;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRelation_type() {
		return relation_type;
	}
	public void setRelation_type(String relation_type) {
		this.relation_type = relation_type;
	}
	public String getWorktime_switch() {
		return worktime_switch;
	}
	public void setWorktime_switch(String worktime_switch) {
		this.worktime_switch = worktime_switch;
	}
	public String getRemind_content() {
		return remind_content;
	}
	public void setRemind_content(String remind_content) {
		this.remind_content = remind_content;
	}
	public String getManager_visible() {
		return manager_visible;
	}
	public void setManager_visible(String manager_visible) {
		this.manager_visible = manager_visible;
	}
	public String getManager_type() {
		return manager_type;
	}
	public void setManager_type(String manager_type) {
		this.manager_type = manager_type;
	}
}
