/*
 * Abstract base for chat messages: it holds the fields that every message type shares, the status
 * and content-type codes, and the session the message belongs to. The attachment is not kept as a
 * string. getMessageAttachment builds it each time as JSON from the fields of the concrete
 * subclass, and setMessageAttachment parses JSON back into those fields. Both pick the branch by
 * content type, so the content type must be set before either is called. statusChanged saves the
 * message through the DAO and then notifies the listener of the owner session. blockListMsgNotify
 * uses that path and then adds a blocked-user tip to a single-chat session.
 */
package com.icbc.im.datastruct.message;

import com.allstar.cinclient.dialog.ClientMessage;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.XMLTemplateConstants;
import com.icbc.im.utils.lang.LocalStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：消息基类
 */
public abstract class MessageBase
{
	private String		messageAttachment;
	/**
	 * Stored as raw bytes, but written into the image and voice attachment JSON as a hex string
	 * and turned back into bytes on parse.
	 */
	private byte[]		messageId;
	private long		messageIndex;
    private int			messageStatus;
    /**
     * Defaults to an empty string rather than null; the setter does no null check, so a caller can
     * still store null.
     */
    private String		messageBusiness			= "";
    private long		messageFrom;
    private long		messageTo;
    private int			messageContentType;
    private String		messageContent;
    private long		messageTime;
    private int			messageDirection;
    /**
     * An int, while messageIndex is a long.
     */
    private int			lastGroupMessageIndex;
    /**
     * May be null, either from the constructor or from setOwnerSession; statusChanged then only
     * saves the message and notifies no one.
     */
    private SessionBase	ownerSession;
	/** 是否显示消息时间 **/
    private boolean		mShowMessageTime		= false;
	/** 是否选中 **/
    private boolean		mSelectFlag				= false;
	/** 是否为历史消息 true=是 false=不是 **/
    private boolean		isOffLineMsg;

	public static final String MESSAGE_BUSINESS_OTHER = "其他";

	public boolean getShowMessageTime()
	{
		return mShowMessageTime;
	}

	public void setShowMessageTime(boolean flag)
	{
		mShowMessageTime = flag;
	}

	/**
	 * Values 0 to 2; no shown method compares against them.
	 */
	static public final int	MessageType_Unknow				= 0;
	static public final int	MessageType_Send				= 1;
	static public final int	MessageType_Recv				= 2;

	/**
	 * Shared code 0, send-side codes 1 to 5 and receive-side codes 6 to 13 all share one int range
	 * in messageStatus. blockListMsgNotify sets Send_Ok (2).
	 */
	static public final int	MessageState_None				= 0;
	static public final int	MessageState_Send_Sending		= 1;
	static public final int	MessageState_Send_Ok			= 2;
	static public final int	MessageState_Send_Failed		= 3;
	static public final int	MessageState_Send_Arrived		= 4;
	static public final int	MessageState_Send_ReadedReply	= 5;

	static public final int	MessageState_Receive_Index		= 6;
	static public final int	MessageState_Receive_Thumb		= 7;
	static public final int	MessageState_Receive_Receiving	= 8;
	static public final int	MessageState_Receive_Ok			= 9;
	static public final int	MessageState_Receive_Failed		= 10;
	static public final int	MessageState_Receive_ReadReplyOk	= 11;
	static public final int	MessageState_Receive_ReadReplyFailed	= 12;
	static public final int	MessageState_Receive_Readed		= 13;

	/**
	 * These codes are not contiguous (0 to 8, then 20, 21, 30, 99). Only Image, Voice, ICBCSMS,
	 * ImageText and Link have attachment JSON; every other code serializes to "{}" and ignores any
	 * JSON it is given.
	 */
	static public final int	Message_ContentType_Unknow		= 0;
	static public final int	Message_ContentType_Text		= 1;
	static public final int	Message_ContentType_Image		= 2;
	static public final int	Message_ContentType_Voice		= 3;
	static public final int	Message_ContentType_VisitingCard	= 4;
	static public final int	Message_ContentType_ICBCSMS		= 5;
	static public final int	Message_ContentType_ImageText	= 6;
	static public final int	Message_ContentType_Link		= 7;
	static public final int	Message_ContentType_Location	= 8;
	static public final int	Message_ContentType_FriendChange		= 20;	//好友状态改变消息
	static public final int	Message_ContentType_Attention 			= 21; 	//提示消息
	static public final int	Message_ContentType_Draft 			= 99;	//草稿
	static public final int	Message_ContentType_Time 			= 30; 	//聊天界面分割时间间隔
	
	/**
	 * Only a subclass can create a message; the session may be null.
	 */
	protected MessageBase(SessionBase ownerSession)
	{
		this.ownerSession = ownerSession;
	}
	
	/**
	 * Takes the id and time from cmsg, marks this message Send_Ok, and saves and notifies through
	 * statusChanged before it looks up a session. So when ownerSession is null, only the DAO
	 * update happens at that point. The session used for the tip must be a SessionSingle, because
	 * the later cast has no type check. The msg parameter is not read.
	 */
	public void blockListMsgNotify(MessageBase msg, ClientMessage cmsg)
	{
		// The id carried by cmsg replaces the local one before statusChanged saves the message, so
		// the DAO update writes that id.
		this.setMessageId(cmsg.getMessageId());
		this.setMessageStatus(MessageBase.MessageState_Send_Ok);
		this.setMessageTime(cmsg.getDateTime());
		
		statusChanged();
		SessionBase owner = this.getOwnerSession();
		// 没有所属会话时新建单聊会话，否则确保其在显示列表中
		if (owner == null)
		{
			// A session keyed by cmsg's peer id is created only for the tip; this message's
			// ownerSession field stays null.
			owner = IMApp.getInstance().getSessionManager().createSessionSingle(cmsg.getPeerId(), 1, true);
		}
		else if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(owner))
		{
			// The display flag is set and the session is added only when isHaveDisplayList reports
			// it missing, so a session already listed is not added a second time.
			owner.setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(owner, true);
		}
		// 在会话中插入被屏蔽提示
		String msgContent = IMApp.getInstance().getString(R.string.chat_address_forbit_user_tip);
		((SessionSingle) owner).recvMessageNotify(msgContent, Message_ContentType_Attention);
		
	}
		
	
	/**
	 * 
	 * 描述：状态变化事件通知
	 */
	protected void statusChanged()
	{
		// The message is persisted before listeners run, so a listener that reloads it sees the
		// new status. A message without an owner session and session types other than 1, 2 and 3
		// are only persisted, and a null listener is skipped.
		SessionAndMessageDAO.getInstance().updateMessage(this);
		// Returns after saving, so a message with no owner still has its new status written to the
		// DAO.
		if (getOwnerSession() == null)
		{
			return;
		}
		// 会话类型：1=单聊，2=群聊，3=公众号
		if (getOwnerSession().getSessionType() == 1)
		{
			// The cast is correct only if the session type code matches the session class; a
			// mismatch throws ClassCastException after the DAO update has already run.
			SessionSingle regData = (SessionSingle) getOwnerSession();
			if ((regData.getSessionSingleListener()) != null)
			{
				regData.getSessionSingleListener().messageStatusChanged(this);
			}
		}
		else if (getOwnerSession().getSessionType() == 2)
		{
			SessionGroup regData = (SessionGroup) getOwnerSession();
			if ((regData.getSessionGroupListener()) != null)
			{
				regData.getSessionGroupListener().messageStatusChanged(this);
			}
		}
		else if (getOwnerSession().getSessionType() == 3)
		{
			SessionPublicAccount regData = (SessionPublicAccount) getOwnerSession();
			if ((regData.getSessionSingleListener()) != null)
			{
				regData.getSessionSingleListener().messageStatusChanged(this);
			}
		}
	}

	/**
	 * Serializes the passed message, not necessarily this one, by casting it to the subclass that
	 * matches its content type. Each branch catches its own JSONException, so a failure keeps the
	 * keys put before it. For example, a Voice message whose third put fails gives JSON holding
	 * only mMessageId and mVoicePath.
	 */
	public String jsonToString(MessageBase message)
	{
		JSONObject jsonObj = new JSONObject();
		if (message.getMessageContentType() == Message_ContentType_Image)
		{
			MessageImage imageMsg = (MessageImage) message;
			try
			{
				// Image and voice keys are literal "m"-prefixed names, while the SMS-guide,
				// image-text and link branches use XMLTemplateConstants names; stringToJson must
				// read the same literals.
				jsonObj.put("mMessageId", LocalStringUtils.byteArray2HEXString(imageMsg.getMessageId()));
				jsonObj.put("mThumbPath", imageMsg.getThumbPath());
				jsonObj.put("mImagePath", imageMsg.getImagePath());
				jsonObj.put("mImageSize", imageMsg.getImageSize());
				jsonObj.put("mPackageSize", imageMsg.getPackageSize());
				jsonObj.put("mCurrentPackageIndex", imageMsg.getCurrentPackageIndex());
				jsonObj.put("mTotalPackageCount", imageMsg.getTotalPackageCount());
				jsonObj.put("mProgress", imageMsg.getProgress());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else if (message.getMessageContentType() == Message_ContentType_Voice)
		{
			MessageVoice voiceMsg = (MessageVoice) message;
			try
			{
				jsonObj.put("mMessageId", LocalStringUtils.byteArray2HEXString(voiceMsg.getMessageId()));
				jsonObj.put("mVoicePath", voiceMsg.getVoicePath());
				jsonObj.put("mLastClipNum", voiceMsg.getLastClipNum());
				jsonObj.put("mTotalTime", voiceMsg.getTotalTime());
				jsonObj.put("mFrameSize", voiceMsg.getFrameSize());
				jsonObj.put("mMode", voiceMsg.getMode());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if (message.getMessageContentType() == Message_ContentType_ICBCSMS)
		{
			MessageICBCSMSGuide smsGuide = (MessageICBCSMSGuide) message;
			try
			{	
				// Only two keys are written for an SMS-guide message; the guide's content and
				// message type are not part of the attachment.
				jsonObj.put(XMLTemplateConstants.ICBC_SMS_GUIDE_IS_GUIDE, smsGuide.getIsGuide());
				//将菜单导航信息转为级联字符串格式
				jsonObj.put(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO, smsGuide.getJsonString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else if (message.getMessageContentType() == Message_ContentType_ImageText)
		{
			MessageICBCImageText imageTextMsg = (MessageICBCImageText) message;
			try
			{
				// getJsonString supplies the articles as a string, so the JSON holds a quoted
				// array text that stringToJson parses again with new JSONArray.
				jsonObj.put(XMLTemplateConstants.ICBC_IMAGE_TEXT_ARTICLES, imageTextMsg.getJsonString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else if (message.getMessageContentType() == Message_ContentType_Link)
		{
			MessageICBCLinkMessage linkMsg = (MessageICBCLinkMessage) message;
			try
			{
				// The link branch writes ten keys, and stringToJson reads the same ten with
				// getString.
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_TITLE, linkMsg.getTitle());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_DESCRIPTION, linkMsg.getDescription());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_URL, linkMsg.getUrl());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_IMAGEURL, linkMsg.getImageUrl());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_TYPE, linkMsg.getType());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_BUSINESS_TYPE, linkMsg.getBusinessType());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_BUSINESS_DATA, linkMsg.getBusinessData());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_SOURCE_USER, linkMsg.getSourceUser());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_ID, linkMsg.getImageTextAttachId());
				jsonObj.put(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_NO, linkMsg.getImageTextAttachNo());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		
		// An unhandled content type, or a branch that failed on its first put, yields "{}".
		return jsonObj.toString();
	}
	
	/**
	 * Fills the fields of the passed message from result, using the same branch rules as
	 * jsonToString. Invalid JSON is caught by the outer handler and leaves the message unchanged.
	 * Within a branch, setters run in order until a key is missing; for example, image JSON
	 * without "mProgress" sets the other seven fields and leaves progress as it was.
	 */
	public void stringToJson(MessageBase message, String result)
	{

		JSONObject jsonObj;
		try
		{
			jsonObj = new JSONObject(result);
			if (message.getMessageContentType() == Message_ContentType_Image)
			{
				MessageImage imageMsg = (MessageImage) message;
				try
				{
					// Replaces any id set earlier, so calling setMessageAttachment after
					// setMessageId overwrites that id with the one saved in the JSON.
					imageMsg.setMessageId(LocalStringUtils.hexToBytes(jsonObj.getString("mMessageId")));
					imageMsg.setThumbPath(jsonObj.getString("mThumbPath"));
					imageMsg.setImagePath(jsonObj.getString("mImagePath"));
					imageMsg.setImageSize(jsonObj.getLong("mImageSize"));
					imageMsg.setPackageSize(jsonObj.getInt("mPackageSize"));
					imageMsg.setCurrentPackageIndex(jsonObj.getInt("mCurrentPackageIndex"));
					imageMsg.setTotalPackageCount(jsonObj.getInt("mTotalPackageCount"));
					imageMsg.setProgress(jsonObj.getInt("mProgress"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			else if (message.getMessageContentType() == Message_ContentType_Voice)
			{
				MessageVoice voiceMsg = (MessageVoice) message;
				try
				{
					voiceMsg.setMessageId(LocalStringUtils.hexToBytes(jsonObj.getString("mMessageId")));
					voiceMsg.setVoicePath(jsonObj.getString("mVoicePath"));
					// Frame size, mode and last clip number are read as long and total time as
					// int, to match the getters jsonToString wrote from.
					voiceMsg.setLastClipNum(jsonObj.getLong("mLastClipNum"));
					voiceMsg.setTotalTime(jsonObj.getInt("mTotalTime"));
					voiceMsg.setFrameSize(jsonObj.getLong("mFrameSize"));
					voiceMsg.setMode(jsonObj.getLong("mMode"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if (message.getMessageContentType() == Message_ContentType_ICBCSMS)
			{
				MessageICBCSMSGuide smsGuide = (MessageICBCSMSGuide) message;
				try
				{	
					smsGuide.setIsGuide(jsonObj.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_IS_GUIDE));
					String jsongstr = "";
					// menuInfo is optional: if it is absent or JSON null, the existing menu list
					// is kept; if it is present, the list is cleared and refilled, so parsing the
					// same JSON twice does not duplicate entries.
					if (!jsonObj.isNull(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO))
					{
						jsongstr = jsonObj.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_INFO);
						JSONArray jsonArray = new JSONArray(jsongstr);
						
						smsGuide.getMenuInfoList().clear();
		            	for(int i=0; i<jsonArray.length();i++){
		            		// Each array element must be a JSON object; a non-object element
		            		// causes a ClassCastException, which the JSONException handlers do not
		            		// catch.
		            		JSONObject jObject = (JSONObject)jsonArray.get(i);
		            		// MenuInfo is an inner class, so each entry is created through the
		            		// smsGuide instance that will hold it.
		            		MessageICBCSMSGuide.MenuInfo p = smsGuide.new MenuInfo();
		            		p.setMenuName(jObject.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_NAME));
							p.setMenuUrl(jObject.getString(XMLTemplateConstants.ICBC_SMS_GUIDE_MENU_URL));
							smsGuide.getMenuInfoList().add(p);
		            	}
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			else if (message.getMessageContentType() == Message_ContentType_ImageText)
			{
				MessageICBCImageText imageTextMsg = (MessageICBCImageText) message;
				try
				{
					String jsongstr = "";
					// Unlike menuInfo, articles is required. A missing key throws before the clear
					// below, so the existing article list is kept.
					jsongstr = jsonObj.getString(XMLTemplateConstants.ICBC_IMAGE_TEXT_ARTICLES);
					
	            	JSONArray jsonArray = new JSONArray(jsongstr);
					
	            	imageTextMsg.getImageTextList().clear();
	            	for(int i=0; i<jsonArray.length();i++){
	            		JSONObject jObject = (JSONObject)jsonArray.get(i);
	            		// Each article becomes a link message on the same owner session. The
	            		// per-article keys are literals that mix the two XMLTemplateConstants
	            		// groups: "picurl" from image-text, "imagetextattachid" from link,
	            		// "attachno" from image-text.
	            		MessageICBCLinkMessage p = new MessageICBCLinkMessage(message.getOwnerSession());
	            		p.setTitle(jObject.getString("title"));
	            		p.setDescription(jObject.getString("description"));
						p.setUrl(jObject.getString("url"));
						p.setImageUrl(jObject.getString("picurl"));
						p.setSourceUser(jObject.getString("sourceuser"));
						p.setImageTextAttachId(jObject.getString("imagetextattachid"));
						p.setImageTextAttachNo(jObject.getString("attachno"));
						imageTextMsg.getImageTextList().add(p);
	            	}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			else if (message.getMessageContentType() == Message_ContentType_Link)
			{
				MessageICBCLinkMessage linkMsg = (MessageICBCLinkMessage) message;
				try
				{
					// Reads the ten keys in the same order jsonToString writes them; any key
					// missing stops the branch, so only the fields before it are set.
					linkMsg.setTitle(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_TITLE));
					linkMsg.setDescription(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_DESCRIPTION));
					linkMsg.setUrl(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_URL));
					linkMsg.setImageUrl(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_IMAGEURL));
					linkMsg.setType(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_TYPE));
					linkMsg.setBusinessType(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_BUSINESS_TYPE));
					linkMsg.setBusinessData(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_BUSINESS_DATA));
					linkMsg.setSourceUser(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_SOURCE_USER));
					linkMsg.setImageTextAttachId(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_ID));
					linkMsg.setImageTextAttachNo(jsonObj.getString(XMLTemplateConstants.ICBC_LINK_IMAGE_TEXT_ATTACH_NO));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
		}
		catch (JSONException e)
		{
			// Catches only a parse failure of result itself; each branch handles its own errors.
			e.printStackTrace();
		}
	}

	public long getMessageIndex()
	{
		return messageIndex;
	}

	public void setMessageIndex(long messageIndex)
	{
		this.messageIndex = messageIndex;
	}

	public byte[] getMessageId()
	{
		return messageId;
	}

	public void setMessageId(byte[] messageId)
	{
		this.messageId = messageId;
	}

	public long getMessageFrom()
	{
		return messageFrom;
	}

	public void setMessageFrom(long messageFrom)
	{
		this.messageFrom = messageFrom;
	}

	public long getMessageTo()
	{
		return messageTo;
	}

	public int getMessageDirection()
	{
		return messageDirection;
	}
	
	public void setMessageDirection(int messageDirection)
	{
		this.messageDirection = messageDirection;
	}

	public void setMessageTo(long messageTo)
	{
		this.messageTo = messageTo;
	}

	public int getMessageContentType()
	{
		return messageContentType;
	}

	public void setMessageContentType(int messageType)
	{
		this.messageContentType = messageType;
	}

	public String getMessageBusiness()
	{
		return messageBusiness;
	}

	public void setMessageBusiness(String messageBusiness)
	{
		this.messageBusiness = messageBusiness;
	}

	public String getMessageContent()
	{
		return messageContent;
	}

	public void setMessageContent (String messageContent)
	{
		this.messageContent = messageContent;
	}

	/**
	 * Recomputed from the current subclass fields on every call, so the result reflects later
	 * setter calls; a message whose content type is still 0 returns "{}".
	 */
	public String getMessageAttachment()
	{
		return jsonToString(this);
	}


	/**
	 * The fields go into the message argument, not into this object; aAttachment is parsed
	 * according to that message's current content type.
	 */
	public void setMessageAttachment(MessageBase message,String aAttachment)
	{
		stringToJson(message, aAttachment);
	}

	public int getMessageStatus()
	{
		return messageStatus;
	}

	/**
	 * Only stores the code; statusChanged is the step that saves and notifies listeners.
	 */
	public void setMessageStatus(int messageStatus)
	{
		this.messageStatus = messageStatus;
	}

	public long getMessageTime()
	{
		return messageTime;
	}

	public void setMessageTime(long time)
	{
		this.messageTime = time;
	}

	public int getLastGroupMessageIndex()
	{
		return this.lastGroupMessageIndex;
	}

	public void setLastGroupMessageIndex(int index)
	{
		this.lastGroupMessageIndex = index;
	}
	
	public void setOwnerSession(SessionBase session)
	{
		this.ownerSession = session;
	}
	
	/**
	 * Can be null; statusChanged and blockListMsgNotify both check for that case.
	 */
	public SessionBase getOwnerSession()
	{
		return this.ownerSession;
	}
	
	
	/**
	 * 
	 * 描述：是否被选中
	 * @return true=选中，false=未选中
	 */
	public boolean isSelected()
	{
		return this.mSelectFlag;
	}
	
	/**
	 * Only a UI flag; it is not written into the attachment JSON.
	 */
	public void setSelectFlag(boolean b)
	{
		this.mSelectFlag = b;
	}

	/**
	 * 
	 * 描述：是否为历史消息 true=是 false=不是
	 */
	public boolean getIsOffLineMsg()
	{
		return isOffLineMsg;
	}

	/**
	 * 
	 * 描述：设置是否为历史消息 true=是 false=不是
	 * @param isOffLineMsg
	 */
	public void setIsOffLineMsg(boolean isOffLineMsg)
	{
		// Not included in the attachment JSON, so it must be set separately after a message is
		// rebuilt from stored data.
		this.isOffLineMsg = isOffLineMsg;
	}
}
