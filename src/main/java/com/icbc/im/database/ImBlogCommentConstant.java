/*
 * Names the imblogcomment table and its columns, and joins them into the CREATE TABLE IF NOT
 * EXISTS statement that IMDBPool puts in the per-account create list.
 */
package com.icbc.im.database;

public class ImBlogCommentConstant {
	public static final String TABLE_IMBLOGCOMMENT = "imblogcomment";
	public static final String IMBLOGCOMMENT_ID = "id";
	public static final String IMBLOGCOMMENT_COMMENTID = "commentId";
	public static final String IMBLOGCOMMENT_USERID = "userid";
	public static final String IMBLOGCOMMENT_BLOGID = "blogid";
	public static final String IMBLOGCOMMENT_FORMERUSERID = "formeruserid";
	public static final String IMBLOGCOMMENT_COMMENTUSREID = "commentUserId";
	public static final String IMBLOGCOMMENT_CONTENT = "content";
	public static final String IMBLOGCOMMENT_TIME = "time";

	/**
	 * Expands to CREATE TABLE IF NOT EXISTS imblogcomment (id INTEGER PRIMARY KEY,commentId
	 * TEXT,userid INT64,blogid INT64,formeruserid TEXT,commentUserId TEXT,content TEXT,time
	 * INT64);
	 */
	public static final String TBL_IMBLOGCOMMENT_CREATE_SQL = "CREATE "
			+ "TABLE IF NOT EXISTS " + TABLE_IMBLOGCOMMENT + " ("
			+ IMBLOGCOMMENT_ID + " INTEGER PRIMARY KEY,"
			+ IMBLOGCOMMENT_COMMENTID + " TEXT," + IMBLOGCOMMENT_USERID
			+ " INT64," + IMBLOGCOMMENT_BLOGID + " INT64,"
			+ IMBLOGCOMMENT_FORMERUSERID + " TEXT,"
			+ IMBLOGCOMMENT_COMMENTUSREID + " TEXT," + IMBLOGCOMMENT_CONTENT
			+ " TEXT," + IMBLOGCOMMENT_TIME + " INT64" + ");";

}
