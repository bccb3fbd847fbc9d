/*
 * Global configuration constants: per-account settings file names, broadcast action strings,
 * Intent extra keys, storage directory fragments, time thresholds and a few mutable layout fields.
 * Each per-account file name ends with the ACCOUNT_ID_REG token, marked for account isolation;
 * that token has to be replaced with the account's id before use, or every account would resolve
 * to the same literal file name. The directory constants are relative fragments ending in
 * File.separator, so they can be joined to a root and to each other. The 24-hour constants come to
 * 86,400,000 ms, the same threshold IMReport.sendData uses. SCREEN_WIDTH, SCREEN_HEIGHT and
 * CHAT_BG_HEIGHT are the only non-final members, and they start at 0.
 */
package com.icbc.im.constant;

import java.io.File;

/**
 * ICBCIM全局配置
 * 
 */
public class Constant_Properties {

	/***********************ICBC**************************************/
	/**账号隔离**/
	public static final String ACCOUNT_ID_REG = "%_ACCOUNT_ID_%";
	
	//------------------ICBC + 账号隔离----------------------------------------------
	/**用户设置 json存储*/
	public static final String USER_SETTING_FILE_NAME = "user_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**系统设置 json存储*/
	public static final String SYSTEM_SETTING_FILE_NAME = "system_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**用户服务器地址存储  */
	public static final String USER_SERVER_ADDRESS_FILE_NAME = "user_server_address_"+Constant_Properties.ACCOUNT_ID_REG; 
	/**用户通知提醒 json存储*/
	public static final String IM_NOTICE_SETTING_FILE_NAME = "im_notice_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**用户数据流量 json存储*/
	public static final String DATAFLOW_SETTING_FILE_NAME = "data_flow_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**用户保活设置 json存储*/
	public static final String KEEPALIVE_SETTING_FILE_NAME = "keepalive_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**换肤 json存储*/
	public static final String THEME_SETTING_FILE_NAME = "theme_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 	
	/**IM统计 json存储 */
	public static final String REPORT_SETTING_FILE_NAME = "report_setting"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**广告统计 json存储 */
	public static final String REPORT_ADVERTISE_SETTING_FILE_NAME = "report_advertise_setting"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**上次登录版本信息*/
	public static final String LAST_VERSION_SETTING_NAME = "tanzhi_sharedpreferences";
	/**应用管理设置 json存储 */
	public static final String APP_MANAGER_SETTING_FILE_NAME = "app_manager_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**用户通知设置 json存储 */
	public static final String USER_NOTICE_SETTING_FILE_NAME = "user_notice_setting_"+ Constant_Properties.ACCOUNT_ID_REG; 
	/**获取屏幕宽高*/
	public static int SCREEN_WIDTH = 0;
	/**
	 * Non-final and 0 until assigned; IMReport.sendHardwareInfo joins SCREEN_WIDTH and this value
	 * as width*height, so a hardware report sent before assignment carries 0*0.
	 */
	public static int SCREEN_HEIGHT = 0;
	/**
	 * Mutable like the screen fields and starts at 0, so any reader has to cope with 0 before it
	 * is set.
	 */
	public static int CHAT_BG_HEIGHT = 0;
	
	//------------------ICBC + 账号隔离----------------------------------------------
	
	
	//------------------ICBC brocast-------------------------------------------------
	/**主页退出*/
	public static final String ACTION_MAIN_ACTIVITY_SLIDE_BACK = "com.icbc.im.action.MAIN_ACTIVITY_SLIDE_BACK";
	/**前台，被踢*/
	public static final String ACTION_FORGROUND_FORCE_LOGOUT = "com.icbc.im.action.FORGROUND_FORCE_LOGOUT";
	/**后台，被踢*/
	public static final String ACTION_BACKGROUND_FORCE_LOGOUT = "com.icbc.im.action.BACKGROUND_FORCE_LOGOUT";
	/**解绑，用于退出时*/
	public static final String ACTION_UNBIND_SERVICE = "com.icbc.im.action.UNBIND_SERVICE";
	/**会话消息 未读消息*/
	public static final String ACTION_USER_MSG_NOT_READ_CHANGED = "com.icbc.im.action.USER_MSG_NOT_READ_CHANGED";
	/**系统消息 未读消息*/
	public static final String ACTION_SYSTEM_MSG_NOT_READ_CHANGED = "com.icbc.im.action.SYSTEM_MSG_CHANGED";
	
	/**换肤广播*/
	public static final String ACTION_THEME_CHANGED = "com.icbc.im.action.THEME_CHANGED";
	/**动画标题换肤广播*/
	public static final String ACTION_THEME_TOP_CHANGED ="com.icbc.im.action.THEME_TOP_CHANGED";
	/**ICBCIM闹钟广播**/
	public static final String ACTION_IM_ALARM = "com.icbc.im.action.FEILIAO_ALARM";
	/**机器人开关变化广播**/
	public static final String ACTION_IM_ROBOT_ENABLE_CHANGED = "com.icbc.urapport.action.FETION_ROBOT_ENABLE_CHANGED";
	
	/**广告关闭 有效时间--24小时*/
	public static final long ADVERTISE_POSITION_CLOSE_VALID_TIME = 24 * 60 * 60 * 1000;
	
	//------------------ICBC brocast-------------------------------------------------
	
	//------------------ICBC 标识-------------------------------------------------
	/**login expcetion rtn*/
	public static final int DEFAULT_CONTACT_ID_ON_GET = 0xFF0FFFFF;
	/**默认没聊过聊天是-1*/
	public static final int DEFAULT_CONTACT_ID_NOT_OPEN_IM = -1;
	/**暂时写死 未知*/
	public static final int DEFAULT_NO_CHAT_BG_THEME_ID = 0x00;
	/**暂时写死 系统本地*/
	public static final int DEFAULT_SYSTEM_CHAT_BG_THEME_ID = -1;
	/**时间显示间隔 10分钟*/
	public static final int CHAT_LIST_ITEM_SHOW_TIME_THRESHOLD = 10*60*1000;
	//------------------ICBC 标识-------------------------------------------------
	
	
	
	/**ICBC用户信息*/
	public static final String EXTRA_USERINFO = "user_info";
	/**ICBC通知**/
	public static final String EXTRA_NOTIFICATION = "notification";
	/**ICBC消息索引*/
	public static final String EXTRA_MESSAGE_INDEX = "message_index";
	
	
	/*********************** ICBC -end **************************************/

	/** 域名地址 */
	public static final String EXTRA_HOST = "host";
	/** 域名端口 */
	public static final String EXTRA_PORT = "port";
	/** 账号 */
	public static final String EXTRA_ACCOUNT = "account";
	/** 密码 */
	public static final String EXTRA_PASSWORD = "password";
	/** 登陆服务器附件数据，即从登陆服务器获取的用户信息 */
	public static final String EXTRA_CREDENTIAL = "credential";
	/** 账号域名 */
	public static final String EXTRA_DOMAIN = "domain";

	/**
	 * Intent extra key; the EXTRA_* values are only Bundle key names, so a sender and a receiver
	 * match only while both use the same constant string.
	 */
	public static final String EXTRA_CONNECT_EXCUTOR_ID = "connect_excutor_id";

	/**
	 * Key for the single-chat type; its string is the plain "chat_type", so no other extra in the
	 * same Intent may use that name.
	 */
	public static final String EXTRA_SINGLE_CHAT_TYPE = "chat_type";

	/**
	 * Key for the contact object passed between screens.
	 */
	public static final String EXTRA_CONTACT = "contact";

	/**
	 * Key for a display item; EXTRA_DISPLAYITEM_PHONEID below reuses its stem with a suffix, so
	 * the two stay distinct keys.
	 */
	public static final String EXTRA_DISPLAYITEM = "displayitem";

	public static final String EXTRA_DISPLAYITEM_PHONEID = "displayitem_phoneid";

	/** ICBC名片类型 */
	public static final String EXTRA_FEILIAO_CARD_TYPE = "feiliao_card_type";

	/** ICBC 是否添加为聊天的联系人 */
	public static final String EXTRA_FEILIAO_CARD_NEED_CHAT = "feilaio_card_need_chat";

	/**
	 * Its string differs from EXTRA_CONTACT, so both contact kinds can travel in one Intent
	 * without overwriting each other.
	 */
	public static final String EXTRA_FETION_CONTACT = "fetion_contact";

	/**
	 * Distinct from EXTRA_DISPLAYITEM in the same way, and its string keeps a capital I, which
	 * matters because Bundle keys are case-sensitive.
	 */
	public static final String EXTRA_FETION_DISPLAYITEM = "fetion_displayItem";

	/**
	 * Key for the user id that goes with the contact above.
	 */
	public static final String EXTRA_FETION_CONTACT_USER_ID = "fetion_contact_user_id";

	/**
	 * Key for the session group type.
	 */
	public static final String EXTRA_SESSION_GROUP_TYPE = "session_group_type";

	/** 聊天的联系人id */
	public static final String EXTRA_CONTACT_ID = "chat_contact_id";

	/**
	 * Key paired with EXTRA_CONTACT_ID; its string adds _arr to the same stem, so the single and
	 * array forms never collide.
	 */
	public static final String EXTRA_CONTACT_ID_ARR = "chat_contact_id_arr";

	/** 聊天的联系人Interface */
	public static final String EXTRA_CONTACT_INTERFACE = "extra_contact_interface";

	/**
	 * Key for a group chat id.
	 */
	public static final String EXTRA_GROUP_CHAT_ID = "group_chat_id";

	/**
	 * Key for the filter applied when selecting members for a group chat.
	 */
	public static final String EXTRA_GROUP_CHAT_SELECT_FILTER = "group_chat_select_filter";

	/** 会话id */
	public static final String EXTRA_SESSION_ID = "chat_session_id";

	/** 是否第一次登录 */
	public static final String EXTRA_FIRST_LOGIN_FLAG = "first_login_flag";
	/**
	 * Key for a flag meaning the screen was opened from login.
	 */
	public static final String EXTRA_FROM_LOGIN = "from_login";
	/**
	 * Key for a flag that forces the service to stop.
	 */
	public static final String EXTRA_FORCE_SERVICE_STOP_FLAG = "force_service_stop_flag";
	/**
	 * Key for the register type.
	 */
	public static final String EXTRA_REGISTER_TYPE = "register_type";
	/**
	 * The picture code's id and its raw bytes travel as two separate extras under this key and the
	 * next.
	 */
	public static final String EXTRA_PIC_CODE_ID = "pic_code_id";
	public static final String EXTRA_PIC_CODE_BYTES = "pic_code_bytes";
	/**
	 * Key for an email address, alongside EXTRA_IS_EMAIL below.
	 */
	public static final String EXTRA_EMAIL_ADDRESS = "email_address";
	/** 是否邮件绑定 */
	public static final String EXTRA_IS_EMAIL = "is_email";
	/** 邮箱重置绑定键值 */
	public static final String EXTRA_RESET_WEB = "reset_web";
	/** 短信重置绑定键值 */
	public static final String EXTRA_RESET_SMS = "reset_sms";
	/** 昵称 */
	public static final String EXTRA_NICKNAME = "nick_name";

	/**
	 * Key whose string is "one_key"; DEFAULT_PROTRAIT is also described as the default portrait
	 * for one key.
	 */
	public static final String EXTRA_IS_ONE_KEY = "one_key";

	/**
	 * A generic "name" key, kept separate from EXTRA_NICKNAME ("nick_name").
	 */
	public static final String EXTRA_NAME = "name";

	/***************** file path start*************************************/
	/** 数据存储主根目录*/
	public static final String BASE_ICBCIM_DIR = "icbcim"+File.separator;

	/** 数据存储根目录 */
	public static final String BASE_DIR = BASE_ICBCIM_DIR+"icbcim";
	
	/** 用户名片存储 */
	public static final String USER_CARD = "usercard"+File.separator;
	
	/** 用户头像存储 */
	public static final String USER_CARD_PORTRAIT = "portrait"+File.separator;

	/** 附件存储 */
	public static final String ANNEX_DIR = "annex" + File.separator;

	/** 语音存储 */
	public static final String AUDIO_DIR = "audio" +File.separator;
	
	/** 奔溃存储*/
	public static final String CRASH_DIR = "crash" +File.separator;
	
	/** 文件存储 */
	public static final String FILE_DIR = "file" +File.separator;
	
	/** 图片缓存 */
	public static final String IMAGE_DIR = ".image" +File.separator;
	
	/**
	 * The leading dot, as in IMAGE_DIR, makes this a hidden directory on Unix-like file systems;
	 * like the other fragments it is relative and has to be appended to a base path.
	 */
	public static final String ADVERTISE_DIR = ".advertise" +File.separator;
	
	/** 下载 */
	public static final String DOWNLOAD_IMAGE_DIR = "im_download" +File.separator;
	
	/** 相机存储 */
	public static final String  CAMERA_DIR = "camera" +File.separator;
	
	/**主页类表头像存储**/
	public static final String MAINTHUMB_FILEPATH = "mainportrait" + File.separator;
	
	/**im附件 存储*/
	public static final String IM_FILEPATH = ".im" + File.separator;
	
	/**语音+心情  */
	public static final String VOICE_MOOD_FILEPATH = "voicemood" + File.separator;
	
	/**默认头像，one key **/
	public static final String DEFAULT_PROTRAIT = "default_portrait.png";
	

	/** IM资源包 公用表情存储路径 */
	public static final String EMOTICON_COMMON_DIR = ".emoticon_common"+File.separator;

	
	/**
	 * IM资源包存储路径
	 */
	public static final String EMOTICON_FILEPATH = ".emoticon" +File.separator;
	
	/**IM资源包下载目录（ZIP包）*/
	public static final String EMOTICON_PACKAGE_DIR = "zip" +File.separator;
	/**IM资源包解压目录（unZIP包）*/
	public static final String EMOTICON_PACKAGE_UNZIP_DIR = "unzip" +File.separator;
	/**IM资源包缺省Thumb图标目录*/
	public static final String EMOTICON_THUMB = ".thumb"+File.separator;
	/**IM资源包中表情描述图的thumb存储目录*/
	public static final String EMOTICON_DESC_IMG = ".desc_icon"+File.separator;
	/**IM表情面板图标目录*/
	public static final String EMOTICON_PANEL = ".panel"+File.separator;
	
	/***************** file path end *************************************/
	
	/** icbc sms master*/ 
	public static final long ICBC_SMS_ID = 900000003;
	/** icbc sms type*/
	public static final String ICBC_SMS_BUSSINESS_TYPE = "sms_bussiness_type";
	
	/**默认用户头像缓存 大小**/
	public static final int GLOBLE_USER_AVATAR_LIMIT = 50;
	
	/**
	 * A fixed request code, so every caller using it shares one code, which Android compares when
	 * matching PendingIntents and activity results.
	 */
	public static final int REQUEST_CODE_NOTIFICATION = 61441;
	
	/**
	 * It has no ACCOUNT_ID_REG token, unlike the per-account file names, so one config file serves
	 * every account on the device.
	 */
	public static final String SYSTEM_COMMON_CONFIG_FILE_NAME = "system_common_config"; 
	
	/**默认gif包名称**/
	public static final String DEFAULT_GIF_PKG1_NAME = "IM.zip";
	
	/**广告投放位置ID聊天界面广告默认值*/
	public static final int DEFAULT_ADVERTISE_POSITION_ID_CHATNAVIACTIVITY = 1;
	/**广告 请求下次隔的时间*/
	public static final long REPORT_AD_INTERVAL_TIMES = 86400000L * 1L; //24小时
	
	/***************** header portrait setting *************************************************/
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_ROUND_DIP = 4;
	/**
	 * Width in density-independent pixels, which has to be converted to pixels before layout; for
	 * example 40 dip is 80 px at density 2.0, with the 4 dip corner radius becoming 8 px.
	 */
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_WIDTH_DIP = 40;
	/**
	 * Equal to the width, which keeps the right-hand header portrait square.
	 */
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_HEIGHT_DIP = 40;
}
