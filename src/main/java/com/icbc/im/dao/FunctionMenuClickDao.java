/*
 * Queues public-account menu clicks. insertFunctionMenuClickInfo appends one row with the current
 * local time, and queryFunctionMenuClickCursor returns all rows ordered by info_id for the caller
 * to read and close. deteleFunctionMenuClick empties the table. Exceptions are printed and
 * swallowed in every method.
 */
package com.icbc.im.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ClickMenuInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公众号菜单点击记录表function_menu_click，记录待上传的点击，上传成功后清空
 */
public class FunctionMenuClickDao extends BaseDAO {
	private static FunctionMenuClickDao functionMenuClickDao = new FunctionMenuClickDao();

	public FunctionMenuClickDao() {
		super();
	}

	public static FunctionMenuClickDao getInstance() {
		if (functionMenuClickDao == null) {
			functionMenuClickDao = new FunctionMenuClickDao();
		}
		return functionMenuClickDao;
	}

	/**
	 * 记录一次点击，operate_time为当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public void insertFunctionMenuClickInfo(ClickMenuInfo clickMenuInfo) {
		ContentValues values = new ContentValues();
		values.put("public_id", clickMenuInfo.getPublicId());
		values.put("user_id", clickMenuInfo.getUserId());
		values.put("conlom_num", clickMenuInfo.getConlomNum());
		values.put("row_num", clickMenuInfo.getRowNum());
		// The time comes from the clock at insert, not from clickMenuInfo. A fresh
		// SimpleDateFormat per call avoids sharing one formatter across threads.
		values.put("operate_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("custom_system_type", clickMenuInfo.getCustomSystemType());
		values.put("menu_name", clickMenuInfo.getMenuName());
		values.put("click_total_num", clickMenuInfo.getClickTotalNum());
		try {
			super.insert("function_menu_click", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 全部点击记录，由调用者关闭；未登录时为null
	 */
	public Cursor queryFunctionMenuClickCursor() {
		Cursor cursor = null;
		try {
			// The cursor is left open for the caller. A thrown exception leaves it null.
			cursor = super.query("function_menu_click", null, null, null, null, null, "info_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 删除全部点击记录
	 */
	public void deteleFunctionMenuClick() {
		try {
			super.delete("function_menu_click", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
