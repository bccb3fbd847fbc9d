/*
 * Reads, replaces and deletes a session's background row in chat_background through BaseDAO. Every
 * exception is logged and swallowed, so callers only ever see null or no effect.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ChatBackground;

/**
 * 会话背景表chat_background，以会话id(user_id)为主键
 */
public class ChatBackgroundDAO extends BaseDAO {
	/**
	 * Created eagerly at class load, so the null branch in getInstance runs only if this field has
	 * been cleared.
	 */
	private static ChatBackgroundDAO chatBackgroundDAO = new ChatBackgroundDAO();

	public ChatBackgroundDAO() {
		super();
	}

	public static ChatBackgroundDAO getInstance() {
		if (chatBackgroundDAO == null) {
			chatBackgroundDAO = new ChatBackgroundDAO();
		}
		return chatBackgroundDAO;
	}

	/**
	 * @param sessionId 用户id或群id
	 * @return 没有设置背景时为null
	 */
	public ChatBackground queryChatBackground(long sessionId) {
		ChatBackground chatBackground = null;
		Cursor cursor = null;
		try {
			cursor = super.query("chat_background", null, "user_id=?", new String[] { String.valueOf(sessionId) }, null, null, null);
			// Only the first row is read. The cursor is null when no account database is open,
			// which yields null just like a missing row.
			if (cursor != null && cursor.moveToNext()) {
				chatBackground = new ChatBackground();
				chatBackground.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
				chatBackground.setBackGroundType(cursor.getInt(cursor.getColumnIndex("background_type")));
				chatBackground.setBackGroundID(cursor.getInt(cursor.getColumnIndex("background_id")));
				chatBackground.setBackgroundPath(cursor.getString(cursor.getColumnIndex("background_url")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatBackground;
	}

	/**
	 * 保存会话背景，已有的行被替换
	 */
	public void insertChatBackground(ChatBackground chatBackground) {
		ContentValues values = new ContentValues();
		values.put("user_id", chatBackground.getUserId());
		values.put("background_type", chatBackground.getBackGroundType());
		values.put("background_id", chatBackground.getBackGroundID());
		values.put("background_url", chatBackground.getBackgroundPath());
		try {
			// replace turns saving into insert-or-overwrite keyed on user_id, so no existence
			// check is needed beforehand.
			super.replace("chat_background", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除会话背景
	 */
	public void deteleChatBackground(ChatBackground chatBackground) {
		try {
			// Only the argument's user id is used for the match; its other fields need not agree
			// with the stored row.
			super.delete("chat_background", "user_id=?", new String[] { String.valueOf(chatBackground.getUserId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
