/*
 * Holds a single public static int, strat, that starts at zero.
 */
package com.icbc.im.ui.activity.news;

public class SqliteHelper {
	public static int strat = 0;
}
