package com.icbc.im.datastruct.message;

import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;

/**
 * 企业消息 图文链接消息体
 * 
 * 
 */
public class MessageICBCLinkMessage extends MessageBase implements
		Event4Message {
	private String title;// 图文链接消息标题
	private String description;// 图文链接消息描述
	private String url;// 图文链接消息URL
	private String imageurl;// 图文链接消息图片url
	private String type;// 消息类型
	private String businessType = "0";// 业务类型
	private String businessData = "";// 业务数据
	private String sourceUser;// 消息来源
	private String imageTextAttachId;// 图文消息列表id
	private String imageTextAttachNo;// 图文消息列表编号

    /**
     * 图文消息内部包含的ClientMessage对象
     */
    private ClientMessage mClientMessage;

    /**
     * 构造消息
     * @param ownerSession 所属session对象
     */
	public MessageICBCLinkMessage(SessionBase ownerSession) {
		super(ownerSession);
		// Content type 7 marks a link message. In these files, 1 is text, 2 is image and 5 is the
		// SMS guide notice.
		setMessageContentType(7);
	}

	/**
	 * Builds the outgoing link payload by string concatenation. Each null field is turned into an
	 * empty string first, so the text "null" never appears in the output.
	 */
	public String formatMsgToJsonString() {
		String jsonString = "";
		String type = getType() == null ? "" : getType();
		String title = getTitle() == null ? "" : getTitle();
		String url = getUrl() == null ? "" : getUrl();
		String des = getDescription() == null ? "" : getDescription();
		String imageurl = getImageUrl() == null ? "" : getImageUrl();
		String imageTextAttachId = getImageTextAttachId() == null ? ""
				: getImageTextAttachId();
		String imageTextAttachNo = getImageTextAttachNo() == null ? ""
				: getImageTextAttachNo();
		String sourceUser = getSourceUser() == null ? "" : getSourceUser();
		jsonString = "{\"msgtype\":\"link\",\"link\":{"
				+ "\"linktype\":\"" + type + "\"," + "\"title\":\"" + title
				+ "\"," + "\"url\":\"" + url + "\"," + "\"description\":\"" + des
				+ "\"," + "\"imageurl\":\"" + imageurl + "\"," + "\"imagetextattachid\":\""
				+ imageTextAttachId + "\"," + "\"imagetextattachno\":\"" + imageTextAttachNo
				+ "\"," + "\"sourceuser\":\"" + sourceUser + "\"}}";
		return jsonString;

	}

	/**
	 * Must be called before sendOK or sendFailed, because both read the message id from this
	 * object.
	 */
	public void setClientMessage(ClientMessage clientmessage) {
        this.mClientMessage = clientmessage;
    }

    /**
     * 获取发送图文消息ClientMessage对象，便于调用底层接口
     * @return 发送图文链接消息的ClientMessage对象
     */
	public ClientMessage getClientMessage() {
		return mClientMessage;
	}

    /**
     * 获取消息标题
     * @return 消息标题
     */
	public String getTitle() {
		return title;
	}

    /**
     * 设置图文链接消息标题
     * @param title 消息标题
     */
	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * 获取消息描述
     * @return 消息描述
     */
	public String getDescription() {
		return description;
	}

    /**
     * 设置消息描述
     * @param description 消息描述
     */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * 获取消息链接地址
     * @return 消息链接地址
     */
	public String getUrl() {
		return url;
	}

    /**
     * 设置消息链接地址
     * @param url 消息链接地址
     */
	public void setUrl(String url) {
		this.url = url;
	}

    /**
     * 获取图文链接消息图片
     * @return 返回图片链接地址
     */
	public String getImageUrl() {
		return imageurl;
	}

    /**
     * 设置图文链接消息图片地址
     * @param picurl 图片地址
     */
	public void setImageUrl(String picurl) {
		this.imageurl = picurl;
	}

    /**
     *  获取图文消息类型
     * @return 消息类型
     */
	public String getType() {
		return type;
	}

    /**
     * 设置消息类型
     * @param type 消息类型
     */
	public void setType(String type) {
		this.type = type;
	}

    /**
     * 获取图文业务消息类型
     * @return 业务消息类型
     */
	public String getBusinessType() {
		return businessType;
	}

    /**
     * 设置图文业务消息类型
     * @param businessType 业务消息类型
     */
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

    /**
     * 获取图文消息业务数据
     * @return 消息业务数据
     */
	public String getBusinessData() {
		return businessData;
	}

    /**
     * 设置图文业务数据
     * @param businessData 业务数据
     */
	public void setBusinessData(String businessData) {
		this.businessData = businessData;
	}

    /**
     * 获取消息来源
     * @return 返回消息来源
     */
	public String getSourceUser() {
		return sourceUser;
	}

    /**
     * 设置消息来源
     * @param sourceUser 消息来源
     */
	public void setSourceUser(String sourceUser) {
		this.sourceUser = sourceUser;
	}

    /**
     * 获取图文列表id
     * @return 图文列表id
     */
	public String getImageTextAttachId() {
		return imageTextAttachId;
	}

    /**
     * 设置图文列表id
     * @param imageTextAttachId 图文列表id
     */
	public void setImageTextAttachId(String imageTextAttachId) {
		this.imageTextAttachId = imageTextAttachId;
	}

    /**
     * 获取图文消息列表编号
     * @return 图文消息列表编号
     */
	public String getImageTextAttachNo() {
		return imageTextAttachNo;
	}

    /**
     * 设置图文消息列表编号
     * @param imageTextAttachNo 图文消息列表编号
     */
	public void setImageTextAttachNo(String imageTextAttachNo) {
		this.imageTextAttachNo = imageTextAttachNo;
	}

	/*
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送到黑名单用户
	 */
	@Override
	public void onSendMessageToBlackFriend(ClientMessage clientMessage,
			long datetime) {
			// A send to a blocked contact is reported through the base class, not as a failure.
			super.blockListMsgNotify(this,clientMessage);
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
	 * @参数 无参数
	 * 
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送失败
	 */
	@Override
	public void sendFailed() {
		IMLog.i("发送文本消息sendFailed");
		// The id comes from the stored ClientMessage, not from the callback. If setClientMessage
		// was never called, this throws NullPointerException.
		setMessageId(mClientMessage.getMessageId());
		// Status 3 is the failed state, the same value the other message types set on failure.
		setMessageStatus(3);
		statusChanged();
	}

	/*
	 * @参数 无参数
	 * 
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送成功
	 */
	@Override
	public void sendOK(ClientMessage clientMessage, long datetime) {
		IMLog.i("发送链接消息sendOK");
		// Takes the id from the stored ClientMessage, not the clientMessage argument, so
		// setClientMessage must have run first.
		setMessageId(mClientMessage.getMessageId());
		// A datetime of zero or less keeps the time the message already had.
		if (datetime > 0) {
			setMessageTime(datetime);
		}

		// Status 2 is the sent state. It is set before statusChanged so listeners see the final
		// value.
		setMessageStatus(2);
		statusChanged();
		
		// Link messages are counted as text traffic in the data flow statistics.
		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.text, true);
	}

	@Override
	public void setMobileNo() {

	}

}
