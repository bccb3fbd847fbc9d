/*
 * Wraps the SQLiteDatabase query, insert, replace, update and delete calls for the per-account
 * database. Each call first asks IMDBPool for the current main database and returns a neutral
 * value when there is none. The two protected fields only mirror the handle of the latest call and
 * are overwritten by every operation, while getCommonDatabase serves tables that do not depend on
 * the account.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMCommonDB;
import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;

/**
 * DAO基类：对当前账号主数据库的增删改查。<br>
 * 子类在登录前就已创建，所以数据库在每次操作时才从IMDBPool取得；未登录时没有主数据库，
 * 查询返回null，写入返回-1或0。与账号无关、登录前就要用的数据在公共数据库中，由getCommonDatabase取得。
 */
public class BaseDAO {
	/** 最近一次取得的主数据库写句柄 */
	protected SQLiteDatabase writeDatabase;
	/** 最近一次取得的主数据库 */
	protected IMDB imDB;

	public BaseDAO() {
	}

	/**
	 * Fetches the handle again on every call, so a database closed by logout is never reused.
	 */
	private SQLiteDatabase getDatabase() {
		imDB = IMDBPool.getInstance().getMainDB();
		// Both fields become null when no account database is open, and query, insert, replace,
		// update and delete check for that.
		writeDatabase = imDB == null ? null : imDB.getWritableDatabase();
		return writeDatabase;
	}

	/**
	 * 公共数据库ICBCIMCOMMON.db，登录前也可用
	 */
	protected SQLiteDatabase getCommonDatabase() {
		return IMCommonDB.getIMCommonDB().getWritableDatabase();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return null;
		}
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return -1;
		}
		// SQLiteDatabase.insert reports a failed insert, such as a duplicate key, as -1 rather
		// than throwing. That is the same value returned when there is no database.
		return db.insert(table, nullColumnHack, values);
	}

	/**
	 * INSERT OR REPLACE
	 */
	public long replace(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return -1;
		}
		return db.replace(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return 0;
		}
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return 0;
		}
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Doubles single quotes, so the keyword can sit inside a quoted LIKE pattern.
	 */
	public String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return "";
		}
		// Example: O'Neil becomes O''Neil, and a null keyword yields an empty string.
		return keyWord.replace("'", "''");
	}
}
