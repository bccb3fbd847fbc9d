/*
 * Stores picture records for blog posts in the "imblogpicture" table, using ImBlogEntity to hold
 * url, name, blogid, width and height. It works on a static writable SQLiteDatabase taken from the
 * main IMDB of IMDBPool. That handle is assigned only in getInstance, so getInstance must run
 * before any other method. Reads walk the cursor into a new list and close it in finally, and
 * writes map fields to ContentValues and return the SQLiteDatabase result.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;

public class ImBlogPictureDAO {
	private static ImBlogPictureDAO imBlogPictureDAO = new ImBlogPictureDAO();

	/**
	 * Static and shared by every caller; it is set only by getInstance and is null until then.
	 */
	private static SQLiteDatabase writeDatabase;
	private static IMDB ImBlogCommentDB;

	/**
	 * 实例方法
	 * 
	 * @return
	 */
	public static ImBlogPictureDAO getInstance() {
		if (imBlogPictureDAO == null) {
			imBlogPictureDAO = new ImBlogPictureDAO();
		}
		// Fetched again on each getInstance call, so the handle follows whatever database the pool
		// currently returns as main.
		ImBlogCommentDB = IMDBPool.getInstance().getMainDB();
		writeDatabase = ImBlogCommentDB.getWritableDatabase();
		return imBlogPictureDAO;
	}

	/**
	 * 批量获取所有博客图片
	 * 
	 * @return
	 */
	public ArrayList<ImBlogEntity> getImBlogPicture() {

		ArrayList<ImBlogEntity> blogPictureList = new ArrayList<ImBlogEntity>();
		// No order is given, so pictures come back in whatever order SQLite returns them.
		Cursor cursor = writeDatabase.query("imblogpicture", null, null, null,
				null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				ImBlogEntity imBlogPicture = new ImBlogEntity();
				imBlogPicture.setId(cursor.getInt(cursor.getColumnIndex("id")));
				imBlogPicture.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				imBlogPicture.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				imBlogPicture.setBlogId(cursor.getString(cursor
						.getColumnIndex("blogid")));
				imBlogPicture.setWidth(cursor.getString(cursor
						.getColumnIndex("width")));
				imBlogPicture.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				blogPictureList.add(imBlogPicture);
			}

		} finally {
			cursor.close();
		}

		return blogPictureList;
	}

	/**
	 * 批量获取数据
	 * 
	 * @param blogId
	 * @return
	 */
	public ArrayList<ImBlogEntity> getImBlogPictureByBlogId(String blogId) {
		ArrayList<ImBlogEntity> blogPraiseList = new ArrayList<ImBlogEntity>();
		String selection = "blogid=?";
		// A null blogId becomes the text "null" here and matches only rows holding that literal
		// text.
		String selectionArgs[] = { String.valueOf(blogId) };
		Cursor cursor = writeDatabase.query("imblogpicture", null, selection,
				selectionArgs, null, null, null);

		try {
			while (cursor != null && cursor.moveToNext()) {
				ImBlogEntity imBlogPicture = new ImBlogEntity();
				imBlogPicture.setId(cursor.getInt(cursor.getColumnIndex("id")));
				imBlogPicture.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				imBlogPicture.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				imBlogPicture.setBlogId(cursor.getString(cursor
						.getColumnIndex("blogid")));
				imBlogPicture.setWidth(cursor.getString(cursor
						.getColumnIndex("width")));
				imBlogPicture.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				blogPraiseList.add(imBlogPicture);
			}

		} finally {
			cursor.close();
		}

		return blogPraiseList;
	}

	/**
	 * 写入一条数据
	 * 
	 * @param imBlogPicture
	 * @return
	 */
	public long insert(ImBlogEntity imBlogPicture) {
		String table = "imblogpicture";
		ContentValues values = new ContentValues();
		values.put("url", imBlogPicture.getUrl());
		values.put("name", imBlogPicture.getName());
		values.put("blogid", imBlogPicture.getBlogId());
		values.put("width", imBlogPicture.getWidth());
		values.put("height", imBlogPicture.getHeight());
		// SQLiteDatabase.insert returns the new row ID, or -1 on error; the id column is left for
		// the database to fill.
		long id = writeDatabase.insert(table, null, values);

		return id;
	}

	/**
	 * 更新数据
	 * 
	 * @param imBlogPicture
	 * @return
	 */
	public long update(ImBlogEntity imBlogPicture) {
		String table = "imblogpicture";
		ContentValues values = new ContentValues();
		values.put("url", imBlogPicture.getUrl());
		values.put("name", imBlogPicture.getName());
		values.put("blogid", imBlogPicture.getBlogId());
		values.put("width", imBlogPicture.getWidth());
		values.put("height", imBlogPicture.getHeight());

		// Returns the number of rows changed; the row is found by the entity's id converted to
		// text, e.g. 7 becomes "7".
		long id = writeDatabase.update(table, values, "id=?",
				new String[] { Integer.toString(imBlogPicture.getId()) });
		return id;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	public long deleteImBlogPicture(int id) {
		String table = "imblogpicture";
		// The id goes into the clause as digits, e.g. 7 gives "id=7", so the selection arguments
		// are null.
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
	public long deleteImBlogPictureByBlogId(String blogId) {
		// 空值不匹配任何记录
		if (blogId == null) {
			// Returns 0 without a database call, so no null is passed as a bound argument.
			return 0;
		}
		String table = "imblogpicture";
		String whereClause = "blogid=?";
		long delete = writeDatabase.delete(table, whereClause, new String[] { blogId });
		return delete;
	}

}
