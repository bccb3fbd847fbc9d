/*
 * Keeps a local table of banned words and checks outgoing text against it. The table is filled
 * either from a bundled raw file or from a server reply. Both sources go through
 * saveSensitiveContent, which applies all records of one batch in a single transaction. The server
 * request carries the highest stored version number, read at request time. searchProhibitContent
 * reads the table filtered by the session's type.
 */
package com.icbc.im.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.database.IMCommonDB;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.business.CommonUtils;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 敏感词管理器，维护了敏感词表manager_sensitive_content<br>
 * 敏感词表在公共库ICBCIMCOMMON.db中，登录前即可使用。首次从本地文件raw/filterwords装入，之后每天从服务端更新。<br>
 * 本地文件与服务端返回的格式相同：{"PRIVATE":{"Record":[{SensiNo,SensiType,SensiContent,RemindInfo,EffectFlag,VersionNo}...]}}
 */
public class SensitiveContentManager {

	private static final String TABLE = "manager_sensitive_content";

	private SQLiteDatabase getDatabase() {
		return IMCommonDB.getIMCommonDB().getWritableDatabase();
	}

	/**
	 * 判断表是否存在
	 */
	public boolean isTableExists(String table) {
		Cursor cursor = null;
		try {
			// sqlite_master has one row per table, so a first row means the name exists; any query
			// error is reported as false.
			cursor = getDatabase().query("sqlite_master", new String[] { "name" }, "type=? and name=?",
					new String[] { "table", table }, null, null, null);
			return cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 取本地敏感词的最大版本号，表为空时为"0"
	 */
	public String getMaxVersionNo() {
		String maxVersion = "0";
		Cursor cursor = null;
		try {
			// version_no is stored as text, so the cast makes max compare numbers: with "9" and
			// "10" stored it yields 10, where a text max would give "9". An empty table yields one
			// NULL row, which keeps the "0" default.
			cursor = getDatabase().query(TABLE, new String[] { "max(cast(version_no as integer))" }, null, null,
					null, null, null);
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				maxVersion = String.valueOf(cursor.getLong(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return maxVersion;
	}

	/**
	 * 从本地文件装入敏感词
	 */
	public void takeSensitiveContentFromLocalFile() {
		String content = CommonUtils.readRawContent(IMApp.getInstance().getApplication(), R.raw.filterwords);
		// The parse result is ignored here; a file that fails to parse, or has one bad record,
		// leaves the table unchanged.
		saveSensitiveContent(content);
	}

	/**
	 * 从服务端获取比本地版本新的敏感词，成功后记下更新日期
	 */
	public void takeSensitiveContentFromServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0011");
		// Computed when the request is built, so it reflects whatever the local file or an earlier
		// update stored.
		params.put("VersionNo", getMaxVersionNo());
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				// 解析失败时不记更新日期，下次再取
				if (saveSensitiveContent(result.getStringValue("RETUAN_JSON_STRING"))) {
					SystemParamManager.insertOrUpdateSystemParam("Manager_Sensitive_Content",
							"Manager_Sensitive_Content_UpdateTime", DateUtil.getDatefor8());
				}
			}
		}, null);
		asyncHttpTask.doExcute();
	}

	/**
	 * 保存敏感词记录：EffectFlag为"0"的记录删除，其余按编号替换
	 * 
	 * @return 内容能解析时为true
	 */
	private boolean saveSensitiveContent(String json) {
		JSONArray records;
		try {
			// Null or non-JSON text, or a reply missing PRIVATE or Record, returns false here
			// before any database change.
			records = new JSONObject(json).getJSONObject("PRIVATE").getJSONArray("Record");
		} catch (Exception e) {
			IMLog.e("SensitiveContentManager", "sensitive content not parsed: " + e);
			return false;
		}
		SQLiteDatabase db = getDatabase();
		// If any record throws (missing SensiNo or SensiContent, or a SensiNo that is not a
		// number), setTransactionSuccessful is skipped. endTransaction then rolls back every
		// earlier change of this batch and the method returns false.
		db.beginTransaction();
		try {
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				String sensiNo = record.getString("SensiNo");
				// Only EffectFlag "0" removes the word. Any other flag stores the record,
				// including a missing one, which optString reads as an empty string.
				if ("0".equals(record.optString("EffectFlag"))) {
					db.delete(TABLE, "sensi_no=?", new String[] { sensiNo });
				} else {
					ContentValues values = new ContentValues();
					values.put("sensi_no", Long.valueOf(sensiNo));
					values.put("sensi_type", record.optString("SensiType"));
					values.put("sensi_content", record.getString("SensiContent"));
					values.put("remind_info", record.optString("RemindInfo"));
					values.put("effect_flag", record.optString("EffectFlag"));
					values.put("version_no", record.optString("VersionNo"));
					// replace is SQLite's INSERT OR REPLACE, so a row that conflicts on the
					// table's unique keys is dropped first; this is how a newer version of a word
					// overwrites the old one.
					db.replace(TABLE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 查找文本中的禁发内容。敏感词类型为"0"时对所有会话有效，否则只对该类型的会话（1单聊，2群聊，3公众号）有效。
	 * 
	 * @return 含禁发内容时为提示信息，否则为null
	 */
	public String searchProhibitContent(long sessionUserId, String text) {
		// Empty text cannot contain a word, so no query is made.
		if (text == null || text.length() == 0)
			return null;
		String sessionType = String.valueOf(ContactManager.getSessionTypeByUserId(sessionUserId));
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE, new String[] { "sensi_content", "remind_info" },
					"(sensi_type=? or sensi_type=?)", new String[] { "0", sessionType }, null, null, null);
			while (cursor.moveToNext()) {
				String word = cursor.getString(0);
				// Empty words are skipped because every string contains the empty string and would
				// always match. The first matching row decides the reminder; with no ORDER BY,
				// rows come in whatever order SQLite returns.
				if (word != null && word.length() > 0 && text.contains(word)) {
					return cursor.getString(1);
				}
			}
		} catch (Exception e) {
			// Query errors are logged and treated as no match.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
