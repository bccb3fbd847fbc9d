/*
 * String helpers: empty checks, hex conversion in both directions, UTF-8 decoding, Chinese
 * characters to toneless lowercase pinyin, path or URI text to a Uri, and splitting the query part
 * of a URL into its key=value pieces.
 */
package com.icbc.im.utils.lang;

import android.net.Uri;

import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.icbc.mims.thirdparty.filter.util.OneTwo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class LocalStringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 16进制字符串（大小写均可）转为byte[]
	 */
	public static byte[] hexToBytes(String hex) {
		return OneTwo.two2one(hex);
	}

	/**
	 * byte[]转为小写16进制字符串
	 */
	public static String toHex(byte[] data) {
		return MimsDes.getHexString(data);
	}

	/**
	 * byte[]转为大写16进制字符串
	 */
	public static String byteArray2HEXString(byte[] data) {
		return toHex(data).toUpperCase();
	}

	public static String uTF8GetString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset; this branch runs only if UTF-8 is
			// unsupported.
			return new String(data);
		}
	}

	/**
	 * 汉字转为不带声调的小写拼音，其他字符不变
	 */
	public static String stringToPinyin(String str) {
		if (str == null) return "";
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				// Characters without a pinyin reading, such as Latin letters or digits, give null
				// and are appended unchanged below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// For a character with several readings, only the first reading is kept.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 文件路径或Uri字符串转为Uri，路径转为file://
	 */
	public static Uri toUriByStr(String str) {
		if (str.contains("://")) {
			return Uri.parse(str);
		}
		return Uri.fromFile(new File(str));
	}

	/**
	 * URL问号后的各个 k=v 参数
	 */
	public static ArrayList<String> subURL(String url) {
		ArrayList<String> list = new ArrayList<String>();
		int index = url.indexOf("?");
		if (index < 0) return list;
		// Only the text after the first '?' is split, and empty pieces from a doubled '&' are
		// dropped, so "p?a=1&&b=2" gives [a=1, b=2]; url must not be null.
		for (String part : url.substring(index + 1).split("&")) {
			if (part.length() > 0) list.add(part);
		}
		return list;
	}
}
