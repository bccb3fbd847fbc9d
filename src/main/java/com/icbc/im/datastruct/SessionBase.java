/*
 * Holds one conversation's stored state and its message list, and sends text, image and voice
 * messages into it. Any method that calls ensureMessageLoaded reads the messages from the DAO on
 * first use and then keeps them in memory. A page window starts at mBeginPosition and always runs
 * to the end of the list, moving back twenty messages at a time. The list methods are synchronized
 * on the session. Deletes, clears, unread-count changes and saved additions are written through
 * SessionAndMessageDAO right after the in-memory change. Each send method here builds the message,
 * takes the id of a client transport object as the message id, stores the message, sends it and
 * moves the session to the top.
 */
package com.icbc.im.datastruct;

import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.utils.lang.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会话基类，chat_list表的一行，并持有会话的消息列表（chat_message_会话id表）。<br>
 * 消息列表在第一次用到时从数据库读入；界面一次显示一页，上拉时再显示更早的一页。
 */
public abstract class SessionBase {
	/** 每页消息数 */
	public static final int MESSAGE_PAGE_SIZE = 20;

	/** 1=单聊，2=群聊，3=公众号 */
	private int sessionType;
	/** 用户id；群会话为群id */
	private long userId;
	/**
	 * Changed in memory only by the setter; notReadMsgCountZero and both notReadMsgCountIncrease
	 * methods also save the session.
	 */
	private int not_read_count;
	/** 1=置顶 */
	private long is_top;
	/**
	 * No method in this class changes it; the send paths leave ordering to
	 * setSessionFirstPosition.
	 */
	private long sort_time;
	/** 1=在会话列表中显示 */
	private int is_display;
	/** 群消息的最后索引 */
	private long last_groupMessage_index;
	private ChatDraft chatDraft;

	/** 会话的全部消息，按消息索引排序 */
	private ArrayList<MessageBase> mMessageList = new ArrayList<MessageBase>();
	/**
	 * False until initMessageList or clearMessage runs; while it is false, getMessageListCount
	 * reports 0 and getLastMessage asks the DAO instead.
	 */
	private boolean mMessageLoaded = false;
	/** 界面当前显示的第一条消息在列表中的位置 */
	private int mBeginPosition = 0;

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return 群会话为群id，其他为用户id
	 */
	public long getUserIdOrGroupId(SessionBase session) {
		// Tests the passed session, not this one; a session of type 2 must be a SessionGroup, or
		// the cast throws ClassCastException.
		if (session.getSessionType() == 2) {
			return ((SessionGroup) session).getGroupId();
		}
		return session.getUserId();
	}

	public int getNot_read_count() {
		return not_read_count;
	}

	public void setNot_read_count(int not_read_count) {
		this.not_read_count = not_read_count;
	}

	/**
	 * Each call writes the whole session row, even when the count was already 0.
	 */
	public void notReadMsgCountZero() {
		not_read_count = 0;
		SessionAndMessageDAO.getInstance().updateSession(this);
	}

	/**
	 * Adds count as given; a negative count lowers the total, and nothing clamps it at 0.
	 */
	public void notReadMsgCountIncrease(int count) {
		not_read_count += count;
		SessionAndMessageDAO.getInstance().updateSession(this);
	}

	/**
	 * 收到一条消息：未读数加一，并更新通知（会话列表等未读数的监听者随之刷新）
	 */
	public void notReadMsgCountIncrease(MessageBase message) {
		notReadMsgCountIncrease(1);
		NotificationManager.getInstance().updataNotification(message);
	}

	public long getIs_top() {
		return is_top;
	}

	public void setIs_top(long is_top) {
		this.is_top = is_top;
	}

	public long getSort_time() {
		return sort_time;
	}

	public void setSort_time(long sort_time) {
		this.sort_time = sort_time;
	}

	public int getIs_display() {
		return is_display;
	}

	public void setIs_display(int is_display) {
		this.is_display = is_display;
	}

	public long getLast_groupMessage_index() {
		return last_groupMessage_index;
	}

	public void setLast_groupMessage_index(long last_groupMessage_index) {
		this.last_groupMessage_index = last_groupMessage_index;
	}

	public ChatDraft getChatDraft() {
		return chatDraft;
	}

	public void setChatDraft(ChatDraft chatDraft) {
		this.chatDraft = chatDraft;
	}

	/****************************** 消息列表 ************************/

	private void ensureMessageLoaded() {
		// The first list access pays for the database read; later calls reuse the list until
		// initMessageList is called again.
		if (!mMessageLoaded) {
			initMessageList();
		}
	}

	/**
	 * 从数据库重新读入消息列表，显示位置回到最后一页
	 */
	public synchronized void initMessageList() {
		// Copies the DAO result into a new list, so later adds and removes never touch the list
		// the DAO returned.
		mMessageList = new ArrayList<MessageBase>(SessionAndMessageDAO.getInstance().queryMessageList(this));
		mMessageLoaded = true;
		// Points the window at the last page: with 45 messages it starts at 25, and with 7
		// messages max(0, -13) gives 0.
		mBeginPosition = Math.max(0, mMessageList.size() - MESSAGE_PAGE_SIZE);
	}

	/**
	 * 加入一条消息。isSave为true时存库（已存的消息不再存）并更新会话记录。
	 */
	public synchronized void addMessage(MessageBase message, boolean isSave) {
		// Loads first; otherwise a later initMessageList would replace the list and drop this
		// in-memory add.
		ensureMessageLoaded();
		boolean isInList = false;
		// Only messages with an index above 0 are checked for duplicates, by a linear scan on the
		// index; an index of 0 or less is always appended.
		if (message.getMessageIndex() > 0) {
			for (MessageBase msg : mMessageList) {
				if (msg.getMessageIndex() == message.getMessageIndex()) {
					isInList = true;
					break;
				}
			}
		}
		if (!isInList) {
			mMessageList.add(message);
		}
		// Saving also rewrites the session row, so the stored session follows this session's
		// current fields.
		if (isSave) {
			SessionAndMessageDAO.getInstance().insertMessage(message);
			SessionAndMessageDAO.getInstance().updateSession(this);
		}
	}

	/**
	 * @return 最后一页消息
	 */
	public synchronized List<MessageBase> loadMessage() {
		ensureMessageLoaded();
		// Resets the window to the last page every time, discarding any earlier pages that
		// upLoadMoreMessage added.
		mBeginPosition = Math.max(0, mMessageList.size() - MESSAGE_PAGE_SIZE);
		// Returns a copy, so the caller can hold or change the result without affecting the
		// session's list.
		return new ArrayList<MessageBase>(mMessageList.subList(mBeginPosition, mMessageList.size()));
	}

	/**
	 * 搜索结果定位：读出全部消息，消息在列表中的行为其消息索引减去getBeginMsgPosition
	 */
	public synchronized List<MessageBase> loadPositionMessage(int index) {
		ensureMessageLoaded();
		// Shows from the first message, so every message is inside the window.
		mBeginPosition = 0;
		return new ArrayList<MessageBase>(mMessageList);
	}

	/**
	 * @return 再加上更早的一页后显示的全部消息
	 */
	public synchronized List<MessageBase> upLoadMoreMessage() {
		ensureMessageLoaded();
		// Moves the window one page earlier and returns everything from there to the end: from 25
		// it moves to 5 and returns 40 of 45 messages, then to 0 and returns all 45.
		mBeginPosition = Math.max(0, mBeginPosition - MESSAGE_PAGE_SIZE);
		return new ArrayList<MessageBase>(mMessageList.subList(mBeginPosition, mMessageList.size()));
	}

	/**
	 * @return 内存中的消息数，未读入时为0
	 */
	public synchronized int getMessageListCount() {
		return mMessageList.size();
	}

	/**
	 * @return 会话的消息总数
	 */
	public synchronized int getMessageTotalCount() {
		// Unlike getMessageListCount, this forces the load, so the first call may hit the
		// database.
		ensureMessageLoaded();
		return mMessageList.size();
	}

	/**
	 * @return 当前显示的第一条消息的消息索引减1（列表第0行为下拉头，第一条消息在第1行）
	 */
	public synchronized int getBeginMsgPosition() {
		if (mBeginPosition < mMessageList.size()) {
			// With the first shown message at index 26 it returns 25; the long index is cast to
			// int.
			return (int) mMessageList.get(mBeginPosition).getMessageIndex() - 1;
		}
		// An empty list or one not yet loaded gives 0.
		return 0;
	}

	/**
	 * @return 最后一条消息，没有时为null
	 */
	public synchronized MessageBase getLastMessage() {
		// Avoids loading the whole list just to read the last message; the DAO answers until the
		// list has been loaded.
		if (mMessageLoaded) {
			return mMessageList.isEmpty() ? null : mMessageList.get(mMessageList.size() - 1);
		}
		return SessionAndMessageDAO.getInstance().queryLastMessage(this);
	}

	public synchronized MessageBase findMessageByMessageId(byte[] messageId) {
		ensureMessageLoaded();
		for (MessageBase message : mMessageList) {
			// Compares the id bytes by content with Arrays.equals, in a linear scan over every
			// loaded message.
			if (Arrays.equals(message.getMessageId(), messageId)) {
				return message;
			}
		}
		return null;
	}

	/**
	 * 收到的消息是否已有（重复推送的丢弃）
	 */
	public boolean isRepeat(byte[] messageId) {
		// A null id is never a repeat, and the lookup loads the list if needed.
		return messageId != null && findMessageByMessageId(messageId) != null;
	}

	/**
	 * @return 内容含关键字的消息，没有时为空列表
	 */
	public synchronized List<MessageBase> searcheMessages(String key) {
		ensureMessageLoaded();
		List<MessageBase> result = new ArrayList<MessageBase>();
		for (MessageBase message : mMessageList) {
			String content = message.getMessageContent();
			// Case-sensitive substring match; a null key or a message with null content never
			// matches, so a null key gives an empty list.
			if (content != null && key != null && content.contains(key)) {
				result.add(message);
			}
		}
		return result;
	}

	public synchronized void deleteMessage(MessageBase message) {
		mMessageList.remove(message);
		// Keeps the window start inside the shrunk list: with 20 messages left and the start at
		// 20, it becomes 19; an emptied list gives 0.
		mBeginPosition = Math.min(mBeginPosition, Math.max(0, mMessageList.size() - 1));
		SessionAndMessageDAO.getInstance().deleteMessage(message);
		SessionAndMessageDAO.getInstance().updateSession(this);
	}

	public synchronized void clearMessage() {
		mMessageList.clear();
		// Marks the list loaded, so the empty list counts as current and is not read from the
		// database again on the next access.
		mMessageLoaded = true;
		mBeginPosition = 0;
		SessionAndMessageDAO.getInstance().clearMessage(this);
		SessionAndMessageDAO.getInstance().updateSession(this);
	}

	/****************************** 发送 ************************/

	protected long getSelfUserId() {
		// Reads the current user's id from the contact manager on each call, so the self card must
		// already be loaded.
		return IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
	}

	public MessageText sendTextMessage(String content) {
		long peerId = getUserIdOrGroupId(this);
		MessageText message = new MessageText(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getSelfUserId());
		message.setMessageTo(peerId);
		message.setMessageContent(content);
		// Direction 1 marks outgoing messages and 2 incoming ones throughout these classes; status
		// 1 is also the value resendMessage restores.
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		ClientMessage clientmessage = ClientMessage.createClientMessage(peerId, content, message);
		message.setClientMessage(clientmessage);
		// The message takes its id from the client message before it is stored, so receipts that
		// carry this id can be matched by findMessageByMessageId.
		message.setMessageId(clientmessage.getMessageId());
		// Stored and listed before send(), so a receipt that arrives right after sending finds the
		// message.
		addMessage(message, true);
		clientmessage.send();
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	public MessageImage sendImageMessage(String imagePath, String thumbPath, byte data[], String content) {
		long peerId = getUserIdOrGroupId(this);
		MessageImage message = new MessageImage(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getSelfUserId());
		message.setMessageTo(peerId);
		message.setMessageContent(content);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setImagePath(imagePath);
		message.setThumbPath(thumbPath);
		// data is the whole image in memory; it must be non-null, because its length starts the
		// transfer below.
		message.setImageData(data);
		message.setProgress(0);
		message.setCurrentPackageIndex(0);
		message.setTotalPackageCount(0);
		ClientImage clientimage = ClientImage.createImage4Send(peerId, message);
		message.setClientImage(clientimage);
		message.setMessageId(clientimage.getMessageId());
		// The caption goes both into the stored message and onto the client image sent with it.
		clientimage.setMessage(content);
		addMessage(message, true);
		clientimage.sendIndex(data.length);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	public MessageVoice sendVoiceMessage(long mode, long frameSize, String voicePath) {
		long peerId = getUserIdOrGroupId(this);
		MessageVoice message = new MessageVoice(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getSelfUserId());
		message.setMessageTo(peerId);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setVoicePath(voicePath);
		message.setMode(mode);
		message.setFrameSize(frameSize);
		// The send path here only starts the voice transfer; this method sends no audio bytes.
		ClientVoice clientvoice = ClientVoice.createVoice4Send(peerId, mode, frameSize);
		clientvoice.setSendEvent(message);
		message.setClientVoice(clientvoice);
		message.setMessageId(clientvoice.getMessageId());
		addMessage(message, true);
		clientvoice.sendStart();
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	/**
	 * 重发失败的消息：文本与链接沿用原消息id，图片从头重发，语音把整个语音文件作为一个片段重发
	 */
	public void resendMessage(MessageBase message) {
		long peerId = getUserIdOrGroupId(this);
		// Status goes back to 1 and is saved before any send, so the stored row shows the resend
		// even if the send below throws.
		message.setMessageStatus(1);
		SessionAndMessageDAO.getInstance().updateMessage(message);
		// Content types other than text, image, voice and link match no branch below and get only
		// the status reset and save.
		int contentType = message.getMessageContentType();
		if (contentType == MessageBase.Message_ContentType_Text) {
			MessageText textMsg = (MessageText) message;
			ClientMessage clientmessage = textMsg.getClientMessage();
			// A new client message, and with it a new id, is made only when none is attached.
			if (clientmessage == null) {
				clientmessage = ClientMessage.createClientMessage(peerId, textMsg.getMessageContent(), textMsg);
				textMsg.setClientMessage(clientmessage);
				textMsg.setMessageId(clientmessage.getMessageId());
			}
			clientmessage.send();
		} else if (contentType == MessageBase.Message_ContentType_Image) {
			MessageImage imageMsg = (MessageImage) message;
			// The image bytes are reread from imagePath, and the new client image's id replaces
			// the old message id.
			byte[] data = FileUtils.getByteArrayByFile(new File(imageMsg.getImagePath()));
			imageMsg.setImageData(data);
			imageMsg.setProgress(0);
			imageMsg.setCurrentPackageIndex(0);
			ClientImage clientimage = ClientImage.createImage4Send(peerId, imageMsg);
			imageMsg.setClientImage(clientimage);
			imageMsg.setMessageId(clientimage.getMessageId());
			clientimage.setMessage(imageMsg.getMessageContent());
			clientimage.sendIndex(data.length);
		} else if (contentType == MessageBase.Message_ContentType_Voice) {
			MessageVoice voiceMsg = (MessageVoice) message;
			ClientVoice clientvoice = ClientVoice.createVoice4Send(peerId, voiceMsg.getMode(), voiceMsg.getFrameSize());
			clientvoice.setSendEvent(voiceMsg);
			voiceMsg.setClientVoice(clientvoice);
			voiceMsg.setMessageId(clientvoice.getMessageId());
			clientvoice.sendStart();
			// The file is read whole into memory and sent between sendStart and sendEnd.
			voiceMsg.sendClip(FileUtils.getByteArrayByFile(new File(voiceMsg.getVoicePath())));
			voiceMsg.sendEnd();
		} else if (contentType == MessageBase.Message_ContentType_Link) {
			resendLinkMsg((MessageICBCLinkMessage) message);
		}
	}

	/**
	 * 重发链接消息，沿用原ClientMessage以保持消息id
	 */
	protected void resendLinkMsg(MessageICBCLinkMessage linkMsg) {
		long peerId = getUserIdOrGroupId(this);
		ClientMessage clientmessage = linkMsg.getClientMessage();
		if (clientmessage == null) {
			// Empty text body, because the link travels as the JSON payload built by
			// messageToByteArray.
			clientmessage = ClientMessage.createClientMessage(peerId, "", linkMsg);
			linkMsg.setClientMessage(clientmessage);
			linkMsg.setMessageId(clientmessage.getMessageId());
		}
		// Serialization or send failures are printed and swallowed, so the message stays at status
		// 1 and no error reaches the caller.
		try {
			clientmessage.sendICBCMessage(peerId, null, messageToByteArray(linkMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 链接消息的报文：UTF-8的{"msgtype":"link","link":{...}}，键与接收时读取的相同
	 */
	protected byte[] messageToByteArray(MessageICBCLinkMessage linkMsg) throws JSONException, UnsupportedEncodingException {
		JSONObject link = new JSONObject();
		// Every field goes through emptyIfNull because org.json's put drops a key whose value is
		// null; this keeps all ten keys present for the reader.
		link.put(XMLTemplateConstants.ICBC_LINK_TITLE, emptyIfNull(linkMsg.getTitle()));
		link.put(XMLTemplateConstants.ICBC_LINK_DESCRIPTION, emptyIfNull(linkMsg.getDescription()));
		link.put(XMLTemplateConstants.ICBC_LINK_URL, emptyIfNull(linkMsg.getUrl()));
		link.put(XMLTemplateConstants.ICBC_LINK_IMAGEURL, emptyIfNull(linkMsg.getImageUrl()));
		link.put(XMLTemplateConstants.ICBC_LINK_TYPE, emptyIfNull(linkMsg.getType()));
		link.put(XMLTemplateConstants.ICBC_LINK_BUSINESS_TYPE, emptyIfNull(linkMsg.getBusinessType()));
		link.put(XMLTemplateConstants.ICBC_LINK_BUSINESS_DATA, emptyIfNull(linkMsg.getBusinessData()));
		link.put(XMLTemplateConstants.ICBC_LINK_SOURCE_USER, emptyIfNull(linkMsg.getSourceUser()));
		link.put(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_ID, emptyIfNull(linkMsg.getImageTextAttachId()));
		link.put(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_NO, emptyIfNull(linkMsg.getImageTextAttachNo()));
		JSONObject json = new JSONObject();
		json.put(XMLTemplateConstants.ICBC_SMS_MESSAGE_TYPE, XMLTemplateConstants.ICBC_LINK);
		json.put(XMLTemplateConstants.ICBC_LINK, link);
		// Encoded as UTF-8 bytes, the form the enterprise-message handler in SessionSingle
		// decodes.
		return json.toString().getBytes("UTF-8");
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 收到的文本含禁发内容时，生成一条提示消息（内容为提示信息）
	 * 
	 * @return 提示消息，不含禁发内容时为null
	 */
	public MessageBase isSensitiveText(SessionBase session, String text, long time) {
		// Asks the sensitive-content manager with the chat's user or group id and the text; a null
		// answer means nothing prohibited was found.
		String remindInfo = IMApp.getInstance().getSensitiveContentManager().searchProhibitContent(getUserIdOrGroupId(session), text);
		if (remindInfo == null) {
			return null;
		}
		MessageNotify message = new MessageNotify(session);
		message.setMessageContentType(MessageBase.Message_ContentType_Attention);
		message.setMessageTime(time);
		// The notice appears as an incoming message from the peer or group at the given time; it
		// is only returned, so the caller must add and save it.
		message.setMessageFrom(getUserIdOrGroupId(session));
		message.setMessageTo(getSelfUserId());
		message.setMessageContent(remindInfo);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		return message;
	}
}
