package com.icbc.im.utils.android;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdcardUtils {

	/** 至少要有的剩余空间 */
	private static final long MIN_SPARE_SPACE = 10 * 1024 * 1024;

	/**
	 * SD卡是否已挂载
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡剩余空间是否足够（10M）
	 */
	public static boolean isSdcardHasSpareSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= MIN_SPARE_SPACE;
	}

	/**
	 * SD卡根目录，以分隔符结尾
	 */
	public static String getSDCardPathWithFileSeparators() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
}
