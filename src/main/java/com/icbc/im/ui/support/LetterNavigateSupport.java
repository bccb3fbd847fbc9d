package com.icbc.im.ui.support;

import android.content.res.Resources;

import com.icbc.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表右侧的字母索引
 */
public class LetterNavigateSupport {

	/**
	 * @return 星标、A-Z、# （与联系人列表的分组键同序）
	 */
	public static List<String> getLetters(Resources resources) {
		List<String> letters = new ArrayList<String>();
		letters.add(resources.getString(R.string.letter_bar_star));
		for (char c = 'A'; c <= 'Z'; c++) {
			letters.add(String.valueOf(c));
		}
		letters.add("#");
		return letters;
	}
}
