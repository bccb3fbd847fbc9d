/*
 * One post record as received, with every field kept as a string, including the like count and the
 * picture data.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 一条朋友圈动态；content、linkMsg为Base64编码，status "0"新增 "2"删除
 */
public class NewsData {
	public String blogId;
	public String userId;
	public String time;
	public String content;
	public String praiseNum;
	public String status;
	public String linkMsg;
	public String linkUrl;
	public String pictures;
	public String shareSource;
}
