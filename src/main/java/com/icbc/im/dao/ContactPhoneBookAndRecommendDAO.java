/*
 * Stores friend recommendations and friend requests in one table, told apart by the
 * recommendation-source column. All public queries go through one private query that applies an
 * optional filter and sorts by recommendation time, newest first. queryContactRecommend reduces
 * that same list to its first entry. Writes map every column through getContentValues, and every
 * method logs and swallows exceptions.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Contact_Recommend_Constant;
import com.icbc.im.datastruct.ContactRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友推荐与好友申请表contact_recommend，以user_id为主键；列表按推荐时间从新到旧
 */
public class ContactPhoneBookAndRecommendDAO extends BaseDAO {
	private static ContactPhoneBookAndRecommendDAO contactPhoneBookAndRecommendDAO = new ContactPhoneBookAndRecommendDAO();

	/** 推荐来源：好友申请 */
	private static final String RECOMMEND_SOURCE_APPLY = "1";
	/** 推荐来源：通讯录推荐 */
	private static final String RECOMMEND_SOURCE_SYSTEM = "2";

	public ContactPhoneBookAndRecommendDAO() {
		super();
	}

	public static ContactPhoneBookAndRecommendDAO getInstance() {
		if (contactPhoneBookAndRecommendDAO == null) {
			contactPhoneBookAndRecommendDAO = new ContactPhoneBookAndRecommendDAO();
		}
		return contactPhoneBookAndRecommendDAO;
	}

	/**
	 * @return 全部推荐
	 */
	public List<ContactRecommend> queryRecommendList() {
		// A null selection and null arguments select every row, still sorted newest first.
		return queryRecommendList(null, null);
	}

	/**
	 * @return 好友申请
	 */
	public List<ContactRecommend> queryRecommendListApply() {
		// Both source filters share the sort order and error handling of the private query.
		return queryRecommendList(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_SOURCE + "=?", new String[] { RECOMMEND_SOURCE_APPLY });
	}

	/**
	 * @return 通讯录推荐
	 */
	public List<ContactRecommend> queryRecommendListSystem() {
		return queryRecommendList(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_SOURCE + "=?", new String[] { RECOMMEND_SOURCE_SYSTEM });
	}

	/**
	 * @return 没有时为null
	 */
	public ContactRecommend queryContactRecommend(long userId) {
		List<ContactRecommend> list = queryRecommendList(Contact_Recommend_Constant.RECOMMEND_USER_ID + "=?", new String[] { String.valueOf(userId) });
		// An empty list, whether from no match, no account database or a failed read, gives null.
		return list.size() > 0 ? list.get(0) : null;
	}

	public void insertContactRecommend(ContactRecommend contactRecommend) {
		try {
			// If the user_id is already stored, SQLiteDatabase.insert returns -1 without throwing
			// and the existing row is kept. updateContactRecommend is the way to change that row.
			super.insert(Contact_Recommend_Constant.TABLE_CONTACT_RECOMMEND, null, getContentValues(contactRecommend));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateContactRecommend(ContactRecommend contactRecommend) {
		try {
			// Writes every column, including deal state, onto the row with the same user_id. If
			// there is no such row, nothing changes.
			super.update(Contact_Recommend_Constant.TABLE_CONTACT_RECOMMEND, getContentValues(contactRecommend),
					Contact_Recommend_Constant.RECOMMEND_USER_ID + "=?", new String[] { String.valueOf(contactRecommend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按user_id删除
	 */
	public void deteleContactRecommend(ContactRecommend contactRecommend) {
		try {
			// Only the argument's user_id matters for the match.
			super.delete(Contact_Recommend_Constant.TABLE_CONTACT_RECOMMEND, Contact_Recommend_Constant.RECOMMEND_USER_ID + "=?",
					new String[] { String.valueOf(contactRecommend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<ContactRecommend> queryRecommendList(String selection, String[] selectionArgs) {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			cursor = super.query(Contact_Recommend_Constant.TABLE_CONTACT_RECOMMEND, null, selection, selectionArgs, null, null,
					Contact_Recommend_Constant.RECOMMEND_RECOMMEND_TIME + " desc");
			while (cursor != null && cursor.moveToNext()) {
				ContactRecommend contactRecommend = new ContactRecommend();
				contactRecommend.setUser_id(cursor.getLong(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_USER_ID)));
				contactRecommend.setUser_name(cursor.getString(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_USER_NAME)));
				contactRecommend.setRecommend_source(cursor.getInt(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_SOURCE)));
				contactRecommend.setRecommend_desc(cursor.getString(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_DESC)));
				contactRecommend.setRecommend_time(cursor.getLong(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_TIME)));
				contactRecommend.setDeal_state(cursor.getInt(cursor.getColumnIndex(Contact_Recommend_Constant.RECOMMEND_DEAL_STATE)));
				list.add(contactRecommend);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces a partly filled list, so a failure mid-read returns no rows.
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Must stay in step with the reads in queryRecommendList, since the same six columns are
	 * written here and read there.
	 */
	private ContentValues getContentValues(ContactRecommend contactRecommend) {
		ContentValues values = new ContentValues();
		values.put(Contact_Recommend_Constant.RECOMMEND_USER_ID, contactRecommend.getUser_id());
		values.put(Contact_Recommend_Constant.RECOMMEND_USER_NAME, contactRecommend.getUser_name());
		values.put(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_SOURCE, contactRecommend.getRecommend_source());
		values.put(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_DESC, contactRecommend.getRecommend_desc());
		values.put(Contact_Recommend_Constant.RECOMMEND_RECOMMEND_TIME, contactRecommend.getRecommend_time());
		values.put(Contact_Recommend_Constant.RECOMMEND_DEAL_STATE, contactRecommend.getDeal_state());
		return values;
	}
}
