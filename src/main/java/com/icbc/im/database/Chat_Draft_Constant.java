package com.icbc.im.database;

/**
 * chat_draft表常量
 */
public class Chat_Draft_Constant {
    /** 会话草稿表 */
    public static final String TABLE_CHAT_DRAFT = "chat_draft";
    /** 用户id */
    public static final String CHAT_DRAFT_USER_ID = "user_id";
    /** 会话草稿 */
    public static final String CHAT_DRAFT_CONTENT = "draft_content";

    /**
     * 创建chat_draft表sql
     */
    public static final String TBL_CHAT_LIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_DRAFT + " ("
            + CHAT_DRAFT_USER_ID + " INT64 PRIMARY KEY,"
            + CHAT_DRAFT_CONTENT + " TEXT"
            + ");";

}
