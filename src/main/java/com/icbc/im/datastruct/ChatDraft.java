/*
 * Pairs an id with draft text. There are no setters, so the no-arg constructor leaves 0 and null
 * for good.
 */
package com.icbc.im.datastruct;

/**
 * 会话草稿，chat_draft表的一行
 */
public class ChatDraft {
	private long userId;
	private String draftContent;

	public ChatDraft() {
	}

	public ChatDraft(long userId, String draftContent) {
		this.userId = userId;
		this.draftContent = draftContent;
	}

	public long getUserId() {
		return userId;
	}
	public String getDraftContent() {
		return draftContent;
	}
}
