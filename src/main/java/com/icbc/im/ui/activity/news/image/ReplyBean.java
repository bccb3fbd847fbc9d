package com.icbc.im.ui.activity.news.image;

/**
 * 一条评论或回复
 */
public class ReplyBean {
	public int id;
	/** 动态的主人 */
	public long userid;
	/** 14位时间 + 动态id + 评论人id */
	public String commentId;
	/** 评论人 */
	public long commentUserId;
	public String username;
	/** 被回复的人，null表示直接评论 */
	public String formeruserid;
	public String formerUserName;
	public String content;
	public String time;
	/** "0" 新增，"2" 删除 */
	public String replyStatu;
}
