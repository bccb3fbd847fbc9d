/*
 * Top-level reply of the post query, pairing the PUBLIC status with the PRIVATE lists.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 查询朋友圈动态(F0008)的返回数据
 */
public class NewsServerResultMessage {
	public PublicResultCode PUBLIC;
	public NewsPrivateResultCode PRIVATE;
}
