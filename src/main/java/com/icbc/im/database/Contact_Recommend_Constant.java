package com.icbc.im.database;

/**
 * contact_recommend表常量
 */
public class Contact_Recommend_Constant {
    /** 推荐消息表*/
    public static final String TABLE_CONTACT_RECOMMEND = "contact_recommend";
    /** 用户id */
    public static final String RECOMMEND_USER_ID = "user_id";
    /** 用户名称 */
    public static final String RECOMMEND_USER_NAME = "user_name";
    /** 推荐来源 */
    public static final String RECOMMEND_RECOMMEND_SOURCE = "recommend_source";
    /** 推荐说明 */
    public static final String RECOMMEND_RECOMMEND_DESC = "recommend_desc";
    /** 推荐时间 */
    public static final String RECOMMEND_RECOMMEND_TIME = "recommend_time";
    /** 处理状态 */
    public static final String RECOMMEND_DEAL_STATE = "deal_state";

    /**
     * 创建contact_recommend表sql
     */
    public static final String TBL_CONTACT_RECOMMEND_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_RECOMMEND + " ("
            + RECOMMEND_USER_ID + " INTEGER PRIMARY KEY,"
            + RECOMMEND_USER_NAME + " TEXT,"
            + RECOMMEND_RECOMMEND_SOURCE + " INTEGER,"
            + RECOMMEND_RECOMMEND_DESC + " TEXT,"
            + RECOMMEND_RECOMMEND_TIME + " INTEGER,"
            + RECOMMEND_DEAL_STATE + " INTEGER"
            + ");";
}
