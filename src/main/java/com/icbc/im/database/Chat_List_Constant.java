package com.icbc.im.database;

/**
 * chat_list表常量
 */
public class Chat_List_Constant {
    /** 会话消息列表 */
    public static final String TABLE_CHAT_LIST = "chat_list";
    /** 用户id */
    public static final String CHAT_LIST_USER_ID = "user_id";
    /** 会话类型 */
    public static final String CHAT_LIST_SESSION_TYPE = "session_type";
    /** 最后一条消息id */
    public static final String CHAT_LIST_LAST_MESSAGE_ID = "last_message_id";
    /** 最后一条消息文本 */
    public static final String CHAT_LIST_LAST_MESSAGE_CONTENT = "last_message_content";
    /** 最后一条消息状态 */
    public static final String CHAT_LIST_LAST_MESSAGE_STATE = "last_message_state";
    /** 最后一条消息类型 */
    public static final String CHAT_LIST_LAST_MESSAGE_TYPE = "last_message_type";
    /** 最后一条消息业务类型 */
    public static final String CHAT_LIST_LAST_MESSAGE_BUSSINESS = "last_message_bussiness";
    /** 最后一条消息时间 */
    public static final String CHAT_LIST_LAST_MESSAGE_TIME = "last_message_time";
    /** 群消息最后一条消息索引 */
    public static final String CHAT_LIST_LAST_GROUPMESSAGE_INDEX = "last_groupMessage_index";
    /** 未读消息数 */
    public static final String CHAT_LIST_NOT_READ_COUNT = "not_read_count";
    /**置顶标志*/
	public static final String CHAT_LIST_IS_TOP = "is_top";
	/**排序时间*/
	public static final String CHAT_LIST_SORT_TIME = "sort_time";
	/**是否显示*/
	public static final String CHAT_LIST_IS_DISPLAY = "is_display";

    /**
     * 创建chat_list表sql
     */
    public static final String TBL_CHAT_LIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_LIST + " ("
            + CHAT_LIST_USER_ID + " INTEGER PRIMARY KEY,"
            + CHAT_LIST_SESSION_TYPE + " INTEGER, "
            + CHAT_LIST_LAST_MESSAGE_ID + " BLOB,"
            + CHAT_LIST_LAST_MESSAGE_CONTENT + " TEXT,"
            + CHAT_LIST_LAST_MESSAGE_STATE + " INTEGER, "
            + CHAT_LIST_LAST_MESSAGE_TYPE + " INTEGER,"
            + CHAT_LIST_LAST_MESSAGE_BUSSINESS + " INTEGER,"
            + CHAT_LIST_LAST_MESSAGE_TIME + " INTEGER,"
            + CHAT_LIST_LAST_GROUPMESSAGE_INDEX + " INTEGER,"
            + CHAT_LIST_NOT_READ_COUNT + " INTEGER,"
            + CHAT_LIST_IS_TOP + " INTEGER, "
            + CHAT_LIST_SORT_TIME + " INTEGER, "
            + CHAT_LIST_IS_DISPLAY + " INTEGER "
            + ");";
}
