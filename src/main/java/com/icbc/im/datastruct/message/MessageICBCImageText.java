/*
 * Holds an image-text message as an ordered list of link items, plus the JSON form of that list as
 * a string, an attachment id and an index that picks one item. The list is created empty with the
 * object and getImageTextList returns it live, so callers fill it in place.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;

import java.util.ArrayList;

/**
 * 企业消息--图文消息：一组图文链接，第一条为头条
 * 
 * @see MessageBase
 */
public class MessageICBCImageText extends MessageBase {
	/** 图文消息附件id */
	private String attachId;
	/** 各条图文 */
	private ArrayList<MessageICBCLinkMessage> imageTextList = new ArrayList<MessageICBCLinkMessage>();
	/** 图文数组的JSON文本，作为附件保存 */
	private String jsonString;
	/** 转发或收藏时选中的一条，0为头条 */
	private int index;

	public MessageICBCImageText(SessionBase session) {
		super(session);
		setMessageContentType(6);
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public ArrayList<MessageICBCLinkMessage> getImageTextList() {
		return imageTextList;
	}

	/**
	 * Widens the int count from ArrayList.size() to long; an empty list gives 0.
	 */
	public long getImageTextListSize() {
		return imageTextList.size();
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
