/*
 * Top-level reply of the comment and like query: the PUBLIC status plus the PRIVATE payload.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 查询评论和点赞(F0006)的返回数据
 */
public class CommentServerResultMessage {
	public PublicResultCode PUBLIC;
	public CommentPrivateResultCode PRIVATE;
}
