package com.icbc.im.database;

/**
 * 群聊表常量
 */
public class Contact_Group_Constant {
    /** 群组表 */
    public static final String TABLE_CONTACT_GROUP = "contact_group";
    /** 联系人群ID*/
    public static final String GROUP_ID = "group_id";
    /** 群名称*/
    public static final String GROUP_NAME = "group_name";
    /** 群创建者 */
    public static final String GROUP_CREATER = "group_creater";
    /** 群最大值*/
    public static final String GROUP_MAX_SIZE = "max_size";
    /** 群头像*/
    public static final String GROUP_PORTRAIT = "portrait";
    /** 群组拼音*/
    public static final String GROUP_NAME_PINYIN = "group_name_pinyin";
    /** 群组是否为联系人*/
    public static final String GROUP_IS_CONTACT = "is_contact";
    /** 昵称是否可见*/
    public static final String GROUP_IS_NICK_VISIBLE = "is_nick_visible";
    
    /**  群信息版本号  */
    public static final String GROUP_VERSION = "group_version";

    /**
     * 创建contact_group表sql
     */
    public static final String TBL_CONTACT_GROUP_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_GROUP + " ("
    		+ GROUP_ID + " INTEGER PRIMARY KEY,"
    		+ GROUP_NAME + " TEXT,"
    		+ GROUP_CREATER + " INTEGER,"
    		+ GROUP_MAX_SIZE + " INTEGER,"
    		+ GROUP_PORTRAIT + " INTEGER,"
    		+ GROUP_NAME_PINYIN + " TEXT,"
    		+ GROUP_IS_CONTACT + " INT64,"
    		+ GROUP_IS_NICK_VISIBLE + " INTEGER, "
            + GROUP_VERSION + " INTEGER "
    		+");";
}
