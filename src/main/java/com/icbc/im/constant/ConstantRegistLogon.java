/*
 * Holds the registration and login portal endpoints plus default service hosts and ports. Apart
 * from the private base, the fields are mutable statics that other code can overwrite at runtime.
 */
package com.icbc.im.constant;

/**
 * 注册、登录用的门户地址
 */
public class ConstantRegistLogon {

	private static final String PORTAL = "https://portal.im.example/portal/";

	/** 取导航地址：客户端版本、Base64令牌 */
	public static String ADDR_GET_NAV = PORTAL + "nav?v=%s&t=%s";

	/** 以下地址后接Base64的用户名 */
	public static String GET_USER_ID = PORTAL + "userid?u=";

	public static String GET_CODE = PORTAL + "getcode?u=";

	public static String CHANGE_PWD = PORTAL + "changepwd?u=";

	public static String CHECK_CODE = PORTAL + "checkcode?u=";

	public static String REGISTER_USER = PORTAL + "register?u=";

	/** IM服务默认端口 */
	public static int TZ_PORT = 8080;

	/** 渠道号，取自raw/channel */
	public static String channel = "";

	/** 运行环境 */
	public static String env_key = "prd";

	/**
	 * IM服务默认地址
	 */
	public static String getDomain() {
		return "cin.im.example";
	}

	/**
	 * 文件服务默认地址 {host, port}
	 */
	public static String[] getCfsAddress() {
		// A new array is built on each call, so callers may change it. The port is text and must
		// be parsed for numeric use.
		return new String[] { "cfs.im.example", "8090" };
	}
}
