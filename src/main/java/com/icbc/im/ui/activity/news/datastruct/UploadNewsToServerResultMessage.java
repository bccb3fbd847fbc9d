/*
 * Reply of a post upload or delete, carrying only the PUBLIC status.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 上传、删除朋友圈(F0002)的返回数据
 */
public class UploadNewsToServerResultMessage {
	public PublicResultCode PUBLIC;
}
