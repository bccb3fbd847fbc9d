/*
 * Looks up, versions and stores the encoding settings for each transaction code in
 * system_trans_code, always through getCommonDatabase() and never the account database. A single
 * code is read into a SystemTransCode, and the highest config_version is reported as a string.
 * replaceSystem writes all four columns at once. Errors are caught and printed, leaving null, "0"
 * or no write.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.SystemTransCode;

/**
 * 交易码加密配置表system_trans_code，以trans_code为主键。<br>
 * 只在公共数据库中：每个HTTP请求（包括登录前的）都要查它。
 */
public class SystemTransCodeDAO extends BaseDAO {
	private static SystemTransCodeDAO systemTransCodeDAO = new SystemTransCodeDAO();

	public SystemTransCodeDAO() {
		super();
	}

	public static SystemTransCodeDAO getInstance() {
		if (systemTransCodeDAO == null) {
			systemTransCodeDAO = new SystemTransCodeDAO();
		}
		return systemTransCodeDAO;
	}

	/**
	 * @return 没有该交易码时为null
	 */
	public SystemTransCode querySysTransCode(String fCode) {
		SystemTransCode systemTransCode = null;
		Cursor cursor = null;
		try {
			// String.valueOf turns a null code into the text "null", so a null argument looks up
			// that literal instead of failing.
			cursor = getCommonDatabase().query("system_trans_code", null, "trans_code=?", new String[] { String.valueOf(fCode) }, null, null, null);
			// Only the first matching row is mapped; with no match the method returns null.
			if (cursor != null && cursor.moveToNext()) {
				systemTransCode = new SystemTransCode();
				systemTransCode.setTrans_code(cursor.getString(cursor.getColumnIndex("trans_code")));
				systemTransCode.setIs_send_encode(cursor.getInt(cursor.getColumnIndex("is_send_encode")));
				systemTransCode.setIs_receive_encode(cursor.getInt(cursor.getColumnIndex("is_receive_encode")));
				systemTransCode.setConfig_version(cursor.getLong(cursor.getColumnIndex("config_version")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return systemTransCode;
	}

	/**
	 * @return 已存交易码的最高版本号，没有时为"0"
	 */
	public String queryFCodeMaxVersion() {
		String version = "0";
		Cursor cursor = null;
		try {
			// An aggregate always returns one row, and on an empty table its value is NULL, which
			// the isNull check leaves as the default "0". For stored versions 3 and 12 the result
			// is "12".
			cursor = getCommonDatabase().query("system_trans_code", new String[] { "max(config_version)" }, null, null, null, null, null);
			if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
				version = String.valueOf(cursor.getLong(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 按交易码保存，已有的行被替换
	 */
	public void replaceSystem(SystemTransCode systemTransCode) {
		ContentValues values = new ContentValues();
		values.put("trans_code", systemTransCode.getTrans_code());
		values.put("is_send_encode", systemTransCode.getIs_send_encode());
		values.put("is_receive_encode", systemTransCode.getIs_receive_encode());
		values.put("config_version", systemTransCode.getConfig_version());
		try {
			getCommonDatabase().replace("system_trans_code", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
