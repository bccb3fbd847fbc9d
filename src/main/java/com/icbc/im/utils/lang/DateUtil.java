/*
 * Formats the current moment as text: an eight-digit date fixed to GMT+8, and a date-time in the
 * device's default time zone.
 */
package com.icbc.im.utils.lang;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 东八区的当前日期，8位 yyyyMMdd
	 */
	public static String getDatefor8() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
