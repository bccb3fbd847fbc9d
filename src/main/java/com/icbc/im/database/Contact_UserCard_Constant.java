package com.icbc.im.database;

/**
 * contact_user_card表常量
 */
public class Contact_UserCard_Constant {
    /** 联系人名片 */
    public static final String TABLE_CONTACT_USER_CARD = "contact_user_card";
    /** 用户id */
    public static final String USER_CARD_USER_ID = "user_id";
    /** 银行用户id */
    public static final String USER_CARD_ICBC_USER_ID = "ICBC_user_id";
    /** 用户昵称 */
    public static final String USER_CARD_NICK_NAME = "nick_name";
    /** 客户经理设置的用户昵称*/
    public static final String USER_CARD_MGR_NICK_NAME = "mgr_nick_name";
    /** 用户类型 */
    public static final String USER_CARD_USER_TYPE = "user_type";
    /** 客户类型 */
    public static final String USER_CARD_CUSTOMER_TYPE = "customer_type";
    /** 白名单标志 */
    public static final String USER_CARD_IS_WITHE_LIST = "is_white_list";
    /** 客户经理类型 */
    public static final String USER_CARD_MANAGER_TYPE = "manager_type";
    /** 客户经理角色 */
    public static final String USER_CARD_MANAGER_ROLE = "manager_role";
    /** 用户手机号*/
    public static final String USER_CARD_MOBILE_NO = "mobile_no";
    /** 年龄 */
    public static final String USER_CARD_AGE = "age";
    /** 性别 */
    public static final String USER_CARD_SEX = "sex";
    /** 生日 */
    public static final String USER_CARD_BIRTHDAY = "birthday";
    /** 星座 */
    public static final String USER_CARD_CONSTELLATION = "constellation";
    /** 省 */
    public static final String USER_CARD_PROVINCE = "province";
    /** 市 */
    public static final String USER_CARD_CITY = "city";
    /** 个性签名 */
    public static final String USER_CARD_PERSONAL_SIGN = "personal_sign";
    /** 用户头像ID */
    public static final String USER_CARD_PORTRAIT_ID = "portrait_id";
    /** 用户名片版本号 */
    public static final String USER_CARD_CARD_VERSION = "card_version";
    /** 头像版本号 */
    public static final String USER_CARD_PORTRAIT_VERSION = "portrait_version";
    /**  是否是银行客户 */
    public static final String USER_CARD_IS_ICBC_CUSTOMER = "is_icbc_customer";
    /** 银行用户姓名*/
    public static final String USER_CARD_REAL_NAME = "icbc_real_name";
    /** 银行用户系统帐号 */
    public static final String USER_CARD_USER_NAME = "icbc_user_name";
    /** 银行用户手机号 */
    public static final String USER_CARD_ICBC_MOBILE_NO = "icbc_mobile_no";
    /**  银行用户所属地区代码 */
    public static final String USER_CARD_ICBC_AREA_CODE = "icbc_area_code";
    /**  银行用户出生日期 */
    public static final String USER_CARD_ICBC_BIRTHDAY = "icbc_birthday";
    /** 银行用户星级 */
    public static final String USER_CARD_ICBC_STAR_LEVEL = "icbc_star_level";
    /**  银行用户cis码 */
    public static final String USER_CARD_ICBC_CIS_NO = "icbc_cis_no";
    /**  银行用户证件类型*/
    public static final String USER_CARD_ICBC_CERT_TYPE = "icbc_cert_type";
    /** 银行用户证件号码 */
    public static final String USER_CARD_ICBC_CERT_NO = "icbc_cert_no";
    /**  银行用户信用vip等级*/
    public static final String USER_CARD_ICBC_CREDIT_VIP = "icbc_credit_vip";
    /** 银行用户地址 */
    public static final String USER_CARD_ICBC_ADDRESS = "icbc_address";
    /**  银行用户客户经理所属机构 */
    public static final String USER_CARD_CUSTOMER_MANAGER_ORG_NAME = "icbc_customer_manager_orgName";
    /** 银行用户客户经理办公电话 */
    public static final String USER_CARD_CUSTOMER_MANAGER_OFFICE_PHONE = "icbc_customer_manager_OfficePhone";
    /** 私行id */
    public static final String USER_CARD_ICBC_PRIVATE_BANK_ID = "icbc_private_bank_Id";
    /** 银行用户性别 */
    public static final String USER_CARD_ICBC_SEX  = "icbc_sex";
    /**  是否私行客户 */
    public static final String USER_CARD_ICBC_IS_PRIVATE = "icbc_IsPrivate";

    /**
     * 创建contact_user_card表sql
     */
    public static final String TBL_CONTACT_USER_CARD_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_USER_CARD + " ("
            + USER_CARD_USER_ID + " INTEGER PRIMARY KEY,"
            + USER_CARD_ICBC_USER_ID + " TEXT,"
            + USER_CARD_NICK_NAME + " TEXT,"
            + USER_CARD_MGR_NICK_NAME + " TEXT,"
            + USER_CARD_USER_TYPE + " TEXT,"
            + USER_CARD_CUSTOMER_TYPE + " TEXT,"
            + USER_CARD_IS_WITHE_LIST + " TEXT,"
            + USER_CARD_MANAGER_TYPE + " TEXT, "
            + USER_CARD_MANAGER_ROLE + " TEXT, "
            + USER_CARD_MOBILE_NO + " INTEGER,"
            + USER_CARD_AGE + " INTEGER,"
            + USER_CARD_SEX + " INTEGER,"
			+ USER_CARD_BIRTHDAY + " INT64,"
            + USER_CARD_CONSTELLATION + " TEXT,"
            + USER_CARD_PROVINCE + " TEXT,"
            + USER_CARD_CITY + " TEXT, "
            + USER_CARD_PERSONAL_SIGN + " TEXT,"
            + USER_CARD_PORTRAIT_ID + " TEXT,"
            + USER_CARD_CARD_VERSION + " INTEGER,"
            + USER_CARD_PORTRAIT_VERSION + " INTEGER,"
            + USER_CARD_IS_ICBC_CUSTOMER + " INTEGER,"
            + USER_CARD_REAL_NAME + " TEXT,"
            + USER_CARD_USER_NAME + " TEXT,"
            + USER_CARD_ICBC_MOBILE_NO + " INTEGER, "
            + USER_CARD_ICBC_AREA_CODE + " TEXT,"
            + USER_CARD_ICBC_BIRTHDAY + " TEXT,"
            + USER_CARD_ICBC_STAR_LEVEL + " INTEGER,"
            + USER_CARD_ICBC_CIS_NO + " TEXT,"
            + USER_CARD_ICBC_CERT_TYPE + " INTEGER, "
            + USER_CARD_ICBC_CERT_NO + " TEXT,"
            + USER_CARD_ICBC_CREDIT_VIP + " INTEGER,"
            + USER_CARD_ICBC_ADDRESS + " TEXT,"
            + USER_CARD_CUSTOMER_MANAGER_ORG_NAME + " TEXT,"
            + USER_CARD_CUSTOMER_MANAGER_OFFICE_PHONE + " TEXT,"
            + USER_CARD_ICBC_PRIVATE_BANK_ID + " TEXT,"
            + USER_CARD_ICBC_SEX + " TEXT,"
            + USER_CARD_ICBC_IS_PRIVATE + " TEXT"
            +");";
}
