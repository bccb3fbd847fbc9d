/*
 * Parsed like count for one post, with both fields kept as strings keyed by post id.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 一条动态的点赞数
 */
public class AgreeData {
	public String blogId;
	public String praiseNum;
}
