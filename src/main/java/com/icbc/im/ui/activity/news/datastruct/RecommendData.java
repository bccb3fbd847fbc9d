/*
 * One comment record as received, with every field, ids and time included, kept as a string.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 一条评论；userId为动态的主人，sendUserId为评论人，atUserId为被回复的人，
 * comment为Base64编码的评论内容，status "0"新增 "2"删除
 */
public class RecommendData {
	public String blogId;
	public String commentId;
	public String userId;
	public String sendUserId;
	public String atUserId;
	public String comment;
	public String time;
	public String status;
}
