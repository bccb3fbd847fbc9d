/*
 * PRIVATE part of the comment and like query reply, holding the comment list and the like list.
 */
package com.icbc.im.ui.activity.news.datastruct;

import java.util.ArrayList;

/**
 * 评论返回数据的私有部分：评论、点赞
 */
public class CommentPrivateResultCode {
	public ArrayList<RecommendData> iBlogCommentData;
	public ArrayList<AgreeData> iBlogAgreeData;
}
