/*
 * Reply of a comment operation, which carries only the PUBLIC status.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 评论操作(F0004)的返回数据
 */
public class PushNewsServerResultMessage {
	public PublicResultCode PUBLIC;
}
