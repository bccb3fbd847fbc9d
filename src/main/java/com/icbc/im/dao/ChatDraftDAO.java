/*
 * Stores one draft text per session in the table named by Chat_Draft_Constant, with lookup,
 * overwrite-on-save and delete by session id. All of it goes through BaseDAO, and exceptions are
 * logged and then swallowed.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Chat_Draft_Constant;
import com.icbc.im.datastruct.ChatDraft;

/**
 * 会话草稿表chat_draft，以会话id为主键
 */
public class ChatDraftDAO extends BaseDAO {
	private static ChatDraftDAO chatDraftDAO = new ChatDraftDAO();

	public ChatDraftDAO() {
		super();
	}

	public static ChatDraftDAO getInstance() {
		if (chatDraftDAO == null) {
			chatDraftDAO = new ChatDraftDAO();
		}
		return chatDraftDAO;
	}

	/**
	 * @return 没有草稿时为null
	 */
	public ChatDraft queryChatDraft(long sessionId) {
		ChatDraft chatDraft = null;
		Cursor cursor = null;
		try {
			cursor = super.query(Chat_Draft_Constant.TABLE_CHAT_DRAFT, null, Chat_Draft_Constant.CHAT_DRAFT_USER_ID + "=?",
					new String[] { String.valueOf(sessionId) }, null, null, null);
			// One draft per session is read. With no account database the cursor is null and the
			// result is a null draft, the same as when nothing was saved.
			if (cursor != null && cursor.moveToNext()) {
				chatDraft = new ChatDraft(cursor.getLong(cursor.getColumnIndex(Chat_Draft_Constant.CHAT_DRAFT_USER_ID)),
						cursor.getString(cursor.getColumnIndex(Chat_Draft_Constant.CHAT_DRAFT_CONTENT)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatDraft;
	}

	/**
	 * 保存草稿，已有的草稿被替换
	 */
	public void insertChatDraft(ChatDraft chatDraft) {
		ContentValues values = new ContentValues();
		values.put(Chat_Draft_Constant.CHAT_DRAFT_USER_ID, chatDraft.getUserId());
		values.put(Chat_Draft_Constant.CHAT_DRAFT_CONTENT, chatDraft.getDraftContent());
		try {
			// Saving again for the same session overwrites the earlier draft instead of adding a
			// row.
			super.replace(Chat_Draft_Constant.TABLE_CHAT_DRAFT, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deteleChatDraftByID(long sessionId) {
		try {
			// Deleting a session that has no draft affects zero rows and is not an error.
			super.delete(Chat_Draft_Constant.TABLE_CHAT_DRAFT, Chat_Draft_Constant.CHAT_DRAFT_USER_ID + "=?",
					new String[] { String.valueOf(sessionId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
