/*
 * Stores like ("praise") records for blog posts in the "imblogpraise" table, with each row holding
 * a userid, a blogid and a time in an ImBlogEntity. Like the picture DAO, it uses a static
 * writable SQLiteDatabase from IMDBPool's main IMDB that is set only inside getInstance, so
 * getInstance must be called first. Queries build a fresh list from the cursor and close it in
 * finally. Inserts, updates and deletes return the counts or row IDs reported by SQLiteDatabase.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;

public class ImBlogPraiseDAO {
	private static ImBlogPraiseDAO imBlogPraiseDAO = new ImBlogPraiseDAO();

	/**
	 * Shared across all callers and reassigned on each getInstance call; it is null until the
	 * first call.
	 */
	private static SQLiteDatabase writeDatabase;
	private static IMDB ImBlogCommentDB;

	/**
	 * 实例方法
	 * 
	 * @return
	 */
	public static ImBlogPraiseDAO getInstance() {
		if (imBlogPraiseDAO == null) {
			imBlogPraiseDAO = new ImBlogPraiseDAO();
		}
		ImBlogCommentDB = IMDBPool.getInstance().getMainDB();
		writeDatabase = ImBlogCommentDB.getWritableDatabase();
		return imBlogPraiseDAO;
	}

	/**
	 * 批量获取所有博客点赞
	 * 
	 * @return
	 */
	public ArrayList<ImBlogEntity> getImBlogPraise() {

		ArrayList<ImBlogEntity> imBlogPraiseList = new ArrayList<ImBlogEntity>();
		// Reads every like in the table with no filter or order, so each blog's likes are mixed
		// together.
		Cursor cursor = writeDatabase.query("imblogpraise", null, null, null,
				null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				ImBlogEntity imBlogPraise = new ImBlogEntity();
				imBlogPraise.setId(cursor.getInt(cursor.getColumnIndex("id")));
				imBlogPraise.setUserId(cursor.getString(cursor
						.getColumnIndex("userid")));
				imBlogPraise.setBlogId(cursor.getString(cursor
						.getColumnIndex("blogid")));
				imBlogPraise.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				imBlogPraiseList.add(imBlogPraise);
			}

		} finally {
			cursor.close();
		}

		return imBlogPraiseList;
	}

	/**
	 * 批量获取数据
	 * 
	 * @param blogId
	 * @param userId
	 * @return
	 */
	public ArrayList<ImBlogEntity> getImBlogPraiseByBlogId(String blogId,
			String userId) {
		ArrayList<ImBlogEntity> imBlogPraiseList = new ArrayList<ImBlogEntity>();
		// Both conditions must hold, so the result holds at most the likes one user gave one post.
		// A null argument becomes the text "null" through String.valueOf.
		String selection = "blogid=? and userid=?";
		String selectionArgs[] = { String.valueOf(blogId),
				String.valueOf(userId) };
		Cursor cursor = writeDatabase.query("imblogpraise", null, selection,
				selectionArgs, null, null, null);

		try {
			while (cursor != null && cursor.moveToNext()) {
				ImBlogEntity imBlogPraise = new ImBlogEntity();
				imBlogPraise.setId(cursor.getInt(cursor.getColumnIndex("id")));
				imBlogPraise.setUserId(cursor.getString(cursor
						.getColumnIndex("userid")));
				imBlogPraise.setBlogId(cursor.getString(cursor
						.getColumnIndex("blogid")));
				imBlogPraise.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				imBlogPraiseList.add(imBlogPraise);
			}

		} finally {
			cursor.close();
		}

		return imBlogPraiseList;
	}

	/**
	 * 写入一条数据
	 * 
	 * @param imBlogPraise
	 * @return
	 */
	public long insert(ImBlogEntity imBlogPraise) {
		String table = "imblogpraise";
		ContentValues values = new ContentValues();
		values.put("userid", imBlogPraise.getUserId());
		values.put("blogid", imBlogPraise.getBlogId());
		values.put("time", imBlogPraise.getTime());
		// Returns the new row ID, or -1 if SQLiteDatabase.insert fails; id is assigned by the
		// database.
		long id = writeDatabase.insert(table, null, values);

		return id;
	}

	/**
	 * 更新数据
	 * 
	 * @param imBlogPraise
	 * @return
	 */
	public long update(ImBlogEntity imBlogPraise) {
		String table = "imblogpraise";
		ContentValues values = new ContentValues();
		values.put("userid", imBlogPraise.getUserId());
		values.put("blogid", imBlogPraise.getBlogId());
		values.put("time", imBlogPraise.getTime());

		// Finds the row by id rendered as text and overwrites userid, blogid and time; returns the
		// number of rows changed.
		long id = writeDatabase.update(table, values, "id=?",
				new String[] { Integer.toString(imBlogPraise.getId()) });
		return id;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	public long deleteImBlogPraise(int id) {
		String table = "imblogpraise";
		// The id is concatenated as digits, e.g. 3 gives "id=3", with no bound arguments.
		String whereClause = "id=" + Integer.valueOf(id).toString();
		long delete = writeDatabase.delete(table, whereClause, null);
		return delete;
	}

	/**
	 * 根据字段blogId删除数据
	 * 
	 * @param blogId
	 * @return
	 */
	public long deleteImBlogPraiseByBlogId(String blogId) {
		// 空值不匹配任何记录
		if (blogId == null) {
			// A null blogId returns 0 before any database call.
			return 0;
		}
		String table = "imblogpraise";
		String whereClause = "blogid=?";
		long delete = writeDatabase.delete(table, whereClause, new String[] { blogId });
		return delete;
	}

	/**
	 * 根据字段userId删除数据
	 * 
	 * @param userId
	 * @return
	 */
	public long deleteImBlogPraiseByUserId(String userId) {
		// 空值不匹配任何记录
		if (userId == null) {
			// A null userId returns 0 before any database call; otherwise every like by that user
			// is removed.
			return 0;
		}
		String table = "imblogpraise";
		String whereClause = "userid=?";
		long delete = writeDatabase.delete(table, whereClause, new String[] { userId });
		return delete;
	}
}
