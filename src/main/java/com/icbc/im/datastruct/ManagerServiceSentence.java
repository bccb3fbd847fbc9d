/*
 * Carries one service phrase row: a business code, a title and the phrase text, all strings with
 * plain getters and setters and no checks.
 */
package com.icbc.im.datastruct;

/**
 * 客户经理服务短语，manager_service_sentence表的一行
 */
public class ManagerServiceSentence {
	/**
	 * Left null until set; nothing here gives a default.
	 */
	private String sentenceBusiness;
	private String sentenceTitle;
	private String sentenceContent;

	public String getSentenceBusiness() {
		return sentenceBusiness;
	}
	public void setSentenceBusiness(String sentenceBusiness) {
		this.sentenceBusiness = sentenceBusiness;
	}
	public String getSentenceTitle() {
		return sentenceTitle;
	}
	public void setSentenceTitle(String sentenceTitle) {
		this.sentenceTitle = sentenceTitle;
	}
	public String getSentenceContent() {
		return sentenceContent;
	}
	public void setSentenceContent(String sentenceContent) {
		this.sentenceContent = sentenceContent;
	}
}
