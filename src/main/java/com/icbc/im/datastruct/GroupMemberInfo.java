/*
 * Carries one group-member row and decodes single flags from its groupSetting bit field.
 */
package com.icbc.im.datastruct;

/**
 * 群成员，contact_group_member表的一行
 */
public class GroupMemberInfo {
	private long user_id;
	private long group_id;
	private String group_nick_name;
	/** 群开关位，见SessionGroup的GROUP_*_SWITCH */
	private long groupSetting;

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public String getGroup_nick_name() {
		return group_nick_name;
	}
	public void setGroup_nick_name(String group_nick_name) {
		this.group_nick_name = group_nick_name;
	}
	public long getGroupSetting() {
		return groupSetting;
	}
	public void setGroupSetting(long groupSetting) {
		this.groupSetting = groupSetting;
	}

	/**
	 * 1 when the bit is set in the group setting, else 0.
	 */
	public int getGroupMemberSwitch(long bit) {
		// Masks the setting with the given bit: with groupSetting 6 (binary 110), bit 2 gives 1
		// and bit 1 gives 0; a mask with several bits gives 1 when any one of them is set.
		return (groupSetting & bit) != 0 ? 1 : 0;
	}
}
