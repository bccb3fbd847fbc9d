/*
 * Holds one group's fields as a plain bean, except for getIsNotice, which does not return the
 * stored field. Instead it looks up the current user's member row for this group through the DAO
 * on every call and extracts the notice switch from that member's group setting. setIsNotice
 * therefore only changes a value that the next getIsNotice call overwrites.
 */
package com.icbc.im.datastruct;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;

public class GroupInfo {
	/**
	 * Values for isNickVisible: the "not visible" value is 1 and the "visible" value is 0. Compare
	 * against these constants rather than reading the field as a boolean.
	 */
	public static final long GROUP_INFO_IS_NOT_VISIBLE_NICK_NAME = 1;
	public static final long GROUP_INFO_IS_VISIBLE_NICK_NAME = 0;
	private long group_id;
	private String group_name;
	private long group_creater;
	private long max_size;
	private long portraitId;
	private long isContact;
	private String group_name_pinyin;
	private long isNickVisible;
	private long isNotice;
	private long groupVersion=0;
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public long getGroup_creater() {
		return group_creater;
	}
	public void setGroup_creater(long group_creater) {
		this.group_creater = group_creater;
	}
	public long getMax_size() {
		return max_size;
	}
	public void setMax_size(long max_size) {
		this.max_size = max_size;
	}
	public long getPortraitId() {
		return portraitId;
	}
	public void setPortraitId(long portraitId) {
		this.portraitId = portraitId;
	}
	public long getIsContact() {
		return isContact;
	}
	public void setIsContact(long isContact) {
		this.isContact = isContact;
	}
	public String getGroup_name_pinyin() {
		return group_name_pinyin;
	}
	public void setGroup_name_pinyin(String group_name_pinyin) {
		this.group_name_pinyin = group_name_pinyin;
	}
	public long getIsNickVisible() {
		return isNickVisible;
	}
	public void setIsNickVisible(long isNickVisible) {
		this.isNickVisible = isNickVisible;
	}
	/**
	 * Needs group_id set and the self card loaded, and assumes queryGroupMember finds a row for
	 * the current user. The result is written into isNotice as well as returned, so it replaces
	 * anything set through setIsNotice.
	 */
	public long getIsNotice() {
		GroupMemberInfo groupMember= GroupListAndMemberDAO.getInstance().queryGroupMember(group_id
				, IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		long switchValue = groupMember.getGroupSetting();
		// switch bit 2 holds the notice setting
		isNotice = GroupListAndMemberDAO.getInstance().paserGroupSwitchForSQLite(switchValue,2L);
		return isNotice;
	}
	public void setIsNotice(long isNotice) {
		this.isNotice = isNotice;
	}
	public long getGroupVersion() {
		return groupVersion;
	}
	public void setGroupVersion(long groupVersion) {
		this.groupVersion = groupVersion;
	}
	
}
