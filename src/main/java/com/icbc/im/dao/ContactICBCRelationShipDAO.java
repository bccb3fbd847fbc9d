/*
 * Keeps relationship rows in contact_icbc_relationship. clearData empties the table, insert
 * overwrites a row with the same key, and reads build objects through initContactICBCRelationShip.
 * Pushed changes update columns in place: one narrowed by user and manager type, the other
 * applying to every row of a user. All values are handled as strings, and every exception is
 * logged and swallowed.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ContactICBCRelationShip;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户与客户经理关系表contact_icbc_relationship，主键为user_id+relation_type+manager_type
 */
public class ContactICBCRelationShipDAO extends BaseDAO {
	private static ContactICBCRelationShipDAO contactICBCRelationShipDAO = new ContactICBCRelationShipDAO();

	public ContactICBCRelationShipDAO() {
		super();
	}

	public static ContactICBCRelationShipDAO getInstance() {
		if (contactICBCRelationShipDAO == null) {
			contactICBCRelationShipDAO = new ContactICBCRelationShipDAO();
		}
		return contactICBCRelationShipDAO;
	}

	/**
	 * 删除全部关系，服务端数据重建前调用
	 */
	public void clearData() {
		try {
			// A null where clause makes SQLiteDatabase.delete remove every row.
			super.delete("contact_icbc_relationship", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存一条关系，主键相同的行被替换
	 */
	public void insertContactICBCRelationShip(ContactICBCRelationShip contactICBCRelationShip) {
		ContentValues values = new ContentValues();
		values.put("user_id", contactICBCRelationShip.getUser_id());
		values.put("relation_type", contactICBCRelationShip.getRelation_type());
		values.put("worktime_switch", contactICBCRelationShip.getWorktime_switch());
		values.put("remind_content", contactICBCRelationShip.getRemind_content());
		values.put("manager_visible", contactICBCRelationShip.getManager_visible());
		values.put("manager_type", contactICBCRelationShip.getManager_type());
		try {
			// The key spans user_id, relation_type and manager_type, so one user may hold several
			// rows, one for each combination.
			super.replace("contact_icbc_relationship", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param relationType 关系类型，11=客户经理
	 * @return 出错时为空列表
	 */
	public List<ContactICBCRelationShip> queryContactICBCRelationShip(String relationType) {
		List<ContactICBCRelationShip> list = new ArrayList<ContactICBCRelationShip>();
		Cursor cursor = null;
		try {
			cursor = super.query("contact_icbc_relationship", null, "relation_type=?", new String[] { relationType }, null, null, null);
			// The cursor is null when no account database is open, which gives an empty list.
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactICBCRelationShip(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Drops the rows read before the failure, so callers never get a partial list.
			list = new ArrayList<ContactICBCRelationShip>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * @return 该用户的第一条关系，没有时为null
	 */
	public ContactICBCRelationShip queryContactICBCRelationById(String userId) {
		ContactICBCRelationShip contactICBCRelationShip = null;
		Cursor cursor = null;
		try {
			cursor = super.query("contact_icbc_relationship", null, "user_id=?", new String[] { userId }, null, null, null);
			// The query has no ORDER BY, so when a user has several rows the one returned is
			// whichever the database yields first.
			if (cursor != null && cursor.moveToNext()) {
				contactICBCRelationShip = initContactICBCRelationShip(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactICBCRelationShip;
	}

	/**
	 * 客户经理可见性推送
	 */
	public void updateVisible(String imUserId, String managerType, String visibleFlag) {
		ContentValues values = new ContentValues();
		values.put("manager_visible", visibleFlag);
		try {
			// Matches on user and manager type only, so the rows of every relation type with that
			// pair change together.
			super.update("contact_icbc_relationship", values, "user_id=? and manager_type=?", new String[] { imUserId, managerType });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户经理下班提醒推送
	 */
	public void updateWorkTime(String userId, String flag, String content) {
		ContentValues values = new ContentValues();
		values.put("worktime_switch", flag);
		values.put("remind_content", content);
		try {
			// Filters by user alone, so the switch and text change on all of that user's rows,
			// whatever their relation or manager type.
			super.update("contact_icbc_relationship", values, "user_id=?", new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ContactICBCRelationShip initContactICBCRelationShip(Cursor cursor) {
		ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
		// Each field is read as a string, with its column located by name.
		contactICBCRelationShip.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
		contactICBCRelationShip.setRelation_type(cursor.getString(cursor.getColumnIndex("relation_type")));
		contactICBCRelationShip.setWorktime_switch(cursor.getString(cursor.getColumnIndex("worktime_switch")));
		contactICBCRelationShip.setRemind_content(cursor.getString(cursor.getColumnIndex("remind_content")));
		contactICBCRelationShip.setManager_visible(cursor.getString(cursor.getColumnIndex("manager_visible")));
		contactICBCRelationShip.setManager_type(cursor.getString(cursor.getColumnIndex("manager_type")));
		return contactICBCRelationShip;
	}
}
