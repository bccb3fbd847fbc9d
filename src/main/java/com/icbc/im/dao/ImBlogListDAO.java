/*
 * Reads and writes blog post rows in the "imbloglist" table through the query, insert, update and
 * delete methods inherited from BaseDAO, mapping each row to an ImBlogEntity. Each read opens a
 * cursor, turns rows into entities with initBlog, and closes the cursor in a finally block. If a
 * read fails, the error is printed and an empty list is returned instead of an exception. Each
 * write copies the entity's fields into ContentValues one column at a time and returns whatever
 * the base call returns.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;
import java.util.List;

public class ImBlogListDAO extends BaseDAO {

	/**
	 * 类实例
	 */
	private static ImBlogListDAO imBlogListDAO = new ImBlogListDAO();

	/**
	 * Returns the shared instance that is created when the class loads; the null branch recreates
	 * it only if the static field has been cleared.
	 */
	public static ImBlogListDAO getInstance() {

		if (imBlogListDAO == null) {

			imBlogListDAO = new ImBlogListDAO();
		}

		return imBlogListDAO;
	}

	/**
	 * 批量获取所有博客
	 * 
	 * @return
	 */
	public List<ImBlogEntity> getImBlogList(int startRow, int length) {

		List<ImBlogEntity> imBlogArray = new ArrayList<ImBlogEntity>();
		try {
			// The whole table is fetched in newest-first order by time, so startRow counts from
			// the newest post, and paging is done by moving the cursor rather than in SQL.
			Cursor cursor = super.query("imbloglist", null, null, null, null, null,
					"time desc");
			try {
				if (cursor != null && length > 0) {
					// Example: with 10 rows, startRow 8 and length 5, the cursor moves to row 8
					// and adds it. The loop then tries four more moves, and only row 9 exists, so
					// two entities are returned.
					if (cursor.getCount() > 0 && cursor.getCount() >= startRow) {
						cursor.moveToPosition(startRow);
						imBlogArray.add(this.initBlog(cursor));
						// Runs length minus one times because the first row is already added; a
						// failed moveToNext adds nothing, so the result can be shorter than
						// length.
						for (int i = 0; i < length - 1; i++) {
							if (cursor.moveToNext()) {
								imBlogArray.add(this.initBlog(cursor));
							}
						}
					}
				}
			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces any partly filled list, so a failure mid-read gives an empty result rather
			// than a partial page.
			imBlogArray = new ArrayList<ImBlogEntity>();
		}
		return imBlogArray;
	}

	/**
	 * 批量获取数据
	 * 
	 * @param blogId
	 * @return
	 */
	public List<ImBlogEntity> getImBlogListByBlogId(String blogId) {
		List<ImBlogEntity> imBlogList = new ArrayList<ImBlogEntity>();
		String selection = "blogid=?";
		// For a null blogId, String.valueOf yields the text "null", so the query matches only rows
		// whose blogid is that literal text.
		String selectionArgs[] = { String.valueOf(blogId) };
		try {
			Cursor cursor = super.query("imbloglist", null, selection,
					selectionArgs, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					imBlogList.add(this.initBlog(cursor));
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			imBlogList = new ArrayList<ImBlogEntity>();
		}

		return imBlogList;
	}

	/*
	 * 将游标当前行解析成ImBlogEntity类
	 */
	public ImBlogEntity initBlog(Cursor cursor) {
		// Reads the row the cursor currently points at by column name, so the caller must position
		// the cursor first. The query must also return all ten columns read here.
		ImBlogEntity imBlogList = new ImBlogEntity();
		imBlogList.setId(cursor.getInt(cursor.getColumnIndex("id")));
		imBlogList.setBlogId(cursor.getString(cursor.getColumnIndex("blogid")));
		imBlogList.setUserId(cursor.getString(cursor
				.getColumnIndex("userid")));
		imBlogList.setTime(cursor.getString(cursor.getColumnIndex("time")));
		imBlogList.setContent(cursor.getString(cursor.getColumnIndex("content")));
		imBlogList.setPicLink(cursor.getString(cursor
				.getColumnIndex("piclink")));
		imBlogList.setLinkMsg(cursor.getString(cursor
				.getColumnIndex("linkmsg")));
		imBlogList.setActLink(cursor.getString(cursor
				.getColumnIndex("actlink")));
		imBlogList.setShareSource(cursor.getString(cursor
				.getColumnIndex("sharesource")));
		imBlogList.setPraiseNum(cursor.getInt(cursor
				.getColumnIndex("praisenum")));
		return imBlogList;
	}

	/**
	 * 写入一条数据
	 * 
	 * @param imblogList
	 * @return
	 */
	public long insert(ImBlogEntity imblogList) {
		// The id column is not written, so the database assigns it; the returned value is what the
		// base insert reports.
		ContentValues values = new ContentValues();
		values.put("blogid", imblogList.getBlogId());
		values.put("userid", imblogList.getUserId());
		values.put("time", imblogList.getTime());
		values.put("content", imblogList.getContent());
		values.put("piclink", imblogList.getPicLink());
		values.put("linkmsg", imblogList.getLinkMsg());
		values.put("actlink", imblogList.getActLink());
		values.put("sharesource", imblogList.getShareSource());
		values.put("praisenum", imblogList.getPraiseNum());
		long id = super.insert("imbloglist", null, values);

		return id;
	}

	/**
	 * 更新数据
	 * 
	 * @param imBlogList
	 * @return
	 */
	public long update(ImBlogEntity imBlogList) {
		ContentValues values = new ContentValues();
		values.put("blogid", imBlogList.getBlogId());
		values.put("userid", imBlogList.getUserId());
		values.put("time", imBlogList.getTime());
		values.put("content", imBlogList.getContent());
		values.put("piclink", imBlogList.getPicLink());
		values.put("linkmsg", imBlogList.getLinkMsg());
		values.put("actlink", imBlogList.getActLink());
		values.put("sharesource", imBlogList.getShareSource());
		values.put("praisenum", imBlogList.getPraiseNum());
		// Matches on the entity's numeric id rendered as text, so the entity must carry the id
		// read back by initBlog. Every other column, blogid included, is overwritten.
		long id = super.update("imbloglist", values, "id=?",
				new String[] { Integer.toString(imBlogList.getId()) });
		return id;
	}
	
	/**
	 * 修改点赞数据
	 * 
	 * @param blogId
	 * @param praiseNum
	 * @return
	 */
	public long updatePraise(String blogId,int praiseNum) {
		ContentValues values = new ContentValues();
		values.put("praisenum", praiseNum);
		// Changes only praisenum, and changes it on every row that shares the given blogid.
		long id = super.update("imbloglist", values, "blogid=?",
				new String[] { blogId });
		return id;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	public long deleteImBlogList(int id) {
		// The int is written straight into the clause, e.g. 42 gives "id=42", so no selection
		// arguments are passed.
		String whereClause = "id=" + Integer.valueOf(id).toString();
		long delete = super.delete("imbloglist", whereClause, null);
		return delete;
	}

	/**
	 * 根据字段blogId删除数据
	 * 
	 * @param blogId
	 * @return
	 */
	public long deleteImBlogListByBlogId(String blogId) {
		// 空值不匹配任何记录
		if (blogId == null) {
			// Returns 0 without touching the database, so a null never reaches the bound
			// arguments; the userId variant below does the same.
			return 0;
		}
		String whereClause = "blogid=?";
		long delete = super.delete("imbloglist", whereClause, new String[] { blogId });
		return delete;
	}
	
	/**
	 * 根据字段userId删除数据
	 * 
	 * @param userId
	 * @return
	 */
	public long deleteImBlogListByUserId(String userId) {
		// 空值不匹配任何记录
		if (userId == null) {
			return 0;
		}
		String whereClause = "userid=?";
		long delete = super.delete("imbloglist", whereClause, new String[] { userId });
		return delete;
	}
	

}
