/*
 * Holds one configuration parameter as a big-type, small-type and value triple, and defines the
 * string keys used for those types. The keys are laid out as a big-type constant followed by the
 * small-type constants listed under it, but that grouping exists only in the source order: nothing
 * here checks that a small type belongs to a given big type. The value is kept non-null by its
 * setter, while both type fields stay null until they are set.
 */
package com.icbc.im.datastruct;

/**
 * A plain data holder with no validation: any string, including one that matches none of the
 * constants below, can be stored as a big or small type.
 */
public class SystemParam
{
	/**
	 * The four URL small types that follow are listed under this big type; the two are separate
	 * keys and must be stored in their own fields.
	 */
	public static final String BIG_TYPE_IMBLOG = "THIRDPARTYSETTING";
	public static final String SMALL_TYPE_EMALL_URL = "EMALLAndroidUrl";
	public static final String SMALL_TYPE_GYRX_URL = "GYRXAndroidUrl";
	public static final String SMALL_TYPE_ZX_URL = "ZXYHAndroidUrl";
	public static final String SMALL_TYPE_WAP_URL = "WAPAndroidUrl";

	/**
	 * Three numbered time windows follow, each as a STARTTIME/ENDTIME pair with the same two-digit
	 * suffix; a reader must pair start and end by that suffix.
	 */
	public static final String MANAGERTIME_BIGTYPE = "MANAGEPARAM";
	public static final String MANAGERTIME_SMALLTYPE_START1 = "STARTTIME_01";
	public static final String MANAGERTIME_SMALLTYPE_END1 = "ENDTIME_01";
	public static final String MANAGERTIME_SMALLTYPE_START2 = "STARTTIME_02";
	public static final String MANAGERTIME_SMALLTYPE_END2 = "ENDTIME_02";
	public static final String MANAGERTIME_SMALLTYPE_START3 = "STARTTIME_03";
	public static final String MANAGERTIME_SMALLTYPE_END3 = "ENDTIME_03";
	/**
	 * The update-time and URL small types listed under this big type are plain keys; this class
	 * does not store or compare the times or URLs they name.
	 */
	public static final String BIG_TYPE_VERSIONSETTING = "VERSIONSETTING";
	public static final String SMALL_TYPE_VERSION_UPDATE_TIME = "VERSION_UPDATE_TIME";
	public static final String SMALL_TYPE_IMANDROID_URL = "IMAndroidUrl";
	public static final String SMALL_TYPE_IMMANAGERANDROID_URL = "IMMgrAndroidUrl";
	public static final String SMALL_TYPE_WHITE_LIST_UPDATE_TIME = "White_List_Update_time";
	public static final String SMALL_TYPE_SYSTEM_AREA_UPDATE_TIME = "SYSTEM_AREA_UPDATE_TIME";
	
	public static final String SMALL_TYPE_IMAGE_TEXT_STATIC_UPDATE_TIME = "IMAGE_TEXT_STATIC_UPDATE_TIME";
	
	/** 版本更新大类：联系人 **/
	public static final String BIG_TYPE_CONTACT_FRIEND = "contact_friend";
	/** 版本更新小类：联系人版本 **/
	public static final String SMALL_TYPE_CONTACT_FRIEND_VERSION = "contact_friend_version";
	/** 版本更新小类：屏蔽名单版本 **/
	public static final String SMALL_TYPE_CONTACT_FRIEND_BLOCK_LIST_VERSION = "contact_friend_block_list_version";

	/** 客户经理与客户相关参数：大类：客户经理与客户相关参数 **/
	public static final String BIG_TYPE_CUSTOMER_PARAM = "Customer_Param";
	/**
	 * Small type listed under the Customer_Param big type above, even though it has no Javadoc of
	 * its own.
	 */
	public static final String SMALL_TYPE_CUSTOMER_PARAM_UPDATE_TIME = "Customer_Param_Update_time";

	/** 客户经理与白名单相关参数：大类：客户经理与白名单相关参数 **/
	public static final String BIG_TYPE_WHITE_LIST = "White_List";

	/** 客户经理上下班相关参数：大类：客户经理上下班相关参数 **/
	public static final String BIG_TYPE_CUSTOMER_MANAGER_PARAM = "Customer_Manager_Param";
	/** App参数：小类：App参数 **/
	public static final String SMALL_TYPE_APP_PARAM = "app_param";
	/** 客户经理与客户相关参数：小类：继续新建群聊和本次群聊立即结束在线客户数量 **/
	public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_HAVE_CUSTOMER = "Customer_Manager_Param_Have_Customer";
	/** 客户经理与客户相关参数：小类：无工作时间新建群开关[0-关闭,1-打开] **/
	public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_NOT_WORK_TIME_SWITCH = "Customer_Manager_Param_Not_Work_Time_Switch";
	/** 客户经理与客户相关参数：小类：无工作时间提醒内容 **/
	public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_NOT_WORK_TIME_REMIND_CONTENT = "Customer_Manager_Param_Not_Work_Time_Remind_Content";
	/** 客户经理与客户相关参数：小类：是否允许客户经理新建群聊[0-不允许,1-允许] **/
	public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_CREATE_GROUP_SWITCH = "Customer_Manager_Param_Create_Group_Switch";
	/** 客户经理与客户相关参数：小类：更新时间 **/
	public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_UPDATE_TIME = "Customer_Manager_Param_Update_time";
	/** 前转相关参数：大类：前转相关参数 **/
	public static final String BIG_TYPE_FORWARD_CONFIG = "Forward_Config";
	/** 前转相关参数：小类：更新时间 **/
	public static final String SMALL_TYPE_FORWARD_CONFIG_UPDATETIME = "Forward_Config_UpdateTime";

	/** 账户安全管理参数：大类：账户安全管理参数 **/
	public static final String BIG_TYPE_SECRET_KEY = "SecretKey";
	/** 账户安全管理参数：小类：手势密码 **/
	public static final String SMALL_TYPE_GESTUREPWD = "GesturePwd";
	/** 账户安全管理参数：小类：秘钥 **/
	public static final String SMALL_TYPE_ENCRANDOM = "EncRandom";

	/** 客服新闻推送与系统消息推送参数（系统参数）：大类： News_Notice **/
	public static final String BIG_TYPE_NEWS_NOTICE = "News_Notice";
	/** 系统参数：小类：新闻推送与系统消息推送开关 **/
	public static final String SMALL_TYPE_NEWS_NOTICE_SWITCH = "News_Notice_Switch";
	/** 系统参数：大类：公众号相关配置（系统参数）：大类标识公众号相关配置 **/
	public static final String BIG_TYPE_PUBLIC_ACCOUNT = "big_type_public_account";
	/** 系统参数：小类：公众账号菜单置顶配置（系统参数）：小类标识公众号置顶菜单 **/
	public static final String SMALL_TYPE_PUBLIC_ACCOUNT_TOP = "small_type_public_account_top";
	/** 系统参数：大类：个人相关配置 **/
	public static final String BIG_TYPE_SELF_PARAM = "big_type_SELF_PARAM";
	/** 系统参数：小类：屏蔽名单开关类型（系统参数）：标识屏蔽名单配置 **/
	public static final String SMALL_TYPE_SELF_PARAM_SOCIAL_BLOCK_SWITCH = "small_type_self_param_social_block_switch";
	/** 系统参数：大类：服务ip 系统参数：标识服务器地址小类ip 小类标识公众号IP地址 **/
	public static final String SMALL_TYPE_SERVER_ADDRESS_PUBLIC_ACCOUNT_IP = "Server_Address_Public_Account_IP";
	/** 系统参数：大类：服务ip 系统参数：标识服务器地址小类ip 小类标识公众号IM地址 **/
	public static final String SMALL_TYPE_SERVER_ADDRESS_PUBLIC_ACCOUNT_LINK = "Server_Address_IM_link";
	/**
	 * These four keys have no big-type constant next to them in this class, so the caller must
	 * supply the big type when building a record with them.
	 */
	public static final String SMALL_BLOG_SERVICE_HTTPURL = "BLOGWEBSERVERHTTPURL";
	public static final String SMALL_BLOG_SERVICE_SERVLET = "BLOGSERVICESERVLET";
	public static final String SMALL_BLOG_SERVICE_FUNCURL = "BLOGSERVICEFUNCURL";
	public static final String SMALL_WAP_CLEAR_SESSION_SERVLET="WapClearSessionServlet";

	/** 大类 **/
	private String	param_big_type;
	/** 小类 **/
	private String	param_small_type;
	/** 值 **/
	private String	param_value	= "";

	/**
	 * Returns null until the setter is called, unlike the value, which starts as an empty string.
	 */
	public String getParam_big_type()
	{
		return param_big_type;
	}

	public void setParam_big_type(String param_big_type)
	{
		this.param_big_type = param_big_type;
	}

	public String getParam_small_type()
	{
		return param_small_type;
	}

	public void setParam_small_type(String param_small_type)
	{
		this.param_small_type = param_small_type;
	}

	/**
	 * Never returns null: the field starts as "" and the setter turns null into "", so callers can
	 * call string methods on the result directly.
	 */
	public String getParam_value()
	{
		return param_value;
	}

	public void setParam_value(String param_value)
	{
		// Turning null into an empty string keeps the non-null rule that the getter depends on.
		if (param_value == null)
		{
			this.param_value = "";
		}
		else
		{
			this.param_value = param_value;
		}
	}
}
