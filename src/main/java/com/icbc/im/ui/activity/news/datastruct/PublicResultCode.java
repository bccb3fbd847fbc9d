/*
 * Shared status part of a server reply, carrying just the return code as a string.
 */
package com.icbc.im.ui.activity.news.datastruct;

/**
 * 服务器返回数据的公共部分(PUBLIC)，RETCODE为"0"表示成功
 */
public class PublicResultCode {
	public String RETCODE;
}
