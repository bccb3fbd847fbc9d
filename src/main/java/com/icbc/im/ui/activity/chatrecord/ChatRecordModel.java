/*
 * Holds one message of a chat record backup as plain fields with getters and setters.
 * ChatRecordModelDAO fills it from a MessageBase in queryAllMessages and turns it back into one in
 * chatRecordModelToMessageBase.
 */
package com.icbc.im.ui.activity.chatrecord;

/**
 * 聊天记录备份中的一条消息，以JSON（字段名见ChatRecordUtils.MESSAGE_*）写入备份文件
 */
public class ChatRecordModel {
	/** 消息id（16进制），也是其图片、语音备份文件的文件名 */
	private String messageId;
	/** 消息内容类型 */
	private int messageType;
	/**
	 * May be null; restoring turns null into an empty string.
	 */
	private String messageBusiness;
	/**
	 * Copied as is in both directions, null included.
	 */
	private String messageContent;
	/**
	 * On restore, this is applied to the message only when it is not null.
	 */
	private String messageAttachment;
	/**
	 * Direction, sender, receiver and status are copied unchanged in both directions.
	 */
	private int messageDirection;
	private long messageFrom;
	private long messageTo;
	private int messageStatus;
	/** 消息时间 */
	private long sendTime;

	public String getMessageId() {
		return messageId;
	}
	/**
	 * A null id makes restoring skip this record.
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getMessageBusiness() {
		return messageBusiness;
	}
	public void setMessageBusiness(String messageBusiness) {
		this.messageBusiness = messageBusiness;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getMessageAttachment() {
		return messageAttachment;
	}
	public void setMessageAttachment(String messageAttachment) {
		this.messageAttachment = messageAttachment;
	}
	public int getMessageDirection() {
		return messageDirection;
	}
	public void setMessageDirection(int messageDirection) {
		this.messageDirection = messageDirection;
	}
	public long getMessageFrom() {
		return messageFrom;
	}
	public void setMessageFrom(long messageFrom) {
		this.messageFrom = messageFrom;
	}
	public long getMessageTo() {
		return messageTo;
	}
	public void setMessageTo(long messageTo) {
		this.messageTo = messageTo;
	}
	public int getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
