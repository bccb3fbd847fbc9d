/*
 * Tests strings or longs against the mobile-number pattern and filters strings by it; the long
 * overload converts and delegates.
 */
package com.icbc.im.utils.business;

public class PhoneNumberUtil {

	/** 11位手机号：1开头，第二位3～9 */
	private static final String MOBILE_REGEX = "1[3-9]\\d{9}";

	public static boolean isMobileNum(String number) {
		// The whole string must match, so surrounding spaces fail, and null gives false.
		return number != null && number.matches(MOBILE_REGEX);
	}

	public static boolean isMobileNum(long number) {
		return isMobileNum(String.valueOf(number));
	}

	/**
	 * 是手机号时返回该号码，否则返回null
	 */
	public static String filterMobileNumberString(String number) {
		return isMobileNum(number) ? number : null;
	}
}
