/*
 * Keeps a queue of operations on public-account messages. Each insert appends one row stamped with
 * the local time, and the query returns every row ordered by operate_id. The delete empties the
 * table. Every method catches and prints its own exception, so callers never see a failure.
 */
package com.icbc.im.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ContactPublicMessageOperate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公众号消息操作记录表contact_public_message_operate，记录待上传的操作，上传成功后清空
 */
public class ContactPublicMessageOperateDAO extends BaseDAO {
	private static ContactPublicMessageOperateDAO contactPublicMessageOperateDAO = new ContactPublicMessageOperateDAO();

	public ContactPublicMessageOperateDAO() {
		super();
	}

	public static ContactPublicMessageOperateDAO getInstance() {
		if (contactPublicMessageOperateDAO == null) {
			contactPublicMessageOperateDAO = new ContactPublicMessageOperateDAO();
		}
		return contactPublicMessageOperateDAO;
	}

	/**
	 * 记录一次操作，operate_time为当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public void insertContactPublicMessageOperate(ContactPublicMessageOperate operate) {
		ContentValues values = new ContentValues();
		values.put("public_user_id", operate.getMPID());
		values.put("message_id", operate.getMSGID());
		values.put("item_id", operate.getITEMID());
		values.put("operate_source", operate.getOPsource());
		values.put("operate_type", operate.getOPtype());
		values.put("operate_target", operate.getOPtarget());
		values.put("operate_times", operate.getOPtimes());
		values.put("operate_users", operate.getOPusers());
		values.put("operate_user_id", operate.getOPuserid());
		// A new formatter is built on each call because SimpleDateFormat is not safe to share
		// between threads. The zero-padded 24-hour pattern makes the stored text sort in time
		// order.
		values.put("operate_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try {
			super.insert("contact_public_message_operate", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 全部操作记录，由调用者关闭；未登录时为null
	 */
	public Cursor queryContactPublicMessageOperate() {
		Cursor cursor = null;
		try {
			// The cursor is not closed here because the caller reads from it afterwards. If the
			// query throws, null is returned instead.
			cursor = super.query("contact_public_message_operate", null, null, null, null, null, "operate_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 删除全部操作记录
	 */
	public void deteleContactPublicMessageOperate() {
		try {
			super.delete("contact_public_message_operate", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
