/*
 * Reads and writes rows of system_param, each keyed by a big type and a small type and holding one
 * string value. The account-scoped methods go through BaseDAO's own query, insert, replace, update
 * and delete. The CommonDB methods call the same operations on the handle from
 * getCommonDatabase(). Shared private helpers turn a SystemParam into ContentValues or WHERE
 * arguments, and read a cursor into a single value or a map. Every data method catches all
 * exceptions and prints them, so a failure gives null, an empty map or no change instead of a
 * throw.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.datastruct.SystemParam;

import java.util.HashMap;

/**
 * 系统参数表system_param，主键为param_big_type+param_small_type。<br>
 * 主数据库中是当前账号的参数；*CommonDB*方法读写公共数据库中与账号无关、登录前就要用的参数。
 */
public class SystemParamDAO extends BaseDAO {
	/**
	 * Created eagerly when the class loads, so getInstance normally returns this object; the
	 * public constructor still lets callers make separate instances.
	 */
	private static SystemParamDAO systemParamDAO = new SystemParamDAO();

	private static final String TABLE_SYSTEM_PARAM = "system_param";
	/**
	 * Placeholders are bound in order, big type first and small type second; getKey and the query
	 * methods must supply their arguments in that same order.
	 */
	private static final String WHERE_KEY = "param_big_type=? and param_small_type=?";

	public SystemParamDAO() {
		super();
	}

	public static SystemParamDAO getInstance() {
		if (systemParamDAO == null) {
			systemParamDAO = new SystemParamDAO();
		}
		return systemParamDAO;
	}

	public void replaceSystemParam(SystemParam systemParam) {
		try {
			// Replace sends all three columns, so the whole row, keys included, comes from the
			// object.
			super.replace(TABLE_SYSTEM_PARAM, null, getContentValues(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertSystemParam(SystemParam systemParam) {
		try {
			super.insert(TABLE_SYSTEM_PARAM, null, getContentValues(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按大类和小类更新值
	 */
	public void updateSystemParam(SystemParam systemParam) {
		// Only param_value is set; the two key columns serve only to pick the row through
		// WHERE_KEY.
		ContentValues values = new ContentValues();
		values.put("param_value", systemParam.getParam_value());
		try {
			super.update(TABLE_SYSTEM_PARAM, values, WHERE_KEY, getKey(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSystemParam(SystemParam systemParam) {
		try {
			super.delete(TABLE_SYSTEM_PARAM, WHERE_KEY, getKey(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 参数值，没有时为null
	 */
	public String queryOneSysParam(String bigType, String smallType) {
		Cursor cursor = null;
		try {
			// Null columns asks for every column; readOneValue then finds param_value by name.
			cursor = super.query(TABLE_SYSTEM_PARAM, null, WHERE_KEY, new String[] { bigType, smallType }, null, null, null);
			// The value is read before the finally block closes the cursor, so returning from
			// inside try still closes it afterwards.
			return readOneValue(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @return 全部参数，键为"大类_小类"
	 */
	public HashMap<String, String> querySysParam() {
		Cursor cursor = null;
		try {
			cursor = super.query(TABLE_SYSTEM_PARAM, null, null, null, null, null, null);
			return readAll(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return new HashMap<String, String>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void replaceCommonDBSystemParam(SystemParam systemParam) {
		try {
			// Same row layout as replaceSystemParam, but written through the common database
			// handle instead of BaseDAO's replace.
			getCommonDatabase().replace(TABLE_SYSTEM_PARAM, null, getContentValues(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSystemParamFromCommDB(SystemParam systemParam) {
		try {
			getCommonDatabase().delete(TABLE_SYSTEM_PARAM, WHERE_KEY, getKey(systemParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 公共数据库中的参数值，没有时为null
	 */
	public String queryOneSysParamFromCommonDB(String bigType, String smallType) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getCommonDatabase();
			cursor = db.query(TABLE_SYSTEM_PARAM, null, WHERE_KEY, new String[] { bigType, smallType }, null, null, null);
			return readOneValue(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @return 公共数据库中的全部参数，键为"大类_小类"
	 */
	public HashMap<String, String> querySysParamFromCommonDB() {
		Cursor cursor = null;
		try {
			cursor = getCommonDatabase().query(TABLE_SYSTEM_PARAM, null, null, null, null, null, null);
			return readAll(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return new HashMap<String, String>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private String readOneValue(Cursor cursor) {
		// Reads only the first row. A null cursor and an empty result both give null, so a caller
		// cannot tell a missing key from a stored NULL value.
		if (cursor != null && cursor.moveToNext()) {
			return cursor.getString(cursor.getColumnIndex("param_value"));
		}
		return null;
	}

	private HashMap<String, String> readAll(Cursor cursor) {
		HashMap<String, String> params = new HashMap<String, String>();
		while (cursor != null && cursor.moveToNext()) {
			// The two types are joined with an underscore: big type "chat" and small type "font"
			// give "chat_font". A NULL column becomes the text "null" through string
			// concatenation, and a later row whose joined key equals an earlier one overwrites it
			// in the map.
			String key = cursor.getString(cursor.getColumnIndex("param_big_type")) + "_"
					+ cursor.getString(cursor.getColumnIndex("param_small_type"));
			params.put(key, cursor.getString(cursor.getColumnIndex("param_value")));
		}
		return params;
	}

	private String[] getKey(SystemParam systemParam) {
		// Order must match WHERE_KEY: big type first, small type second.
		return new String[] { systemParam.getParam_big_type(), systemParam.getParam_small_type() };
	}

	private ContentValues getContentValues(SystemParam systemParam) {
		ContentValues values = new ContentValues();
		values.put("param_big_type", systemParam.getParam_big_type());
		values.put("param_small_type", systemParam.getParam_small_type());
		values.put("param_value", systemParam.getParam_value());
		return values;
	}
}
