/*
 * Reads and writes forwarding configuration rows keyed by function number, always through
 * getCommonDatabase() rather than the BaseDAO helpers that the other tables use.
 * replaceForwardConfig stores a whole row, and queryForwardConfig maps one row back to a
 * ForwardConfig field by field. queryForwardMaxVersion reports the highest stored version. Each
 * read closes its own cursor, and every method swallows exceptions, so a failure shows up only as
 * a null result or a missing write.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Froward_Config_Constant;
import com.icbc.im.datastruct.ForwardConfig;

/**
 * 前转配置表froward_config，以功能号funNo为主键。<br>
 * 配置与账号无关，注册、绑定手机时（登录前）就要用，所以存在公共数据库中。
 */
public class ForwardConfigDAO extends BaseDAO {
	private static ForwardConfigDAO forwardConfigDAO = new ForwardConfigDAO();

	public ForwardConfigDAO() {
		super();
	}

	public static ForwardConfigDAO getInstance() {
		if (forwardConfigDAO == null) {
			forwardConfigDAO = new ForwardConfigDAO();
		}
		return forwardConfigDAO;
	}

	/**
	 * @return 已存配置的最高版本号，没有配置时为null
	 */
	public String queryForwardMaxVersion() {
		String version = null;
		Cursor cursor = null;
		try {
			// Only the version column is fetched, and it is sorted as an integer so that "10"
			// ranks above "9". As plain text, "9" would come first because '9' sorts after '1'.
			cursor = getCommonDatabase().query(Froward_Config_Constant.TABLE_FORWARD_CONFIG,
					new String[] { Froward_Config_Constant.FORWARD_CONFIG_FORWARD_VERSION }, null, null, null, null,
					"CAST(" + Froward_Config_Constant.FORWARD_CONFIG_FORWARD_VERSION + " AS INTEGER) desc");
			// After the descending sort the first row holds the highest version, so only that row
			// is read. An empty table leaves version null.
			if (cursor != null && cursor.moveToNext()) {
				version = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The version comes back as the stored text, not as a number.
		return version;
	}

	/**
	 * @return 没有该功能号时为null
	 */
	public ForwardConfig queryForwardConfig(String funNo) {
		ForwardConfig forwardConfig = null;
		Cursor cursor = null;
		try {
			// The query matches on function number, so only the first matching row is read.
			cursor = getCommonDatabase().query(Froward_Config_Constant.TABLE_FORWARD_CONFIG, null,
					Froward_Config_Constant.FORWARD_CONFIG_FUN_NO + "=?", new String[] { funNo }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				forwardConfig = new ForwardConfig();
				// Columns are looked up by name, so their position in the table does not matter
				// here.
				forwardConfig.setFuncNo(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FUN_NO)));
				forwardConfig.setForwardType(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_TYPE)));
				forwardConfig.setForwardChannel(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_CHANNEL)));
				forwardConfig.setForwardTarget(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_TARGET)));
				forwardConfig.setForwardServer(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_SERVER)));
				forwardConfig.setForwardSwitch(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_SWITCH)));
				forwardConfig.setsVersionNo(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_VERSION)));
				forwardConfig.setForceCheck(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FORCE_CHECK)));
				forwardConfig.setMenuType(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_MENU_TYPE)));
				forwardConfig.setFuncDesc(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_FUNC_DESC)));
				forwardConfig.setMenuLevel(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_MENU_LEVEL)));
				forwardConfig.setsOSFlag(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_OS_FLAG)));
				forwardConfig.setsShareFlag(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_SHARE_FLAG)));
				forwardConfig.setChannelId(cursor.getString(cursor.getColumnIndex(Froward_Config_Constant.FORWARD_CONFIG_CHANNEL_ID)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal and the failing path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return forwardConfig;
	}

	/**
	 * 按功能号保存，已有的行被替换
	 */
	public void replaceForwardConfig(ForwardConfig forwardConfig) {
		// Every column is written, including nulls from the getters, so the stored row mirrors the
		// object field for field.
		ContentValues values = new ContentValues();
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FUN_NO, forwardConfig.getFuncNo());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_TYPE, forwardConfig.getForwardType());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_CHANNEL, forwardConfig.getForwardChannel());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_TARGET, forwardConfig.getForwardTarget());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_SERVER, forwardConfig.getForwardServer());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_SWITCH, forwardConfig.getForwardSwitch());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORWARD_VERSION, forwardConfig.getsVersionNo());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FORCE_CHECK, forwardConfig.getForceCheck());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_MENU_TYPE, forwardConfig.getMenuType());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_FUNC_DESC, forwardConfig.getFuncDesc());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_MENU_LEVEL, forwardConfig.getMenuLevel());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_OS_FLAG, forwardConfig.getsOSFlag());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_SHARE_FLAG, forwardConfig.getsShareFlag());
		values.put(Froward_Config_Constant.FORWARD_CONFIG_CHANNEL_ID, forwardConfig.getChannelId());
		try {
			// SQLite REPLACE deletes any row that clashes on the key and inserts the new one.
			// Saving an existing function number therefore overwrites it instead of failing.
			getCommonDatabase().replace(Froward_Config_Constant.TABLE_FORWARD_CONFIG, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
