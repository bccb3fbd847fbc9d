/*
 * Calendar checks and fixed-pattern formatting for millisecond timestamps. All of them use the
 * device's default time zone, and hh_mm_Format alone takes its locale from the given Resources.
 */
package com.icbc.im.utils.lang;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 两个DateUtil.getDatefor8()日期是否同一天
	 */
	public static boolean isInTheSameDay(String date1, String date2) {
		// A plain string comparison, so both dates must share one format; a null first date is
		// never the same day.
		return date1 != null && date1.equals(date2);
	}

	public static boolean isInTheSameDay(long time1, long time2) {
		Calendar c1 = calendar(time1);
		Calendar c2 = calendar(time2);
		// Both year and day of year are needed, because the same day-of-year number in different
		// years is not the same day.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isInTheSameYear(long time1, long time2) {
		return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
	}

	public static boolean isYesterdayByDate(long time) {
		Calendar yesterday = Calendar.getInstance();
		// Steps one calendar day back from now, so any time between yesterday's midnight and last
		// midnight matches.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return isInTheSameDay(time, yesterday.getTimeInMillis());
	}

	public static boolean isThisWeek(Date date) {
		Calendar c = calendar(date.getTime());
		Calendar now = Calendar.getInstance();
		// The eight-day bound stops a matching week number from a different year being counted as
		// this week.
		return Math.abs(c.getTimeInMillis() - now.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000
				&& c.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 星期几，后接空格
	 */
	public static String getWeek(Date date) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK_DAYS starting at
		// Sunday.
		return WEEK_DAYS[calendar(date.getTime()).get(Calendar.DAY_OF_WEEK) - 1] + " ";
	}

	public static String hh_mm_Format(long time, Resources resources) {
		return new SimpleDateFormat("HH:mm", resources.getConfiguration().locale).format(new Date(time));
	}

	public static String yyyy_MM_DD_HH_mm_format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String yyyy_MM_DD_format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String yyyy_MM_DD_Format(long time) {
		return yyyy_MM_DD_format(time);
	}

	/**
	 * 用作崩溃日志文件名
	 */
	public static String yyyy_MM_DD_HH_mm_format_forcrash(long time) {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(new Date(time));
	}

	/**
	 * 从since起是否已超过diff毫秒
	 */
	public static boolean compareDateDiff(long since, long diff) {
		// The test is strictly greater, so exactly diff milliseconds elapsed gives false.
		return System.currentTimeMillis() - since > diff;
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}
}
