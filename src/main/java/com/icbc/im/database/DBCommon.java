package com.icbc.im.database;

/**
 * 数据库常量
 * 
 */
public class DBCommon {
	/*通用数据库名称*/
	public static final String DB_COMMON_NAME = "ICBCIMCOMMON.db";
	/*通用数据库版本号*/
	public static final int DB_COMMON_VERSION = 1;
	
	/*用户级数据库名称*/
    public static final String DB_NAME = "ICBCIM%d.db";
    /*用户数据库版本号*/
    public static final int DB_VERSION = 2;
    /*删除表*/
    public static final String DROPTABLE="DROP TABLE ";
}
