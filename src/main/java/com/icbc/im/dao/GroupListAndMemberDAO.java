/*
 * Stores groups and their members in two tables and maps rows to GroupInfo and GroupMemberInfo.
 * Reads go through two private helpers, one per table, which build a list from a selection and
 * fall back to an empty list on any error; the single-row lookups take the first element of those
 * lists. Writes build their values through getGroupValues or getMemberValues, so insert (REPLACE)
 * and update write the same column set. Deleting a group also deletes its members, while removing
 * a member leaves the group row alone.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Contact_Group_Constant;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群表contact_group（以group_id为主键）与群成员表contact_group_member（主键user_id+group_id）
 */
public class GroupListAndMemberDAO extends BaseDAO {
	private static GroupListAndMemberDAO groupListAndMemberDAO = new GroupListAndMemberDAO();

	private static final String TABLE_CONTACT_GROUP_MEMBER = "contact_group_member";

	public GroupListAndMemberDAO() {
		super();
	}

	public static GroupListAndMemberDAO getInstance() {
		if (groupListAndMemberDAO == null) {
			groupListAndMemberDAO = new GroupListAndMemberDAO();
		}
		return groupListAndMemberDAO;
	}

	/**
	 * @return 开关位bit打开为1，否则为0
	 */
	public long paserGroupSwitchForSQLite(long switchValue, long bit) {
		// Any overlap between the two values counts. With switchValue 5 (binary 101), bit 4 gives
		// 1 and bit 2 gives 0, and a mask covering several bits gives 1 if any one of them is set.
		return (switchValue & bit) != 0 ? 1 : 0;
	}

	/**
	 * @return 没有该群时为null
	 */
	public GroupInfo queryGroupInfo(long groupId) {
		// An error inside the helper also ends here as an empty list. A null result can therefore
		// mean either no such group or a failed read.
		List<GroupInfo> list = queryGroupInfoList(Contact_Group_Constant.GROUP_ID + "=?", new String[] { String.valueOf(groupId) });
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * @return 全部群
	 */
	public List<GroupInfo> queryAllGroupInfo() {
		return queryGroupInfoList(null, null);
	}

	/**
	 * 保存群信息，已有的行被替换
	 */
	public void insertGroupInfo(GroupInfo groupInfo) {
		try {
			// Because this is a REPLACE, a group already stored under this id is overwritten
			// rather than causing a conflict.
			super.replace(Contact_Group_Constant.TABLE_CONTACT_GROUP, null, getGroupValues(groupInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateGroupInfo(GroupInfo groupInfo) {
		try {
			// Unlike insertGroupInfo, this only changes an existing row. If the group is not
			// stored yet, nothing is written.
			super.update(Contact_Group_Constant.TABLE_CONTACT_GROUP, getGroupValues(groupInfo), Contact_Group_Constant.GROUP_ID + "=?",
					new String[] { String.valueOf(groupInfo.getGroup_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除群及其全部成员
	 */
	public void deletGroupInfoAndMember(long groupId) {
		try {
			super.delete(Contact_Group_Constant.TABLE_CONTACT_GROUP, Contact_Group_Constant.GROUP_ID + "=?", new String[] { String.valueOf(groupId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call sits outside the first try, so members are removed even when deleting the
		// group row throws.
		deleteGroupAllMemeber(groupId);
	}

	/**
	 * @return 没有该成员时为空对象(user_id为0)
	 */
	public GroupMemberInfo queryGroupMember(long groupId, long userId) {
		List<GroupMemberInfo> list = queryGroupMemberList("group_id=? and user_id=?", new String[] { String.valueOf(groupId), String.valueOf(userId) });
		// Returning a fresh object instead of null spares callers a null check. They must still
		// tell an empty member apart themselves.
		return list.size() > 0 ? list.get(0) : new GroupMemberInfo();
	}

	/**
	 * @return 会话所在群的成员，以用户id为键
	 */
	public HashMap<Long, GroupMemberInfo> queryGroupMembers(SessionGroup sessionGroup) {
		HashMap<Long, GroupMemberInfo> members = new HashMap<Long, GroupMemberInfo>();
		// A later member with the same user id would replace an earlier one in the map.
		for (GroupMemberInfo groupMemberInfo : queryGroupMembers(sessionGroup.getGroupId())) {
			members.put(groupMemberInfo.getUser_id(), groupMemberInfo);
		}
		return members;
	}

	/**
	 * @return 群成员，按加入顺序
	 */
	public List<GroupMemberInfo> queryGroupMembers(long groupId) {
		return queryGroupMemberList("group_id=?", new String[] { String.valueOf(groupId) });
	}

	/**
	 * 保存群成员，已有的行被替换
	 */
	public void insertGroupInfoMember(GroupMemberInfo groupMemberInfo) {
		try {
			// REPLACE deletes the old row and inserts a new one. A member saved again therefore
			// gets a new rowid and moves to the end of the order returned by queryGroupMembers.
			super.replace(TABLE_CONTACT_GROUP_MEMBER, null, getMemberValues(groupMemberInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateGroupMember(GroupMemberInfo groupMemberInfo) {
		try {
			super.update(TABLE_CONTACT_GROUP_MEMBER, getMemberValues(groupMemberInfo), "group_id=? and user_id=?",
					new String[] { String.valueOf(groupMemberInfo.getGroup_id()), String.valueOf(groupMemberInfo.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateGroupInfoAndMemeber(GroupInfo groupInfo, GroupMemberInfo groupMemberInfo) {
		// These are two separate writes, each with its own error handling. A failure in the first
		// does not stop the second, and neither is undone.
		updateGroupInfo(groupInfo);
		updateGroupMember(groupMemberInfo);
	}

	public void deleteGroupMemeber(GroupMemberInfo groupMemberInfo) {
		try {
			super.delete(TABLE_CONTACT_GROUP_MEMBER, "group_id=? and user_id=?",
					new String[] { String.valueOf(groupMemberInfo.getGroup_id()), String.valueOf(groupMemberInfo.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteGroupAllMemeber(long groupId) {
		try {
			super.delete(TABLE_CONTACT_GROUP_MEMBER, "group_id=?", new String[] { String.valueOf(groupId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<GroupInfo> queryGroupInfoList(String selection, String[] selectionArgs) {
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		Cursor cursor = null;
		try {
			cursor = super.query(Contact_Group_Constant.TABLE_CONTACT_GROUP, null, selection, selectionArgs, null, null, null);
			// The null check on the cursor means a null from super.query yields an empty list
			// rather than an exception.
			while (cursor != null && cursor.moveToNext()) {
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_ID)));
				groupInfo.setGroup_name(cursor.getString(cursor.getColumnIndex(Contact_Group_Constant.GROUP_NAME)));
				groupInfo.setGroup_creater(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_CREATER)));
				groupInfo.setMax_size(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_MAX_SIZE)));
				groupInfo.setPortraitId(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_PORTRAIT)));
				groupInfo.setGroup_name_pinyin(cursor.getString(cursor.getColumnIndex(Contact_Group_Constant.GROUP_NAME_PINYIN)));
				groupInfo.setIsContact(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_IS_CONTACT)));
				groupInfo.setIsNickVisible(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_IS_NICK_VISIBLE)));
				groupInfo.setGroupVersion(cursor.getLong(cursor.getColumnIndex(Contact_Group_Constant.GROUP_VERSION)));
				list.add(groupInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows read before the error are dropped, so callers get either a full result or an
			// empty list, never a partial one or null.
			list = new ArrayList<GroupInfo>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private List<GroupMemberInfo> queryGroupMemberList(String selection, String[] selectionArgs) {
		List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
		Cursor cursor = null;
		try {
			// Ordering by rowid returns members in the order their rows were written.
			cursor = super.query(TABLE_CONTACT_GROUP_MEMBER, null, selection, selectionArgs, null, null, "rowid");
			while (cursor != null && cursor.moveToNext()) {
				GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
				groupMemberInfo.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				groupMemberInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupMemberInfo.setGroup_nick_name(cursor.getString(cursor.getColumnIndex("group_nick_name")));
				groupMemberInfo.setGroupSetting(cursor.getLong(cursor.getColumnIndex("group_setting")));
				list.add(groupMemberInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<GroupMemberInfo>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private ContentValues getGroupValues(GroupInfo groupInfo) {
		ContentValues values = new ContentValues();
		// The id is written as well, so a REPLACE keyed on it targets the right row. In
		// updateGroupInfo it rewrites the id with the same value.
		values.put(Contact_Group_Constant.GROUP_ID, groupInfo.getGroup_id());
		values.put(Contact_Group_Constant.GROUP_NAME, groupInfo.getGroup_name());
		values.put(Contact_Group_Constant.GROUP_CREATER, groupInfo.getGroup_creater());
		values.put(Contact_Group_Constant.GROUP_MAX_SIZE, groupInfo.getMax_size());
		values.put(Contact_Group_Constant.GROUP_PORTRAIT, groupInfo.getPortraitId());
		values.put(Contact_Group_Constant.GROUP_NAME_PINYIN, groupInfo.getGroup_name_pinyin());
		values.put(Contact_Group_Constant.GROUP_IS_CONTACT, groupInfo.getIsContact());
		values.put(Contact_Group_Constant.GROUP_IS_NICK_VISIBLE, groupInfo.getIsNickVisible());
		values.put(Contact_Group_Constant.GROUP_VERSION, groupInfo.getGroupVersion());
		return values;
	}

	private ContentValues getMemberValues(GroupMemberInfo groupMemberInfo) {
		ContentValues values = new ContentValues();
		values.put("user_id", groupMemberInfo.getUser_id());
		values.put("group_id", groupMemberInfo.getGroup_id());
		values.put("group_nick_name", groupMemberInfo.getGroup_nick_name());
		values.put("group_setting", groupMemberInfo.getGroupSetting());
		return values;
	}
}
