/*
 * Extends the base session with the receive side of a one-to-one chat. As the dialog event
 * handler, it turns incoming text, image, voice and JSON enterprise messages into message objects
 * that all pass through receive(). receive() fills in sender and time, stores the message, raises
 * the unread count, queues the id for a read reply, moves the session up and notifies the single
 * registered listener. Delivery and read receipts find the sent message by id, update its status
 * in memory and in the database, and tell the listener. sendReadReply later drains the queued ids;
 * it and receive() share that queue under the queue's own lock.
 */
package com.icbc.im.datastruct;

import com.allstar.cinclient.dialog.ClientFile;
import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.allstar.cinclient.dialog.Event4Dialog;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.setting.DataFlowSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 单聊会话：收发与对方的消息，处理送达与已读回执
 */
public class SessionSingle extends SessionBase implements Event4Dialog {

	/**
	 * Within this class, only receiveMessage and messageStatusChanged are called.
	 */
	public interface SessionSingleListener {
		public void receiveMessage(MessageBase msg);

		public void receiveVoiceEnd(MessageVoice msg);

		public void receiveAskCallback();

		public void voiceStartResult(MessageVoice msg, boolean isOK);

		public void receiveVoiceClip(MessageVoice msg, byte[] clip);

		public void receiveTyping();

		public void messageStatusChanged(MessageBase msg);

		public void needCheckPicCode();
	}

	/**
	 * Only one listener is kept; registeListener replaces any earlier one.
	 */
	private SessionSingleListener sessionSingleListener;

	/** 收到后还没发已读回执的消息id */
	private ArrayList<byte[]> mReadReplyIds = new ArrayList<byte[]>();

	public SessionSingle() {
		setSessionType(1);
	}

	/**
	 * Replaces the previous listener; passing null stops callbacks, since every call site checks
	 * for null.
	 */
	public void registeListener(SessionSingleListener sessionSingleListener) {
		this.sessionSingleListener = sessionSingleListener;
	}

	public SessionSingleListener getSessionSingleListener() {
		return sessionSingleListener;
	}

	/**
	 * 给收到还未回执的消息发已读回执
	 */
	public void sendReadReply() {
		ArrayList<byte[]> ids;
		// Copies and clears the queue under its lock, then sends outside it, so receive() can
		// queue new ids while replies go out; ids queued after the copy wait for the next call.
		synchronized (mReadReplyIds) {
			ids = new ArrayList<byte[]>(mReadReplyIds);
			mReadReplyIds.clear();
		}
		for (byte[] id : ids) {
			// Replies go to the peer user id, and each id is sent once because the queue was
			// cleared.
			ClientMessage.sendReadReply(getUserId(), id);
		}
	}

	/**
	 * 送达回执：消息状态改为回执中的状态
	 */
	public void onReplyReceived(byte[] clientMsgId, long status) {
		// Unknown ids are ignored, which also covers receipts for messages deleted or cleared from
		// the list.
		MessageBase message = findMessageByMessageId(clientMsgId);
		if (message != null) {
			// The receipt's long status is cast to int and stored as is, without checking it
			// against known states.
			message.setMessageStatus((int) status);
			notifyStatusChanged(message);
		}
	}

	/**
	 * 已读回执
	 */
	public void onReadReplyReceived(byte[] clientMsgId) {
		MessageBase message = findMessageByMessageId(clientMsgId);
		if (message != null) {
			message.setMessageStatus(MessageBase.MessageState_Send_ReadedReply);
			notifyStatusChanged(message);
		}
	}

	private void notifyStatusChanged(MessageBase message) {
		// Saves the message row first, then informs the listener, so a screen that rereads the
		// database sees the new status.
		SessionAndMessageDAO.getInstance().updateMessage(message);
		if (sessionSingleListener != null) {
			sessionSingleListener.messageStatusChanged(message);
		}
	}

	/**
	 * 在会话中加入一条本地提示（contentType为20或21）
	 */
	public void recvMessageNotify(String content, int contentType) {
		// Unlike receive(), this does not count as unread, move the session up or sound an alert;
		// it only stores and shows the prompt.
		MessageNotify message = new MessageNotify(this);
		message.setMessageContentType(contentType);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getUserId());
		message.setMessageTo(getSelfUserId());
		message.setMessageContent(content);
		// Direction 2 and status 5 are the values that every locally made notice in these classes
		// uses.
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		addMessage(message, true);
		if (sessionSingleListener != null) {
			sessionSingleListener.receiveMessage(message);
		}
	}

	/**
	 * 在session中加入一条提醒（如对方已通过好友验证），会话移到最前
	 */
	public void addRemindMsg(String content, SessionSingle session, long userId, long time) {
		// Works on the session argument, not on this one, except that the receiver is this
		// session's self id; the listener called is that session's listener.
		MessageNotify message = new MessageNotify(session);
		// A time of 0 or less falls back to the current time.
		message.setMessageTime(time > 0 ? time : System.currentTimeMillis());
		message.setMessageFrom(userId);
		message.setMessageTo(getSelfUserId());
		message.setMessageContent(content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		// Saved, but the unread count is not raised for a reminder.
		session.addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(session);
		if (session.getSessionSingleListener() != null) {
			session.getSessionSingleListener().receiveMessage(message);
		}
	}

	/**
	 * 发送图文链接消息
	 */
	public MessageICBCLinkMessage sendICBCLinkMessage(String title, String description, String picUrl, String url, String type,
			String businessType, String businessData) {
		MessageICBCLinkMessage icbcLinkMessage = new MessageICBCLinkMessage(this);
		icbcLinkMessage.setMessageTime(System.currentTimeMillis());
		icbcLinkMessage.setMessageFrom(getSelfUserId());
		// Link messages in a single chat always go to the peer user id, not through
		// getUserIdOrGroupId.
		icbcLinkMessage.setMessageTo(getUserId());
		icbcLinkMessage.setMessageDirection(1);
		icbcLinkMessage.setMessageStatus(1);
		icbcLinkMessage.setTitle(title);
		icbcLinkMessage.setDescription(description);
		icbcLinkMessage.setImageUrl(picUrl);
		icbcLinkMessage.setUrl(url);
		icbcLinkMessage.setType(type);
		icbcLinkMessage.setBusinessType(businessType);
		icbcLinkMessage.setBusinessData(businessData);
		// The same empty-body client message that resendLinkMsg looks for, so a resend reuses its
		// id.
		ClientMessage clientmessage = ClientMessage.createClientMessage(getUserId(), "", icbcLinkMessage);
		icbcLinkMessage.setClientMessage(clientmessage);
		icbcLinkMessage.setMessageId(clientmessage.getMessageId());
		// Stored before the send attempt, so a failed serialization still leaves the message
		// listed at status 1.
		addMessage(icbcLinkMessage, true);
		try {
			clientmessage.sendICBCMessage(getUserId(), null, messageToByteArray(icbcLinkMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return icbcLinkMessage;
	}

	/****************************** 接收 ************************/

	/**
	 * 收到的消息存入会话、计入未读、提醒并通知界面。文本、图片和语音只在未读数变为1时提醒，企业消息每条都提醒。
	 */
	private void receive(MessageBase message, ClientMessage clientMessage, DataFlowSetting.MsgType msgType, boolean isAlwaysNotify) {
		// Sender, time and id come from the transport message, overriding anything the caller set;
		// direction 2 marks the message incoming.
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageTime(clientMessage.getDateTime());
		message.setMessageFrom(clientMessage.getSourceId());
		message.setMessageTo(getSelfUserId());
		message.setMessageDirection(2);
		message.setIsOffLineMsg(clientMessage.isOffline());
		// 单聊对方的名片还没有时下载（会话列表的名字、打开聊天都要用）
		ContactManager contactManager = IMApp.getInstance().getContactManager();
		// Downloads the peer's card only for plain single chats (type 3 skips it), and only when
		// the card is neither known nor already in the contact manager's tree set.
		if (getSessionType() == 1 && contactManager.findUserCardById(getUserId()) == null
				&& !contactManager.getTreeSet().contains(getUserId())) {
			// The id is passed as text followed by a comma, for example "1001,".
			contactManager.downloadCard(getUserId() + ",", true, 2);
		}
		// A session not yet in the display list is made visible and added before the message is
		// stored.
		if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)) {
			setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
		}
		addMessage(message, true);
		// Counted after storing, so the unread count includes this message when the alert check
		// below runs.
		notReadMsgCountIncrease(message);
		synchronized (mReadReplyIds) {
			// Queued for a later sendReadReply; no read reply is sent on receipt.
			mReadReplyIds.add(clientMessage.getMessageId());
		}
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		// Records the message in data-flow statistics under its type; enterprise messages pass the
		// text type.
		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(msgType, false);
		// With isAlwaysNotify false, the first unread message (count 1) plays sound and vibration
		// and the second and third do not; after the count is zeroed, the next message alerts
		// again.
		if (isAlwaysNotify || getNot_read_count() == 1) {
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		if (sessionSingleListener != null) {
			sessionSingleListener.receiveMessage(message);
		}
	}

	@Override
	public void onMessageReceived(ClientMessage clientMessage) {
		// Duplicates are dropped before anything else, so a repeated push changes neither the list
		// nor the unread count.
		if (isRepeat(clientMessage.getMessageId()))
			return;
		// The warning notice is stored and shown before the text itself and is not counted as
		// unread; the text is still delivered after it.
		MessageBase sensitiveMSG = isSensitiveText(this, clientMessage.getMessage(), clientMessage.getDateTime());
		if (sensitiveMSG != null) {
			addMessage(sensitiveMSG, true);
			if (sessionSingleListener != null) {
				sessionSingleListener.receiveMessage(sensitiveMSG);
			}
		}
		MessageText message = new MessageText(this);
		message.setMessageContent(clientMessage.getMessage());
		receive(message, clientMessage, DataFlowSetting.MsgType.text, false);
	}

	@Override
	public void onImageReceived(ClientImage clientImage) {
		if (isRepeat(clientImage.getMessageId()))
			return;
		MessageImage message = new MessageImage(this);
		message.setMessageContent(clientImage.getMessage());
		// Status 0 and empty transfer counters; only the package total comes from the incoming
		// image.
		message.setMessageStatus(0);
		message.setImageSize(clientImage.getFilesize());
		message.setPackageSize(clientImage.getPackageSize());
		message.setClientImage(clientImage);
		message.setProgress(0);
		message.setCurrentPackageIndex(0);
		message.setTotalPackageCount(clientImage.getPackageTotalCount());
		long now = System.currentTimeMillis();
		// The thumbnail in the app files directory and the full image under ABS_IMAGE_DIR share
		// one timestamp name, which pairs the two files.
		message.setThumbPath(IMApp.getInstance().getApplicationContext().getFilesDir().getPath() + "/" + now + ".jpg");
		message.setImagePath(UserEnvCreator.ABS_IMAGE_DIR + now + ".jpg");
		// The message is the receive event before getThumb() is called, so the thumbnail has a target.
		clientImage.setReceiveEvent(message);
		clientImage.getThumb();
		// The client image is handed to receive() as its ClientMessage, so the image's id, time
		// and sender come from it.
		receive(message, clientImage, DataFlowSetting.MsgType.image, false);
	}

	@Override
	public void onVoiceReceived(ClientVoice clientVoice) {
		if (isRepeat(clientVoice.getMessageId()))
			return;
		MessageVoice message = new MessageVoice(this);
		message.setClientVoice(clientVoice);
		// Set early so the message has its id while it is registered as the receive event;
		// receive() sets the same id again.
		message.setMessageId(clientVoice.getMessageId());
		// Only the path is chosen here from the current time; no file is created in this method.
		message.setVoicePath(UserEnvCreator.ABS_AUDIO_DIR + System.currentTimeMillis() + ".amr");
		message.setMode(clientVoice.getType());
		message.setFrameSize(clientVoice.getRate());
		message.setListen(false);
		message.regSession(0);
		clientVoice.setReceiveEvent(message);
		receive(message, clientVoice, DataFlowSetting.MsgType.audio, false);
	}

	/**
	 * 企业消息：JSON的msgtype为icbcnotice（短信转云消息）、news（图文）或link（链接），其他类型丢弃
	 */
	@Override
	public void onICBCMessageReceived(ClientMessage clientMessage, String context, byte[] msg) {
		if (msg == null || isRepeat(clientMessage.getMessageId()))
			return;
		try {
			// The payload is decoded as UTF-8 JSON; any parse error or missing key lands in the
			// catch below, and the message is dropped.
			JSONObject json = new JSONObject(new String(msg, "UTF-8"));
			String msgtype = json.getString(XMLTemplateConstants.ICBC_SMS_MESSAGE_TYPE);
			MessageBase message = null;
			// An unknown msgtype leaves message null, so nothing is stored or counted and the id
			// is not recorded; a repeat of it is parsed again.
			if (XMLTemplateConstants.ICBC_SMS_GUIDE_NOTICE.equals(msgtype)) {
				message = parseICBCSMS(json);
			} else if (XMLTemplateConstants.ICBC_IMAGE_TEXT_NEWS.equals(msgtype)) {
				message = parseICBCImageText(json, clientMessage.getSourceId());
			} else if (XMLTemplateConstants.ICBC_LINK.equals(msgtype)) {
				message = parseICBCLinkMessage(json);
			}
			if (message != null) {
				// Status 8 for every accepted enterprise message, set before receive() stores it.
				message.setMessageStatus(8);
				// isAlwaysNotify is true, so each of these messages alerts whatever the unread
				// count; statistics count them as text.
				receive(message, clientMessage, DataFlowSetting.MsgType.text, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MessageICBCSMSGuide parseICBCSMS(JSONObject json) throws JSONException {
		MessageICBCSMSGuide message = new MessageICBCSMSGuide(this);
		// The body sits under the literal key "message"; the business type, guide flag and content
		// are required, and a missing one throws.
		JSONObject jsonMessage = json.getJSONObject("message");
		message.setMessageBusiness(jsonMessage.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_BUSS_TYPE));
		message.setIsGuide(jsonMessage.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_IS_GUIDE));
		message.setMessageContent(jsonMessage.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_CONTENT));
		// isNull is true for an absent or null menu list, so the menu is optional, and without it
		// setJsonString is not called.
		if (!jsonMessage.isNull(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO)) {
			JSONArray jsonArray = jsonMessage.getJSONArray(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO);
			// The raw array is kept as text alongside the parsed entries.
			message.setJsonString(String.valueOf(jsonArray));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempJson = jsonArray.getJSONObject(i);
				// MenuInfo is an inner class, so each entry is created through the owning message.
				MessageICBCSMSGuide.MenuInfo menuInfo = message.new MenuInfo();
				menuInfo.setMenuName(tempJson.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_NAME));
				menuInfo.setMenuUrl(tempJson.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_URL));
				message.getMenuInfoList().add(menuInfo);
			}
		}
		return message;
	}

	private MessageICBCImageText parseICBCImageText(JSONObject json, long sourceId) throws JSONException {
		MessageICBCImageText message = new MessageICBCImageText(this);
		JSONObject jsonNews = json.getJSONObject(XMLTemplateConstants.ICBC_IMAGE_TEXT_NEWS);
		message.setAttachId(jsonNews.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_ATTACH_ID));
		JSONArray jsonArray = jsonNews.getJSONArray(XMLTemplateConstants.ICBC_IMAGE_TEXT_ARTICLES);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tempJson = jsonArray.getJSONObject(i);
			// Each article carries the attach id and sender, so the stored JSON keeps both.
			tempJson.put(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_ID, String.valueOf(message.getAttachId()));
			tempJson.put(XMLTemplateConstants.ICBC_LINK_SOURCE_USER, String.valueOf(sourceId));
			MessageICBCLinkMessage link = new MessageICBCLinkMessage(this);
			link.setTitle(tempJson.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_TITLE));
			link.setDescription(tempJson.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_DESCRIPTION));
			link.setUrl(tempJson.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_URL));
			link.setImageUrl(tempJson.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_PICURL));
			// Each link also carries the sender id and the attach id as strings, matching what was
			// written into the stored JSON.
			link.setSourceUser(String.valueOf(sourceId));
			link.setImageTextAttachId(String.valueOf(message.getAttachId()));
			link.setImageTextAttachNo(tempJson.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_ATTACH_NO));
			message.getImageTextList().add(link);
		}
		// Stored after the loop, so the saved JSON includes the ids added to each article.
		message.setJsonString(String.valueOf(jsonArray));
		return message;
	}

	private MessageICBCLinkMessage parseICBCLinkMessage(JSONObject json) throws JSONException {
		MessageICBCLinkMessage message = new MessageICBCLinkMessage(this);
		JSONObject linkJson = json.getJSONObject(XMLTemplateConstants.ICBC_LINK);
		message.setTitle(linkJson.getString(XMLTemplateConstants.ICBC_LINK_TITLE));
		message.setDescription(linkJson.getString(XMLTemplateConstants.ICBC_LINK_DESCRIPTION));
		message.setUrl(linkJson.getString(XMLTemplateConstants.ICBC_LINK_URL));
		message.setImageUrl(linkJson.getString(XMLTemplateConstants.ICBC_LINK_IMAGEURL));
		message.setType(linkJson.getString(XMLTemplateConstants.ICBC_LINK_TYPE));
		String businessType = linkJson.getString(XMLTemplateConstants.ICBC_LINK_BUSINESS_TYPE);
		message.setBusinessType(businessType);
		// Business data is read only when the business type is not "0", so with "0" it may be
		// absent and stays null; every other key is required.
		if (!"0".equals(businessType))
			message.setBusinessData(linkJson.getString(XMLTemplateConstants.ICBC_LINK_BUSINESS_DATA));
		message.setSourceUser(linkJson.getString(XMLTemplateConstants.ICBC_LINK_SOURCE_USER));
		message.setImageTextAttachId(linkJson.getString(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_ID));
		message.setImageTextAttachNo(linkJson.getString(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_NO));
		return message;
	}

	/**
	 * Single chats ignore these message kinds.
	 */
	@Override
	public void onFileReceived(ClientFile clientFile) {
	}

	@Override
	public void onVideoFileReceived(ClientFile clientFile) {
	}

	/**
	 * Like the handlers above, these return at once: no repeat check, storage, unread count or
	 * read reply.
	 */
	@Override
	public void onLoactionMessageReceived(ClientMessage message, long longitude, long latitude) {
	}

	@Override
	public void onCardMessageReceived(ClientMessage message, long userId, String mobile, String chName) {
	}

	@Override
	public void onKissMessageReceived(ClientMessage message) {
	}

	@Override
	public void onScratchCardImageReceived(ClientImage clientImage) {
	}

	@Override
	public void onRichTextMessageReceived(ClientMessage msg, String drawXML) {
	}

	@Override
	public void onEmoticonReceived(ClientMessage message, byte[] data) {
	}

	@Override
	public void onMultipleMessageReceived(ClientMessage msg, ClientImage clientImage, boolean cardMode) {
	}

	@Override
	public void onMultipleMessageReceived(ClientMessage msg, ClientVoice clientVoice) {
	}

	@Override
	public void onMultipleMessageReceived(ClientMessage msg, ClientFile clientFile) {
	}

	@Override
	public void onMultipleMessageVideoReceived(ClientMessage msg, ClientFile clientFile) {
	}
}
