/*
 * Checks the day and time-span helpers with both 8-digit date strings and epoch milliseconds. The
 * dates are taken from the current clock or built with Calendar.
 */
package com.icbc.im.utils.lang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilsTest {

    /** The daily sync marker is an 8-digit date compared as a day; epoch times compare by calendar day. */
    @Test
    public void dayRules() {
        String today = DateUtil.getDatefor8();
        assertTrue(today.matches("\\d{8}"));
        assertTrue(TimeUtils.isInTheSameDay(today, DateUtil.getDatefor8()));
        assertFalse(TimeUtils.isInTheSameDay("20140101", today));

        Calendar c = Calendar.getInstance();
        // set leaves seconds and milliseconds at their current values; both times share them, so
        // the one-minute margins to midnight still hold.
        c.set(2014, Calendar.MARCH, 5, 0, 1);
        long morning = c.getTimeInMillis();
        c.set(2014, Calendar.MARCH, 5, 23, 59);
        assertTrue(TimeUtils.isInTheSameDay(morning, c.getTimeInMillis()));
        c.set(2014, Calendar.MARCH, 6, 0, 0);
        assertFalse(TimeUtils.isInTheSameDay(morning, c.getTimeInMillis()));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(TimeUtils.isYesterdayByDate(yesterday.getTimeInMillis()));
        assertFalse(TimeUtils.isYesterdayByDate(System.currentTimeMillis()));

        // 300001 ms ago against a 300000 ms span is just past the span and gives true; 1000 ms ago
        // is well within it and gives false.
        assertTrue(TimeUtils.compareDateDiff(System.currentTimeMillis() - 300001, 5 * 60 * 1000));
        assertFalse(TimeUtils.compareDateDiff(System.currentTimeMillis() - 1000, 5 * 60 * 1000));
    }
}
