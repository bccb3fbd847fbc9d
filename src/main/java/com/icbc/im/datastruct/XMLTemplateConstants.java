/*
 * String names for the fields of link, image-text and SMS-guide messages. MessageBase uses them as
 * JSON keys when it turns a message's type-specific fields into an attachment string and reads
 * them back. Several names share one string value ("title", "description", "url"), so keys from
 * different groups can be used for the same JSON field.
 */
package com.icbc.im.datastruct;

/**
 * Only static string constants; changing a value changes the key that existing stored attachment
 * JSON is read with, so data saved under the old key can no longer be found.
 */
public class XMLTemplateConstants
{
	public static final String	ICBC_LINK									= "link";							//连接消息节点
	public static final String	ICBC_LINK_URL								= "url";							//连接
	public static final String	ICBC_LINK_TITLE								= "title";							//标题
	public static final String	ICBC_LINK_DESCRIPTION						= "description";					//描述
	public static final String	ICBC_LINK_IMAGEURL							= "imageurl";						//图片链接
	public static final String	ICBC_LINK_TYPE								= "linktype";						//类型
	public static final String	ICBC_LINK_BUSINESS_TYPE						= "businesstype";					//业务类型
	public static final String	ICBC_LINK_BUSINESS_DATA						= "businessdata";					//业务数据
	/**
	 * The link group uses "imagetextattachid" and "imagetextattachno", while the image-text group
	 * below uses "attachid" and "attachno".
	 */
	public static final String	ICBC_LINK_IMAGE_TEXT_ATTACH_ID				= "imagetextattachid";				//图文消息附件id
	public static final String	ICBC_LINK_IMAGE_TEXT_ATTACH_NO				= "imagetextattachno";				//图文消息附件号
	public static final String	ICBC_LINK_SOURCE_USER						= "sourceuser";						//来源

	public static final String	ICBC_IMAGE_TEXT_NEWS						= "news";							//图文消息节点
	/**
	 * MessageBase stores the image-text articles under this key as one JSON string, not as a
	 * nested array.
	 */
	public static final String	ICBC_IMAGE_TEXT_ARTICLES					= "articles";
	public static final String	ICBC_IMAGE_TEXT_TITLE						= "title";							//标题
	public static final String	ICBC_IMAGE_TEXT_PICURL						= "picurl";							//图片链接
	public static final String	ICBC_IMAGE_TEXT_DESCRIPTION					= "description";					//描述
	public static final String	ICBC_IMAGE_TEXT_URL							= "url";							//链接
	public static final String	ICBC_IMAGE_TEXT_ATTACH_ID					= "attachid";						//附件id
	public static final String	ICBC_IMAGE_TEXT_ATTACH_NO					= "attachno";						//附件号

	public static final String	ICBC_SMS_GUIDE_NOTICE						= "icbcnotice";						//短信导航节点
	public static final String	ICBC_SMS_GUIDE_IS_GUIDE						= "isguide";						//是否显示短信导航
	public static final String	ICBC_SMS_GUIDE_CONTENT						= "content";						//短信导航内容
	/**
	 * MessageBase stores the menu list under this key as a JSON array string whose entries carry
	 * the menuName and menuUrl keys.
	 */
	public static final String	ICBC_SMS_GUIDE_MENU_INFO					= "menuInfo";						//菜单导航菜单信息节点
	public static final String	ICBC_SMS_GUIDE_BUSS_TYPE					= "busstype";
	public static final String	ICBC_SMS_GUIDE_MENU_NAME					= "menuName";						//菜单导航信息名字
	public static final String	ICBC_SMS_GUIDE_MENU_URL						= "menuUrl";						//菜单导航信息URL
	public static final String	ICBC_SMS_MESSAGE_TYPE						= "msgtype";						//消息类型

	/**
	 * Not used by any of the shown serialization code.
	 */
	public static final String	PUBLIC_ACCOUNT_MENU_RECORD					= "record";
}
