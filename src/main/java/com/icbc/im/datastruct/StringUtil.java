/*
 * Static, stateless helpers that check strings against whole-string patterns, estimate a display
 * length, and turn Chinese names into pinyin through pinyin4j. getFristLetterByName builds on
 * getFirstLetterByFullName. Both pinyin methods walk the name one char at a time through toPinyin,
 * and fall back to the lowercased char when it has no reading.
 */
package com.icbc.im.datastruct;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 字符串校验与拼音工具
 */
public class StringUtil {

	/**
	 * 用户名只能由字母、数字和下划线组成
	 */
	public static boolean checkUserName(String userName) {
		// matches needs the whole string to fit, and + needs at least one char, so null and ""
		// both give false; "a_1" passes, "a-1" fails.
		return userName != null && userName.matches("[A-Za-z0-9_]+");
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumericString(String str) {
		// Only ASCII 0-9 count, so a sign, a decimal point, a space or "" gives false.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否全为下划线
	 */
	public static boolean isAll_(String str) {
		return str != null && str.matches("_+");
	}

	/**
	 * 校验码是否为数字
	 */
	public static boolean isDigit(String str) {
		// Same result as isNumericString, so "007" passes and " 7" fails.
		return isNumericString(str);
	}

	/**
	 * 显示长度：ASCII字符算半个，其余字符算一个，四舍五入
	 */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Chars 1 to 126 count 0.5; everything else, including char 0, char 127 and each half
			// of a surrogate pair, counts 1. For example, "ab中" is 0.5 + 0.5 + 1 = 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so "a" gives 1 and "abc" (1.5) gives 2.
		return Math.round(len);
	}

	/**
	 * 分组字母：首字（汉字取拼音）的大写首字母，不是字母时为"#"
	 */
	public static String getFristLetterByName(String name) {
		// Null or "" yields "" here and so "#". "张三" yields "zs" and gives "Z", while "1号" yields
		// "1h" and gives "#", because only the first char decides.
		String first = getFirstLetterByFullName(name);
		if (first.length() > 0) {
			char c = Character.toUpperCase(first.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	/**
	 * 全拼（小写，无声调），非汉字原样保留
	 */
	public static String getFullLetterByFullName(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			String[] pinyin = toPinyin(name.charAt(i));
			if (pinyin != null && pinyin.length > 0) {
				// For a char with several readings, only the first reading pinyin4j returns is
				// used. With WITH_V, ü is written as v, so 女 gives "nv".
				sb.append(pinyin[0]);
			} else {
				// Chars without a reading, such as Latin letters or digits, are lowercased, so
				// "Li雷" gives "lilei".
				sb.append(Character.toLowerCase(name.charAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * 各字拼音首字母（小写），非汉字原样保留
	 */
	public static String getFirstLetterByFullName(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			String[] pinyin = toPinyin(name.charAt(i));
			// The length check guards charAt(0) against an empty reading.
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(Character.toLowerCase(name.charAt(i)));
			}
		}
		return sb.toString();
	}

	private static String[] toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			// pinyin4j returns null for a char with no Chinese reading, and callers treat that the
			// same as the error case below.
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format error the trace is printed and null is returned, so callers fall back to
			// the lowercased char.
			e.printStackTrace();
			return null;
		}
	}
}
