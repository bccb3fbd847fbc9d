/*
 * Maps ContactFriend objects to rows of contact_friend and back. getContentValues writes eleven
 * columns and initContactFriend reads the same eleven, so a new column has to be added to both.
 * The three write methods differ in what happens to an existing user_id, and every method logs and
 * swallows exceptions.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ContactFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友表contact_friend，以user_id为主键
 */
public class ContactFriendDAO extends BaseDAO {
	private static ContactFriendDAO contactFriendDAO = new ContactFriendDAO();

	public ContactFriendDAO() {
		super();
	}

	public static ContactFriendDAO getInstance() {
		if (contactFriendDAO == null) {
			contactFriendDAO = new ContactFriendDAO();
		}
		return contactFriendDAO;
	}

	/**
	 * @return 全部好友，出错时为空列表
	 */
	public List<ContactFriend> queryContactFriendList() {
		List<ContactFriend> contactFriendList = new ArrayList<ContactFriend>();
		Cursor cursor = null;
		try {
			cursor = super.query("contact_friend", null, null, null, null, null, null);
			// A null cursor, when no account database is open, ends the loop at once and gives an
			// empty list.
			while (cursor != null && cursor.moveToNext()) {
				contactFriendList.add(initContactFriend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces any partly filled list, so a failure mid-read yields an empty list rather
			// than some of the rows.
			contactFriendList = new ArrayList<ContactFriend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactFriendList;
	}

	public void insertContactFriend(ContactFriend contactFriend) {
		try {
			// Plain insert: a row for a user_id that already exists is refused by
			// SQLiteDatabase.insert, which returns -1 instead of throwing, so nothing changes.
			super.insert("contact_friend", null, getContentValues(contactFriend));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void replaceContactFriend(ContactFriend contactFriend) {
		try {
			// Use this when the friend may already exist; the whole row is overwritten.
			super.replace("contact_friend", null, getContentValues(contactFriend));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateContactFriend(ContactFriend contactFriend) {
		try {
			// Rewrites every column of the row with that user_id. If there is no such row, nothing
			// is written.
			super.update("contact_friend", getContentValues(contactFriend), "user_id=?",
					new String[] { String.valueOf(contactFriend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deteleContactFriend(long userId) {
		try {
			// Removing a user that is not stored affects no rows.
			super.delete("contact_friend", "user_id=?", new String[] { String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ContentValues getContentValues(ContactFriend contactFriend) {
		ContentValues values = new ContentValues();
		values.put("user_id", contactFriend.getUser_id());
		values.put("nick_name", contactFriend.getNick_name());
		values.put("remark_name", contactFriend.getRemark_name());
		values.put("friend_type", contactFriend.getFriend_type());
		values.put("user_type", contactFriend.getUser_type());
		values.put("is_black", contactFriend.getIs_black());
		values.put("name_first_char", contactFriend.getName_first_char());
		values.put("name_pinyin_first_char", contactFriend.getName_pinyin_first_char());
		values.put("name_pinyin", contactFriend.getName_pinyin());
		values.put("contact_version", contactFriend.getContact_version());
		values.put("friend_setting", contactFriend.getFriend_setting());
		return values;
	}

	private ContactFriend initContactFriend(Cursor cursor) {
		// Column indexes are looked up by name, so reading does not depend on the order of columns
		// in the table.
		ContactFriend contactFriend = new ContactFriend(cursor.getLong(cursor.getColumnIndex("user_id")));
		contactFriend.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
		contactFriend.setRemark_name(cursor.getString(cursor.getColumnIndex("remark_name")));
		contactFriend.setFriend_type(cursor.getInt(cursor.getColumnIndex("friend_type")));
		contactFriend.setUser_type(cursor.getInt(cursor.getColumnIndex("user_type")));
		contactFriend.setIs_black(cursor.getLong(cursor.getColumnIndex("is_black")));
		contactFriend.setName_first_char(cursor.getString(cursor.getColumnIndex("name_first_char")));
		contactFriend.setName_pinyin_first_char(cursor.getString(cursor.getColumnIndex("name_pinyin_first_char")));
		contactFriend.setName_pinyin(cursor.getString(cursor.getColumnIndex("name_pinyin")));
		contactFriend.setContact_version(cursor.getLong(cursor.getColumnIndex("contact_version")));
		contactFriend.setFriend_setting(cursor.getLong(cursor.getColumnIndex("friend_setting")));
		return contactFriend;
	}
}
