/*
 * Names the imbloglist table and its columns and builds its CREATE TABLE IF NOT EXISTS statement
 * for IMDBPool's per-account create list. It also supplies the table name and the sharesource
 * column that the version 2 upgrade uses to add that column to older files.
 */
package com.icbc.im.database;

public class ImBlogListConstant {
	//朋友圈的主数据库相关
	public static final String TABLE_IMBLOGLIST = "imbloglist";
	public static final String IMBLOGLIST_ID = "id";
	public static final String IMBLOGLIST_BLOGID = "blogid";
	public static final String IMBLOGLIST_USERID = "userid";
	public static final String IMBLOGLIST_CONTENT = "content";
	public static final String IMBLOGLIST_TIME = "time";
	public static final String IMBLOGLIST_PICLINK = "piclink";	
	public static final String IMBLOGLIST_LINKMSG = "linkmsg";
	public static final String IMBLOGLIST_ACTLINK = "actlink";
	public static final String IMBLOGLIST_SHARESOURCE = "sharesource";
	public static final String IMBLOGLIST_PRAISENUM = "praisenum";

	/**
	 * Columns follow the statement's order rather than the declaration order, with time before
	 * content: (id INTEGER PRIMARY KEY,blogid INT64,userid INT64,time TEXT,content
	 * TEXT,piclink,linkmsg,actlink,sharesource all TEXT,praisenum INTEGER).
	 */
	public static final String TBL_IMBLOGLIST_CREATE_SQL = "CREATE "
			+ "TABLE IF NOT EXISTS " + TABLE_IMBLOGLIST + " ("
			+ IMBLOGLIST_ID + " INTEGER PRIMARY KEY,"
			+ IMBLOGLIST_BLOGID + " INT64," + IMBLOGLIST_USERID
			+ " INT64," + IMBLOGLIST_TIME + " TEXT,"
			+ IMBLOGLIST_CONTENT + " TEXT,"
			+ IMBLOGLIST_PICLINK + " TEXT,"
			+ IMBLOGLIST_LINKMSG + " TEXT,"
			+ IMBLOGLIST_ACTLINK + " TEXT,"
			+ IMBLOGLIST_SHARESOURCE + " TEXT,"
			+ IMBLOGLIST_PRAISENUM + " INTEGER"
			+ ");";

}
