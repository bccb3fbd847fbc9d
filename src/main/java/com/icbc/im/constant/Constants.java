/*
 * Keeps service URLs and client-name strings as mutable statics. When a system property is set, it
 * rewrites a URL's scheme and authority to the server that property names.
 */
package com.icbc.im.constant;

/**
 * 服务地址等常量
 */
public class Constants {

	/** 公众账号菜单服务地址，由I0046返回的MPServiceUrl+MPServiceServlet更新 */
	public static String PUBLIC_ACCOUNT_MENU_URL = "https://mp.im.example/IMPublicServer/servlet/PublicAccountServlet";

	/** 电子支付页面 */
	public static String WAP_EPAY_URL = "https://wap.bank.example/servlet/WAPEpayServlet";

	/** 内置浏览器User-Agent前缀 */
	public static String VIEW_FROM_C = "IMClient ";

	/** 手机银行User-Agent中的客户端名 */
	public static String IM_APP_SDC_NAME = "IMAndroid";

	/** 指向本机服务的系统属性，如 http://127.0.0.1:18080 */
	public static final String SERVER_PROPERTY = "icbc.im.server";

	public static void setPUBLIC_ACCOUNT_MENU_URL(String url) {
		PUBLIC_ACCOUNT_MENU_URL = url;
	}

	/**
	 * 系统属性icbc.im.server有值时，把url的 scheme://host[:port] 换成它；否则原样返回
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			// Drops one trailing slash so the path kept from url, which starts with a slash, is
			// not doubled.
			server = server.substring(0, server.length() - 1);
		}
		// quoteReplacement keeps any $ or backslash in the property literal. A url without a
		// scheme does not match and comes back unchanged.
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server));
	}
}
