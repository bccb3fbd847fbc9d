/*
 * Formats a message time for the conversation list, showing less detail for more recent times.
 * Each check compares the time against the current time.
 */
package com.icbc.im.ui.support;

import android.content.res.Resources;

import com.icbc.im.R;
import com.icbc.im.utils.lang.TimeUtils;

import java.util.Date;

/**
 * 时间工具类
 */
public class MsgDateGetter {

	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	public static final long INTERVAL = 5 * 60 * 1000;// 五分钟

	/**
	 * 获得会话列表中的日期(根据日期显示不同格式)
	 * 
	 * @param time
	 * @param resources
	 * @return 如果在同一天，显示时间；如果不在同一天，显示日期
	 */
	public static final String getNaviItemDate(Date time, Resources resources) {
		String result = null;

		// A different year gives the date only. In the same year: the same day gives the time,
		// yesterday gives the "yesterday" string plus the time, this week gives the weekday plus
		// the time, and anything else gives the full date and time.
		if (TimeUtils.isInTheSameYear(time.getTime(), new Date().getTime())) {
			if (TimeUtils.isInTheSameDay(time.getTime(), new Date().getTime())) {
				result = TimeUtils.hh_mm_Format(time.getTime(), resources);
			} else if (TimeUtils.isYesterdayByDate(time.getTime())) {
				result = resources.getString(R.string.yesterday) + TimeUtils.hh_mm_Format(time.getTime(), resources);
			} else {
				if (TimeUtils.isThisWeek(time)) {
					String week = TimeUtils.getWeek(time);
					result = week + TimeUtils.hh_mm_Format(time.getTime(), resources);
				} else {
					result = TimeUtils.yyyy_MM_DD_HH_mm_format(time.getTime());
				}
			}
		} else {
			result = TimeUtils.yyyy_MM_DD_format(time.getTime());
		}

		return result;
	}

}
