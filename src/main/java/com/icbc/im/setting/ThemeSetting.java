/*
 * Persists one int, the title bar style index, under "theme_title_style_index". loadData falls
 * back to 0 when nothing was saved, and saveData writes the field back.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 换肤设置：标题栏样式
 */
public class ThemeSetting extends BaseSetting {
	public static final int DEFAULT_TITLE_STYLE_INDEX = 0;

	/** 标题栏样式下标，见Constant_ArrayData.TOP_STYLE_ARR */
	public int mTitleStyleIndex = DEFAULT_TITLE_STYLE_INDEX;

	private String mThemeSettingFilePath;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	public ThemeSetting(Context context, String themeSettingFilePath) {
		mThemeSettingFilePath = themeSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mThemeSettingFilePath);
	}

	@Override
	public void loadData() {
		mTitleStyleIndex = mSharedPreferenceUtil.getIntValue("theme_title_style_index", DEFAULT_TITLE_STYLE_INDEX);
	}

	@Override
	public void saveData() {
		// Only this call stores changes to mTitleStyleIndex; setting the field alone is not
		// written to the file.
		mSharedPreferenceUtil.writeIntValue("theme_title_style_index", mTitleStyleIndex);
	}
}
