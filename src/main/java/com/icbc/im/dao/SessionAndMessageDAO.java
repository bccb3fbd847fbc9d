/*
 * Persists chat sessions and their messages. Session rows live in one table, written with REPLACE
 * and read back as SessionSingle, SessionGroup or SessionPublicAccount according to their type
 * column. Messages live in a separate table per session, named by appending the session's user or
 * group id. insertMessage creates that table, inserts the message and stores the new row id in it
 * as its index. updateMessage and deleteMessage find the row by that index, so they do nothing for
 * a message never stored. Reads build each message with createMessage by content type and fill it
 * in initMessage.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Chat_List_Constant;
import com.icbc.im.database.Chat_Message_Constant;
import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.XMLTemplateConstants;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.utils.lang.LocalStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表chat_list（以会话id即用户id或群id为主键）与各会话的消息表chat_message_会话id。<br>
 * 消息表不在建库语句中，第一次写入该会话的消息时才建。消息按消息索引（写入顺序）排列。
 */
public class SessionAndMessageDAO extends BaseDAO {
	private static SessionAndMessageDAO sessionAndMessageDAO = new SessionAndMessageDAO();

	public SessionAndMessageDAO() {
		super();
	}

	public static SessionAndMessageDAO getInstance() {
		if (sessionAndMessageDAO == null) {
			sessionAndMessageDAO = new SessionAndMessageDAO();
		}
		return sessionAndMessageDAO;
	}

	/****************************** 会话 ************************/

	/**
	 * 保存会话记录（置顶、排序时间、未读数、群消息索引、是否显示和最后一条消息）
	 */
	public void updateSession(SessionBase session) {
		ContentValues values = new ContentValues();
		// getUserIdOrGroupId supplies the key, so a group session is stored under its group id.
		values.put(Chat_List_Constant.CHAT_LIST_USER_ID, session.getUserIdOrGroupId(session));
		values.put(Chat_List_Constant.CHAT_LIST_SESSION_TYPE, session.getSessionType());
		values.put(Chat_List_Constant.CHAT_LIST_LAST_GROUPMESSAGE_INDEX, session.getLast_groupMessage_index());
		values.put(Chat_List_Constant.CHAT_LIST_NOT_READ_COUNT, session.getNot_read_count());
		values.put(Chat_List_Constant.CHAT_LIST_IS_TOP, session.getIs_top());
		values.put(Chat_List_Constant.CHAT_LIST_SORT_TIME, session.getSort_time());
		values.put(Chat_List_Constant.CHAT_LIST_IS_DISPLAY, session.getIs_display());
		try {
			// When there is no last message, these columns are left out. Because REPLACE deletes
			// the old row and inserts a fresh one, any last-message values stored before are lost
			// rather than kept.
			MessageBase lastMessage = session.getLastMessage();
			if (lastMessage != null) {
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_ID, lastMessage.getMessageId());
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_CONTENT, lastMessage.getMessageContent());
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_STATE, lastMessage.getMessageStatus());
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_TYPE, lastMessage.getMessageContentType());
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_BUSSINESS, lastMessage.getMessageBusiness());
				values.put(Chat_List_Constant.CHAT_LIST_LAST_MESSAGE_TIME, lastMessage.getMessageTime());
			}
			// REPLACE inserts a new session or overwrites the row with the same key, so this one
			// method both creates and saves a session.
			super.replace(Chat_List_Constant.TABLE_CHAT_LIST, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 全部会话：单聊为SessionSingle，群为SessionGroup（群id即用户id），公众号为SessionPublicAccount
	 */
	public List<SessionBase> querySessionList() {
		List<SessionBase> sessionList = new ArrayList<SessionBase>();
		Cursor cursor = null;
		try {
			// No order is given, so rows come back in whatever order the database returns them.
			// The last-message columns are not read back.
			cursor = super.query(Chat_List_Constant.TABLE_CHAT_LIST, null, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				long userId = cursor.getLong(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_USER_ID));
				int sessionType = cursor.getInt(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_SESSION_TYPE));
				SessionBase session;
				// Type 2 becomes a group whose group id is the stored key, and type 3 becomes a
				// public account. Any other value becomes a single chat.
				if (sessionType == 2) {
					SessionGroup sessionGroup = new SessionGroup();
					sessionGroup.setGroupId(userId);
					session = sessionGroup;
				} else if (sessionType == 3) {
					session = new SessionPublicAccount();
				} else {
					session = new SessionSingle();
				}
				session.setUserId(userId);
				session.setNot_read_count(cursor.getInt(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_NOT_READ_COUNT)));
				session.setIs_top(cursor.getLong(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_IS_TOP)));
				session.setSort_time(cursor.getLong(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_SORT_TIME)));
				session.setIs_display(cursor.getInt(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_IS_DISPLAY)));
				session.setLast_groupMessage_index(cursor.getLong(cursor.getColumnIndex(Chat_List_Constant.CHAT_LIST_LAST_GROUPMESSAGE_INDEX)));
				sessionList.add(session);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sessionList = new ArrayList<SessionBase>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sessionList;
	}

	/**
	 * 删除会话记录（消息表不动）
	 */
	public void deleteSession(long userId) {
		try {
			// Only the session row is removed; the per-session message table and its rows remain.
			// A session created again under the same id therefore still finds its old messages.
			super.delete(Chat_List_Constant.TABLE_CHAT_LIST, Chat_List_Constant.CHAT_LIST_USER_ID + "=?", new String[] { String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****************************** 消息 ************************/

	private static String getMessageTable(SessionBase session) {
		// For session id 12345 this yields TABLE_CHAT_MESSAGE followed by "12345". The methods
		// that take a message or a session reach their table through this name.
		return Chat_Message_Constant.TABLE_CHAT_MESSAGE + session.getUserIdOrGroupId(session);
	}

	/**
	 * 写入一条消息，消息索引为新行id；会话的消息表不存在时先建表。已写入的消息（有消息索引）不再写。
	 */
	public void insertMessage(MessageBase message) {
		// A message that already has a positive index was stored before, so writing it again would
		// create a duplicate row.
		if (message.getMessageIndex() > 0) {
			return;
		}
		SessionBase session = message.getOwnerSession();
		try {
			IMDB db = IMDBPool.getInstance().getMainDB();
			// Without a main database there is nowhere to create the table, so the message stays
			// unsaved with its index unchanged.
			if (db == null) {
				return;
			}
			// The table is created before every insert, so the first message of a session finds
			// its table.
			db.createTable(String.format(Chat_Message_Constant.TBL_CHAT_MESSAGE_CREATE_SQL, Long.valueOf(session.getUserIdOrGroupId(session))));
			long index = super.insert(getMessageTable(session), null, getContentValues(message));
			// Only a positive row id is kept. A failed insert leaves the index at its old value,
			// so a later call tries again.
			if (index > 0) {
				message.setMessageIndex(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按消息索引更新一条已存的消息（状态、时间、id、内容和附件）
	 */
	public void updateMessage(MessageBase message) {
		// An index of 0 or below means the row was never stored, so there is nothing to match.
		if (message.getMessageIndex() <= 0) {
			return;
		}
		try {
			// All columns from getContentValues are rewritten, except the message id when it is
			// null. An update leaves unchanged any column it is not given.
			super.update(getMessageTable(message.getOwnerSession()), getContentValues(message), Chat_Message_Constant.CHAT_MESSAGE_INDEX + "=?",
					new String[] { String.valueOf(message.getMessageIndex()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteMessage(MessageBase message) {
		if (message.getMessageIndex() <= 0) {
			return;
		}
		try {
			super.delete(getMessageTable(message.getOwnerSession()), Chat_Message_Constant.CHAT_MESSAGE_INDEX + "=?",
					new String[] { String.valueOf(message.getMessageIndex()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除会话的全部消息
	 */
	public void clearMessage(SessionBase session) {
		try {
			// Rows are removed but the table stays, so later inserts write into the same table.
			super.delete(getMessageTable(session), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 会话的全部消息，没有时为空列表
	 */
	public List<MessageBase> queryMessageList(SessionBase session) {
		return queryMessages(session, null, null, null);
	}

	/**
	 * @return 会话的最后一条消息，没有时为null
	 */
	public MessageBase queryLastMessage(SessionBase session) {
		// The LIMIT rides inside the order-by text, which works because ORDER BY is the last
		// clause before it. With the index descending, this picks the newest stored message.
		List<MessageBase> list = queryMessages(session, null, null, Chat_Message_Constant.CHAT_MESSAGE_INDEX + " desc limit 1");
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * @param sessionId 会话id
	 * @return 会话中企业消息（短信转云消息）的各业务类型
	 */
	public List<String> searcheBussineTypeList(long sessionId) {
		List<String> typeList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// The table name is built from the raw session id here rather than through
			// getMessageTable. Grouping by business and ordering by each group's lowest index
			// lists every type once, in order of first appearance. For example, messages of type A
			// at index 3, B at 5 and A at 8 give [A, B]. Empty business values are excluded by the
			// where clause.
			cursor = super.query(Chat_Message_Constant.TABLE_CHAT_MESSAGE + sessionId, new String[] { Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS },
					Chat_Message_Constant.CHAT_MESSAGE_CONTENT_TYPE + "=? and " + Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS + "<>''",
					new String[] { String.valueOf(MessageBase.Message_ContentType_ICBCSMS) }, Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS, null,
					"min(" + Chat_Message_Constant.CHAT_MESSAGE_INDEX + ")");
			while (cursor != null && cursor.moveToNext()) {
				typeList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			typeList = new ArrayList<String>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return typeList;
	}

	/**
	 * @return 会话中某内容类型、某业务类型的消息
	 */
	public ArrayList<MessageBase> searcheMsgListByMessageBussines(SessionBase session, int contentType, String business) {
		// A null business is bound as the text "null" through String.valueOf, so it matches only
		// rows holding that text.
		return queryMessages(session, Chat_Message_Constant.CHAT_MESSAGE_CONTENT_TYPE + "=? and " + Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS + "=?",
				new String[] { String.valueOf(contentType), String.valueOf(business) }, null);
	}

	/**
	 * A session without a message table yet has no messages: the failing query gives an empty list.
	 */
	private ArrayList<MessageBase> queryMessages(SessionBase session, String selection, String[] selectionArgs, String orderBy) {
		ArrayList<MessageBase> list = new ArrayList<MessageBase>();
		Cursor cursor = null;
		try {
			// Without an explicit order, messages come back by index, which is the order they were
			// inserted.
			cursor = super.query(getMessageTable(session), null, selection, selectionArgs, null, null,
					orderBy == null ? Chat_Message_Constant.CHAT_MESSAGE_INDEX : orderBy);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initMessage(session, cursor));
			}
		} catch (Exception e) {
			// A single bad row, such as an attachment that fails to parse as JSON, throws out of
			// initMessage and empties the whole result.
			e.printStackTrace();
			list = new ArrayList<MessageBase>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 按内容类型生成消息：1文本，2图片，3语音，5短信转云消息，6图文，7链接，20/21提示，其他按文本
	 */
	public MessageBase createMessage(SessionBase session, int contentType) {
		MessageBase message;
		switch (contentType) {
		case MessageBase.Message_ContentType_Image:
			message = new MessageImage(session);
			break;
		case MessageBase.Message_ContentType_Voice:
			message = new MessageVoice(session);
			break;
		case MessageBase.Message_ContentType_ICBCSMS:
			message = new MessageICBCSMSGuide(session);
			break;
		case MessageBase.Message_ContentType_ImageText:
			message = new MessageICBCImageText(session);
			break;
		case MessageBase.Message_ContentType_Link:
			message = new MessageICBCLinkMessage(session);
			break;
		case MessageBase.Message_ContentType_FriendChange:
		case MessageBase.Message_ContentType_Attention:
			message = new MessageNotify(session);
			break;
		default:
			message = new MessageText(session);
			break;
		}
		// The content type is set after construction. A type with no case of its own therefore
		// keeps its number when saved again, though it is handled as MessageText.
		message.setMessageContentType(contentType);
		return message;
	}

	private MessageBase initMessage(SessionBase session, Cursor cursor) throws JSONException {
		int contentType = cursor.getInt(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_CONTENT_TYPE));
		MessageBase message = createMessage(session, contentType);
		message.setMessageIndex(cursor.getLong(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_INDEX)));
		String messageId = cursor.getString(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_ID));
		// Stored ids are hex text, and hexToBytes reverses the byte2HEX conversion done in
		// getContentValues. A NULL column leaves the id unset.
		if (messageId != null) {
			message.setMessageId(LocalStringUtils.hexToBytes(messageId));
		}
		message.setMessageFrom(cursor.getLong(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_FROM)));
		message.setMessageTo(cursor.getLong(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_TO)));
		message.setMessageDirection(cursor.getInt(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_DIRECTION)));
		String business = cursor.getString(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS));
		// A NULL business becomes an empty string, so code comparing business values never meets
		// null.
		message.setMessageBusiness(business == null ? "" : business);
		message.setMessageContent(cursor.getString(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_CONTENT)));
		message.setMessageStatus(cursor.getInt(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_STATUS)));
		message.setMessageTime(cursor.getLong(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_TIME)));
		message.setLastGroupMessageIndex(cursor.getInt(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_LAST_GROUPMESSAGE_INDEX)));
		String attachment = cursor.getString(cursor.getColumnIndex(Chat_Message_Constant.CHAT_MESSAGE_ATTACHMENT));
		if (attachment != null) {
			message.setMessageAttachment(message, attachment);
			// The attachment fills the article list but not the JSON kept for saving it again.
			if (message instanceof MessageICBCImageText) {
				((MessageICBCImageText) message).setJsonString(new JSONObject(attachment).optString(XMLTemplateConstants.ICBC_IMAGE_TEXT_ARTICLES, null));
			} else if (message instanceof MessageICBCSMSGuide) {
				((MessageICBCSMSGuide) message).setJsonString(new JSONObject(attachment).optString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO, null));
			}
		}
		return message;
	}

	private ContentValues getContentValues(MessageBase message) {
		// The message index is not among the values, so the table assigns it on insert and updates
		// never change it.
		ContentValues values = new ContentValues();
		// A message without an id leaves out the column. On insert the table's default is stored,
		// and on update the stored id is kept.
		if (message.getMessageId() != null) {
			values.put(Chat_Message_Constant.CHAT_MESSAGE_ID, LocalStringUtils.byteArray2HEXString(message.getMessageId()));
		}
		values.put(Chat_Message_Constant.CHAT_MESSAGE_FROM, message.getMessageFrom());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_TO, message.getMessageTo());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_DIRECTION, message.getMessageDirection());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_CONTENT_TYPE, message.getMessageContentType());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_BUSSINESS, message.getMessageBusiness());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_CONTENT, message.getMessageContent());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_ATTACHMENT, message.getMessageAttachment());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_STATUS, message.getMessageStatus());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_TIME, message.getMessageTime());
		values.put(Chat_Message_Constant.CHAT_MESSAGE_LAST_GROUPMESSAGE_INDEX, message.getLastGroupMessageIndex());
		return values;
	}
}
