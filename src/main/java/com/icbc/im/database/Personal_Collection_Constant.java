/*
 * Names the personal_collection table and its eight columns, and assembles its CREATE TABLE IF NOT
 * EXISTS statement, which IMDBPool includes in the per-account create list. Every column is
 * INTEGER except collection_content and collection_attachment, which are TEXT.
 */
package com.icbc.im.database;

public class Personal_Collection_Constant {
	public static final String TABLE_PERSONAL_COLLECTION = "personal_collection";
	//collection_id
	public static final String COLLECTION_ID = "collection_id";
	//source_type
	public static final String COLLECTION_SOURCE_TYPE = "source_type";
	//source_user_id
	public static final String COLLECTION_SOURCE_USER_ID = "source_user_id";
	//source_group_id
	public static final String COLLECTION_SOURCE_GROUP_ID = "source_group_id";
	//content_type
	public static final String COLLECTION_CONTENT_TYPE = "content_type";
	//collection_content
	public static final String COLLECTION_CONTENT = "collection_content";
	//collection_attachment
	public static final String COLLECTION_ATTACHMENT = "collection_attachment";
	//collection_time
	public static final String COLLECTION_TIME = "collection_time";
	


	/**
	 * collection_id is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one
	 * when an insert leaves it null. The statement expands to CREATE TABLE IF NOT EXISTS
	 * personal_collection (collection_id INTEGER PRIMARY KEY,source_type
	 * INTEGER,...,collection_time INTEGER);
	 */
	public static final String TBL_PERSONAL_COLLECTION_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PERSONAL_COLLECTION
			+ " ("
			+ COLLECTION_ID
			+ " INTEGER PRIMARY KEY,"
			+ COLLECTION_SOURCE_TYPE
			+ " INTEGER,"
			+ COLLECTION_SOURCE_USER_ID
			+ " INTEGER,"
			+ COLLECTION_SOURCE_GROUP_ID
			+" INTEGER," 
			+COLLECTION_CONTENT_TYPE 
			+" INTEGER,"
			+ COLLECTION_CONTENT
			+" TEXT,"
			+ COLLECTION_ATTACHMENT
			+" TEXT,"
			+ COLLECTION_TIME
			+" INTEGER"			
			+ ");";
}
