package com.icbc.im.database;

/**
 * chat_message表常量
 */
public class Chat_Message_Constant {
    /** 聊天消息 */
    public static final String TABLE_CHAT_MESSAGE = "chat_message_";
    /** 消息ID */
    public static final String CHAT_MESSAGE_ID = "message_id";
    /** 消息索引 */
    public static final String CHAT_MESSAGE_INDEX = "message_index";
    /** 发消息用户 */
    public static final String CHAT_MESSAGE_FROM = "message_from";
    /** 收消息用户 */
    public static final String CHAT_MESSAGE_TO = "message_to";
    /** 消息方向 */
    public static final String CHAT_MESSAGE_DIRECTION = "message_direction";
    /** 消息内容类型 */
    public static final String CHAT_MESSAGE_CONTENT_TYPE = "message_content_type";
    /** 消息业务类型 */
    public static final String CHAT_MESSAGE_BUSSINESS = "message_business";
    /** 消息内容 */
    public static final String CHAT_MESSAGE_CONTENT = "message_content";
    /** 消息附件 */
    public static final String CHAT_MESSAGE_ATTACHMENT = "message_attachment";
    /** 消息发送状态 */
    public static final String CHAT_MESSAGE_STATUS = "message_status";
    /** 消息时间 */
    public static final String CHAT_MESSAGE_TIME = "message_time";
    /** 最后一条群消息索引 */
    public static final String CHAT_MESSAGE_LAST_GROUPMESSAGE_INDEX = "last_groupMessage_index";

    /**
     * 创建chat_message表sql，%d为表序号
     */
    public static final String TBL_CHAT_MESSAGE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_MESSAGE + "%d ("
            + CHAT_MESSAGE_INDEX + " INTEGER PRIMARY KEY,"
            + CHAT_MESSAGE_ID + " TEXT,"
            + CHAT_MESSAGE_FROM + " INT64,"
            + CHAT_MESSAGE_TO + " INT64,"
            + CHAT_MESSAGE_DIRECTION + " INTEGER, "
            + CHAT_MESSAGE_CONTENT_TYPE + " INTEGER, "
            + CHAT_MESSAGE_BUSSINESS + " INTEGER,"
            + CHAT_MESSAGE_CONTENT + " TEXT,"
            + CHAT_MESSAGE_ATTACHMENT + " TEXT,"
            + CHAT_MESSAGE_STATUS + " INTEGER,"
            + CHAT_MESSAGE_TIME + " INT64, "
            + CHAT_MESSAGE_LAST_GROUPMESSAGE_INDEX + " INTEGER "
            + ");";
}
