/*
 * Carries one friend-suggestion or friend-request row; the coded source and state are plain ints
 * that callers test against the values noted on each field. It is Serializable, so the whole
 * object can go through Java serialization.
 */
package com.icbc.im.datastruct;

import java.io.Serializable;

/**
 * 好友推荐与好友申请，contact_recommend表的一行
 */
public class ContactRecommend implements Serializable {
	/**
	 * Fixed at 1, so serialized copies keep reading back across compatible field changes; change
	 * it when a field change makes old data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long user_id;
	private String user_name;
	/** 1=好友申请，2=通讯录推荐 */
	private int recommend_source;
	private String recommend_desc;
	private long recommend_time;
	/** 1=待处理，2=等待验证，3=已添加 */
	private int deal_state;

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getRecommend_source() {
		return recommend_source;
	}
	public void setRecommend_source(int recommend_source) {
		this.recommend_source = recommend_source;
	}
	public String getRecommend_desc() {
		return recommend_desc;
	}
	public void setRecommend_desc(String recommend_desc) {
		this.recommend_desc = recommend_desc;
	}
	public long getRecommend_time() {
		return recommend_time;
	}
	public void setRecommend_time(long recommend_time) {
		this.recommend_time = recommend_time;
	}
	public int getDeal_state() {
		return deal_state;
	}
	public void setDeal_state(int deal_state) {
		this.deal_state = deal_state;
	}
}
