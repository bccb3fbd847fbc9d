/*
 * True for a null or zero-length string; a string of only spaces counts as non-empty.
 */
package com.icbc.im.utils.lang;

public class CommonUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
