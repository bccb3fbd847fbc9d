/*
 * Converts a session's messages to and from ChatRecordModel for backup and restore.
 * queryAllMessages loads the session's message list through SessionAndMessageDAO and copies each
 * message into a model, with its byte id as hex. chatRecordModelToMessageBase reverses that and
 * relinks image and voice files found by the hex id. queryMessageIfExist checks the session's
 * message table for that id. queryAllImageMessages and queryAllVoiceMessages filter the same
 * message list by content type.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.database.Cursor;

import com.icbc.im.dao.BaseDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.database.Chat_Message_Constant;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录备份与恢复：会话消息与ChatRecordModel互相转换
 */
public class ChatRecordModelDAO extends BaseDAO {
	/**
	 * getInstance returns this object; the constructor is public, so other instances can still be
	 * made.
	 */
	private static ChatRecordModelDAO chatRecordModelDAO = new ChatRecordModelDAO();

	public ChatRecordModelDAO() {
		super();
	}

	public static ChatRecordModelDAO getInstance() {
		if (chatRecordModelDAO == null) {
			chatRecordModelDAO = new ChatRecordModelDAO();
		}
		return chatRecordModelDAO;
	}

	/**
	 * @return 会话的全部消息，转为备份记录
	 */
	public List<ChatRecordModel> queryAllMessages(SessionBase session) {
		List<ChatRecordModel> list = new ArrayList<ChatRecordModel>();
		for (MessageBase message : SessionAndMessageDAO.getInstance().queryMessageList(session)) {
			ChatRecordModel model = new ChatRecordModel();
			// A message without an id leaves the model's id null, and chatRecordModelToMessageBase
			// later returns null for such a record.
			if (message.getMessageId() != null) {
				model.setMessageId(LocalStringUtils.byteArray2HEXString(message.getMessageId()));
			}
			model.setMessageType(message.getMessageContentType());
			model.setMessageBusiness(message.getMessageBusiness());
			model.setMessageContent(message.getMessageContent());
			model.setMessageAttachment(message.getMessageAttachment());
			model.setMessageDirection(message.getMessageDirection());
			model.setMessageFrom(message.getMessageFrom());
			model.setMessageTo(message.getMessageTo());
			model.setMessageStatus(message.getMessageStatus());
			model.setSendTime(message.getMessageTime());
			list.add(model);
		}
		return list;
	}

	/**
	 * @return 会话的图片消息
	 */
	public List<MessageBase> queryAllImageMessages(SessionBase session) {
		return queryMessagesByType(session, MessageBase.Message_ContentType_Image);
	}

	/**
	 * @return 会话的语音消息
	 */
	public List<MessageBase> queryAllVoiceMessages(SessionBase session) {
		return queryMessagesByType(session, MessageBase.Message_ContentType_Voice);
	}

	/**
	 * Loads the session's whole message list and filters it in memory, keeping the list's order.
	 */
	private List<MessageBase> queryMessagesByType(SessionBase session, int contentType) {
		List<MessageBase> list = new ArrayList<MessageBase>();
		for (MessageBase message : SessionAndMessageDAO.getInstance().queryMessageList(session)) {
			if (message.getMessageContentType() == contentType) {
				list.add(message);
			}
		}
		return list;
	}

	/**
	 * 备份记录转为会话中的消息；图片和语音的文件从下载目录按消息id找回并复制到位
	 * 
	 * @return 没有消息id的记录为null
	 */
	public MessageBase chatRecordModelToMessageBase(SessionBase session, ChatRecordModel model) {
		if (model.getMessageId() == null) {
			return null;
		}
		// The object returned for this content type decides, through the instanceof checks below,
		// whether file paths are restored.
		MessageBase message = SessionAndMessageDAO.getInstance().createMessage(session, model.getMessageType());
		message.setMessageId(LocalStringUtils.hexToBytes(model.getMessageId()));
		message.setMessageBusiness(model.getMessageBusiness() == null ? "" : model.getMessageBusiness());
		message.setMessageContent(model.getMessageContent());
		message.setMessageDirection(model.getMessageDirection());
		message.setMessageFrom(model.getMessageFrom());
		message.setMessageTo(model.getMessageTo());
		message.setMessageStatus(model.getMessageStatus());
		message.setMessageTime(model.getSendTime());
		if (model.getMessageAttachment() != null) {
			// Passes the message itself along with the text, and is skipped when the backup had no
			// attachment.
			message.setMessageAttachment(message, model.getMessageAttachment());
		}
		if (message instanceof MessageImage) {
			// Looked up by hex id; element 0 becomes the image path and element 1 the thumbnail
			// path.
			String[] filePath = ChatRecordUtils.findFilePath(model.getMessageId());
			((MessageImage) message).setImagePath(filePath[0]);
			((MessageImage) message).setThumbPath(filePath[1]);
		} else if (message instanceof MessageVoice) {
			// Voice messages use only element 0, as the voice file path.
			String[] filePath = ChatRecordUtils.findFilePath(model.getMessageId());
			((MessageVoice) message).setVoicePath(filePath[0]);
		}
		return message;
	}

	/**
	 * @return 会话中是否已有同一消息id的消息
	 */
	public boolean queryMessageIfExist(MessageBase message, SessionBase session) {
		if (message.getMessageId() == null) {
			return false;
		}
		boolean isExist = false;
		Cursor cursor = null;
		try {
			// Each session has its own table, named by the table constant plus the session's user
			// or group id, and rows are matched on the hex form of the message id.
			cursor = super.query(Chat_Message_Constant.TABLE_CHAT_MESSAGE + session.getUserIdOrGroupId(session),
					new String[] { Chat_Message_Constant.CHAT_MESSAGE_INDEX }, Chat_Message_Constant.CHAT_MESSAGE_ID + "=?",
					new String[] { LocalStringUtils.byteArray2HEXString(message.getMessageId()) }, null, null, null);
			// A single matching row is enough for the message to count as existing.
			isExist = cursor != null && cursor.moveToNext();
		} catch (Exception e) {
			// No message table yet: nothing of this session is stored.
			isExist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}
}
