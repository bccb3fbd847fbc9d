/*
 * Stores blog comments and reads them back as ImBlogEntity lists sorted by their time column.
 * Lookups by blog id or comment id share queryImBlogComment. The three deletes share deleteBy,
 * which checks for a null value before reaching the database. insert writes every field except the
 * local id, which the table fills in, and returns that id so a caller can later delete the row by
 * it.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.ImBlogCommentConstant;
import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;

/**
 * 博客评论表imblogcomment，id由数据库分配
 */
public class ImBlogCommentDAO extends BaseDAO {
	private static ImBlogCommentDAO imBlogCommentDAO = new ImBlogCommentDAO();

	/**
	 * No constructor is declared, so the default one builds the shared instance when the class
	 * loads.
	 */
	public static ImBlogCommentDAO getInstance() {
		if (imBlogCommentDAO == null) {
			imBlogCommentDAO = new ImBlogCommentDAO();
		}
		return imBlogCommentDAO;
	}

	/**
	 * @return 该博客的评论，按时间从早到晚
	 */
	public ArrayList<ImBlogEntity> getImBlogCommentByBlogId(String blogId) {
		// String.valueOf on a null String gives the text "null", so a null blogId searches for
		// that literal rather than for NULL.
		return queryImBlogComment(ImBlogCommentConstant.IMBLOGCOMMENT_BLOGID + "=?", new String[] { String.valueOf(blogId) });
	}

	/**
	 * @return 该评论id的评论
	 */
	public ArrayList<ImBlogEntity> getImBlogCommentByCommentId(String commentId) {
		return queryImBlogComment(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTID + "=?", new String[] { String.valueOf(commentId) });
	}

	/**
	 * 写入一条评论（评论表没有name列，名字不保存）
	 * 
	 * @return 新行id，出错时为-1
	 */
	public long insert(ImBlogEntity imBlogComment) {
		ContentValues values = new ContentValues();
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTID, imBlogComment.getCommentId());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_USERID, imBlogComment.getUserId());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_BLOGID, imBlogComment.getBlogId());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_FORMERUSERID, imBlogComment.getFormerUserId());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTUSREID, imBlogComment.getCommentUserId());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_CONTENT, imBlogComment.getContent());
		values.put(ImBlogCommentConstant.IMBLOGCOMMENT_TIME, imBlogComment.getTime());
		long id = -1;
		try {
			// id keeps -1 when super.insert throws; otherwise it holds whatever super.insert
			// returns.
			id = super.insert(ImBlogCommentConstant.TABLE_IMBLOGCOMMENT, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public long deleteImBlogComment(int id) {
		// This deletes by the local row id in IMBLOGCOMMENT_ID, not by the comment id.
		return deleteBy(ImBlogCommentConstant.IMBLOGCOMMENT_ID + "=?", String.valueOf(id));
	}

	public long deleteImBlogCommentByBlogId(String blogId) {
		return deleteBy(ImBlogCommentConstant.IMBLOGCOMMENT_BLOGID + "=?", blogId);
	}

	/**
	 * A null commentId returns 0 at deleteBy without touching the table. The lookup by comment id
	 * behaves differently: it searches for the text "null".
	 */
	public long deleteImBlogCommentByCommentId(String commentId) {
		return deleteBy(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTID + "=?", commentId);
	}

	/**
	 * A null value matches no row, so nothing is deleted.
	 */
	private long deleteBy(String whereClause, String value) {
		if (value == null) {
			return 0;
		}
		long count = 0;
		try {
			count = super.delete(ImBlogCommentConstant.TABLE_IMBLOGCOMMENT, whereClause, new String[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// count stays 0 when the delete throws, so 0 means either nothing was removed or the
		// delete failed.
		return count;
	}

	private ArrayList<ImBlogEntity> queryImBlogComment(String selection, String[] selectionArgs) {
		ArrayList<ImBlogEntity> list = new ArrayList<ImBlogEntity>();
		Cursor cursor = null;
		try {
			cursor = super.query(ImBlogCommentConstant.TABLE_IMBLOGCOMMENT, null, selection, selectionArgs, null, null,
					ImBlogCommentConstant.IMBLOGCOMMENT_TIME);
			while (cursor != null && cursor.moveToNext()) {
				ImBlogEntity imBlogComment = new ImBlogEntity();
				imBlogComment.setId(cursor.getInt(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_ID)));
				imBlogComment.setCommentId(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTID)));
				imBlogComment.setUserId(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_USERID)));
				imBlogComment.setBlogId(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_BLOGID)));
				imBlogComment.setFormerUserId(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_FORMERUSERID)));
				imBlogComment.setCommentUserId(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_COMMENTUSREID)));
				imBlogComment.setContent(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_CONTENT)));
				imBlogComment.setTime(cursor.getString(cursor.getColumnIndex(ImBlogCommentConstant.IMBLOGCOMMENT_TIME)));
				list.add(imBlogComment);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any error the partial list is discarded and an empty one is returned, never null.
			list = new ArrayList<ImBlogEntity>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
