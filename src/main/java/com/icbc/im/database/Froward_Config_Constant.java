package com.icbc.im.database;

/**
 * froward_config表常量
 */
public class Froward_Config_Constant {
	    /** 表单配置信息 */
	    public static final String TABLE_FORWARD_CONFIG = "froward_config";
	    // 功能号
	    public static final String FORWARD_CONFIG_FUN_NO = "funNo";
	    // 转发类型
	    public static final String FORWARD_CONFIG_FORWARD_TYPE = "forwardType";
	    // 转发渠道
	    public static final String FORWARD_CONFIG_FORWARD_CHANNEL = "forwardChannel";
	    // 转发目标
	    public static final String FORWARD_CONFIG_FORWARD_TARGET = "forwardTarget";
	    // 转发地址
	    public static final String FORWARD_CONFIG_FORWARD_SERVER = "forwardServer";
	    //  控制开关
	    public static final String FORWARD_CONFIG_FORWARD_SWITCH = "forwardSwitch";
	    // 转发版本
	    public static final String FORWARD_CONFIG_FORWARD_VERSION = "forwardVersion";
	    // 强控标志
	    public static final String FORWARD_CONFIG_FORCE_CHECK = "ForceCheck";
	    // 功能菜单类型
	    public static final String FORWARD_CONFIG_MENU_TYPE = "MenuType";
	    // 功能菜单描述
	    public static final String FORWARD_CONFIG_FUNC_DESC = "funcDESC";
	    // 功能菜单分类
	    public static final String FORWARD_CONFIG_MENU_LEVEL = "MenuLevel";
	    // 是否弹框
	    public static final String FORWARD_CONFIG_REMENU_FLAG = "ReMenuFlag";
	    // 操作系统标志
	    public static final String FORWARD_CONFIG_OS_FLAG = "OSFlag";
	    // 共享标志
	    public static final String FORWARD_CONFIG_SHARE_FLAG = "ShareFlag";
	    // 渠道号
	    public static final String FORWARD_CONFIG_CHANNEL_ID = "ChannelID";

	    /**
	     * 创建froward_config表sql
	     */
	    public static final String TBL_FORWARD_CONFIG__CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_FORWARD_CONFIG + " ("
	            + FORWARD_CONFIG_FUN_NO + " TEXT PRIMARY KEY,"
	            + FORWARD_CONFIG_FORWARD_TYPE + " TEXT,"
	            + FORWARD_CONFIG_FORWARD_CHANNEL + " TEXT,"
	            + FORWARD_CONFIG_FORWARD_TARGET + " TEXT,"
	            + FORWARD_CONFIG_FORWARD_SERVER + " TEXT,"
	            + FORWARD_CONFIG_FORWARD_SWITCH + " TEXT,"
	            + FORWARD_CONFIG_FORWARD_VERSION + " TEXT,"
	            + FORWARD_CONFIG_FORCE_CHECK + " TEXT,"
	            + FORWARD_CONFIG_MENU_TYPE + " TEXT,"
	            + FORWARD_CONFIG_FUNC_DESC + " TEXT,"
	            + FORWARD_CONFIG_MENU_LEVEL + " TEXT,"
	            + FORWARD_CONFIG_REMENU_FLAG + " TEXT,"
	            + FORWARD_CONFIG_OS_FLAG + " TEXT,"
	            + FORWARD_CONFIG_SHARE_FLAG + " TEXT,"
	            + FORWARD_CONFIG_CHANNEL_ID + " TEXT"
	            + ");";
}
