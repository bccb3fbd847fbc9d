/*
 * Keeps canned service sentences grouped by business type. Rows are appended one at a time with no
 * duplicate check, removed all at once, and read back per business type in rowid order. Replacing
 * a list therefore means clearing the table and then inserting again.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ManagerServiceSentence;

import java.util.ArrayList;

/**
 * 客户经理服务短语表manager_service_sentence
 */
public class ManagerServiceSentenceDAO extends BaseDAO {
	private static ManagerServiceSentenceDAO managerServiceSentenceDAO = new ManagerServiceSentenceDAO();

	public ManagerServiceSentenceDAO() {
		super();
	}

	public static ManagerServiceSentenceDAO getInstance() {
		if (managerServiceSentenceDAO == null) {
			managerServiceSentenceDAO = new ManagerServiceSentenceDAO();
		}
		return managerServiceSentenceDAO;
	}

	/**
	 * 删除全部短语
	 */
	public void deteleManagerServiceSentence() {
		try {
			// A null where clause deletes every row in the table.
			super.delete("manager_service_sentence", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call adds a new row; nothing looks for an existing sentence with the same title.
	 */
	public void insertManagerServiceSentence(ManagerServiceSentence managerServiceSentence) {
		ContentValues values = new ContentValues();
		values.put("business_type", managerServiceSentence.getSentenceBusiness());
		values.put("sentence_title", managerServiceSentence.getSentenceTitle());
		values.put("sentence_content", managerServiceSentence.getSentenceContent());
		try {
			super.insert("manager_service_sentence", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 该业务类型的短语，按写入顺序；出错时为空列表
	 */
	public ArrayList<ManagerServiceSentence> queryManagerServiceSentence(String businessType) {
		ArrayList<ManagerServiceSentence> list = new ArrayList<ManagerServiceSentence>();
		Cursor cursor = null;
		try {
			// Ordering by rowid returns sentences in the order they were inserted.
			cursor = super.query("manager_service_sentence", null, "business_type=?", new String[] { businessType }, null, null, "rowid");
			while (cursor != null && cursor.moveToNext()) {
				ManagerServiceSentence managerServiceSentence = new ManagerServiceSentence();
				managerServiceSentence.setSentenceBusiness(cursor.getString(cursor.getColumnIndex("business_type")));
				managerServiceSentence.setSentenceTitle(cursor.getString(cursor.getColumnIndex("sentence_title")));
				managerServiceSentence.setSentenceContent(cursor.getString(cursor.getColumnIndex("sentence_content")));
				list.add(managerServiceSentence);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any error drops the rows already read and returns an empty list.
			list = new ArrayList<ManagerServiceSentence>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
