/*
 * Reuses every single-chat behaviour and only sets the session type to 3.
 */
package com.icbc.im.datastruct;

/**
 * 公众号会话：与单聊相同，会话类型为3
 */
public class SessionPublicAccount extends SessionSingle {

	public SessionPublicAccount() {
		setSessionType(3);
	}
}
