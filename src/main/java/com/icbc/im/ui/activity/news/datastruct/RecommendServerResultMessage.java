/*
 * Top-level reply of the hot recommendation query: the PUBLIC status and the PRIVATE list.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 热点推荐(F0007)的返回数据
 */
public class RecommendServerResultMessage {
	public PublicResultCode PUBLIC;
	public RecommendPrivateResultCode PRIVATE;
}
