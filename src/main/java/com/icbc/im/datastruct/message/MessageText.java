package com.icbc.im.datastruct.message;

import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;

/**
 * 文本消息
 * 
 * @see MessageBase
 * 
 */
public class MessageText extends MessageBase implements Event4Message {
	/** SDK消息类型 */
	private ClientMessage mClientMessage;

	/**
	 * 构造方法
	 * 
	 * @param session
	 *            此消息所属会话
	 * 
	 * @see SessionBase
	 */
	public MessageText(SessionBase session) {
		super(session);
		// Content type 1 marks a text message.
		setMessageContentType(1);
	}

	/**
	 * 设置SDK文本消息类型
	 * 
	 * @param clientmessage
	 */
	public void setClientMessage(ClientMessage clientmessage) {
		// Must be called before sendOK or sendFailed, because both read the message id from this
		// object rather than from the callback argument.
		this.mClientMessage = clientmessage;
	}

	/**
	 * 获取SDK文本消息类型
	 * 
	 * @return
	 */
	public ClientMessage getClientMessage() {
		return mClientMessage;
	}

	/*
	 * @参数 发送成功时间
	 * 
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送成功
	 */
	@Override
	public void sendOK(ClientMessage clientMessage, long datetime) {
		IMLog.i("发送文本消息sendOK");
		setMessageId(mClientMessage.getMessageId());

		// Status 2 is the sent state. It is set before statusChanged so listeners see it.
		setMessageStatus(2);

		// A datetime of zero or less keeps the time the message already had.
		if (datetime > 0) {
			setMessageTime(datetime);
		}

		statusChanged();

		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.text, true);
	}

	/*
	 * @参数 无参数
	 * 
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送失败
	 */
	@Override
	public void sendFailed() {
		IMLog.i("发送文本消息sendFailed");
		// If setClientMessage was never called, this throws NullPointerException. Status 3 marks
		// the failure.
		setMessageId(mClientMessage.getMessageId());
		setMessageStatus(3);
		statusChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4Message#setMobileNo()
	 */
	@Override
	public void setMobileNo() {
	}

	/*
	 * @返回值 无返回
	 * 
	 * @功能描述 图片传输超出限制
	 */
	@Override
	public void onSendMessageFailedNeedPicVerify(ClientMessage clientMessage) {

	}

	/*
	 * @参数 无参数
	 * 
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送超出限制
	 */
	@Override
	public void onSendMessageFailedOverQuota(ClientMessage clientMessage) {

	}

	/*
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送到黑名单用户
	 */
	@Override
	public void onSendMessageToBlackFriend(ClientMessage clientMessage,
			long datetime) {
		super.blockListMsgNotify(this, clientMessage);
	}

}
