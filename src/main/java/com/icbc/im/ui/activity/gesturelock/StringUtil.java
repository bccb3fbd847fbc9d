package com.icbc.im.ui.activity.gesturelock;

/**
 * 字符串判空工具
 */
public class StringUtil {

	/**
	 * null and "" count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
