package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;

/**
 * 本地提示消息（好友状态变化、群通知等）
 * 
 * @see MessageBase
 */
public class MessageNotify extends MessageBase {
	/**
	 * 通知类型：0、1为普通通知，2为等待邀请人名片的群邀请通知（名片到达前不存库、不显示）
	 */
	private int notifyType;

	public MessageNotify(SessionBase session) {
		super(session);
		// Notices are type 20 unless the creator sets 21; OnInitializeOK casts type 20 to this class.
		setMessageContentType(20);
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}
}
