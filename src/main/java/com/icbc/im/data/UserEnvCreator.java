/*
 * Works out per-account storage paths and creates them as folders. initFolderPaths turns an
 * account id into absolute paths under the SD card and the app's private files directory, plus
 * bare settings names, and stores them all in public static fields that the rest of the app reads.
 * createFolders then prepares those directories, so it must run after initFolderPaths; before that
 * the fields are null. The camera, download-image, GIF and emoticon paths do not include the
 * account id, while the others are built on the account's base directory. resetFolders nulls the
 * per-account values when the account's paths are dropped.
 */
package com.icbc.im.data;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;

public class UserEnvCreator {

	/**
	 * Lazily created by getInstance; it holds no state of its own, since every path lives in the
	 * static fields below.
	 */
	private static UserEnvCreator mUserEnvCreatorInstance;
	
	/** 用户目录 */
	//用户SD卡路径——BASE目录
	public static String ABS_SD_BASE_DIR;
	//运行目录下的附件目录
	public static String ABS_ANNEX_DIR;
	//运行目录下的语音目录
	public static String ABS_AUDIO_DIR;
	//运行目录下的Crash目录
	public static String ABS_CRASH_DIR;
	//运行目录下的文件目录
	public static String ABS_FILE_DIR;
	//运行目录下的广告目录
	public static String ABS_ADVERTISE_DIR;
	//运行目录下的图片目录
	public static String ABS_IMAGE_DIR;
	//运行目录下的表情目录
	public static String ABS_EMOTICON_DIR;

	//拍照目录
	public static String ABS_CAMERA_DIR;

	//下载图片目录
	public static String ABS_DOWNLOAD_IMAGE;
	//用户私有目录——BASE目录
	public static String ABS_PRIVATE_BASE_DIR;
	//用户数据流量设置
	public static String ABS_DATAFLOW_SETTING_FILE_PATH;
	//应用管理设置
	public static String ABS_APP_MANAGER__SETTING_FILE_PATH;
	//消息通知设置
	public static String ABS_FETION_NOTICE_SETTING_FILE_PATH;
	//用户报表设置
	public static String ABS_REPORT_SETTING_FILE_PATH;
	//广告报表设置
	public static String ABS_ADVERTISE_REPORT_SETTING_FILE_PATH;
	//用户设置
	public static String ABS_USER_SETTING_FILE_PATH;
	//用户服务器地址设置
	public static String ABS_USER_SERVER_ADDRESS_FILE_PATH;
	//主题设置
	public static String ABS_THEME_SETTING_FILE_PATH;
	//IM文件目录
	public static String ABS_FETION_FILEPATH;
	//mainthumb
	public static String ABS_MAINTHUMB_FILEPATH;
	
	/** 存放Gif大图目录 */
	public static String ABS_DATA_GIF_DIR;
	
	/** 存放自己的名片 */
	public static String ABS_USER_CARD;
	/**
	 * Nested inside ABS_USER_CARD, so it changes whenever that path does.
	 */
	public static String ABS_USER_CARD_Portrait;
	
	/** 表情 */
	public static String ABS_EMOTICON_BASE_PATH = null;		//基本路径
	public static String ABS_EMOTICONPKG_PATH = null;		//表情包下载路径
	public static String ABS_EMOTICONPKG_THUMBPATH = null;	//表情预览图路径
	public static String ABS_EMOTICONPKG_PANELPATH = null;	//表情面板图路径
	public static String ABS_EMOTICONPKG_DESCIMG_PATH = null;//表情描述图路径
	public static String ABS_EMOTICONPKG_UNZIP_PATH = null;//表情解压路径，最终存储路径
	
	/**
	 * Private so getInstance is the only way to get an instance.
	 */
	private UserEnvCreator() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserEnvCreator getInstance() {
		if (mUserEnvCreatorInstance == null) {
			mUserEnvCreatorInstance = new UserEnvCreator();
		}

		return mUserEnvCreatorInstance;
	}
	
	/** 初始化文件夹路径 */
	public void initFolderPaths(long accountId) {
		// Decimal text of the id, used both in the base directory and in every settings name
		// below.
		String strAccountId = String.valueOf(accountId);
		// The account id replaces the placeholder in the base-directory template, so each account
		// gets its own subtree on the SD card and in private storage.
		String baseDir = Constant_Properties.BASE_DIR.replace(
				"%_ACCOUNT_ID_%", strAccountId);
		//用户BASE目录
		ABS_SD_BASE_DIR = SdcardUtils.getSDCardPathWithFileSeparators()
				+ baseDir + File.separator;
		//用户私有目录
		ABS_PRIVATE_BASE_DIR = IMApp.getInstance().getApplicationContext().getFilesDir().getPath()
				+ File.separator + baseDir + File.separator;

		//Gif大图存放目录
		ABS_DATA_GIF_DIR = IMApp.getInstance().getApplicationContext().getFilesDir().getPath()
				+ File.separator + "urapport" + File.separator
				+ "gif" + File.separator;

		// Built from the shared app directory rather than baseDir, so every account uses the same
		// camera folder.
		ABS_CAMERA_DIR = SdcardUtils.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.CAMERA_DIR;

		//存放自己的名片
		ABS_USER_CARD = ABS_SD_BASE_DIR+ Constant_Properties.USER_CARD;
		// Must be assigned after ABS_USER_CARD, because it appends to that value.
		ABS_USER_CARD_Portrait = ABS_USER_CARD+Constant_Properties.USER_CARD_PORTRAIT;
		//附件目录
		ABS_ANNEX_DIR = ABS_SD_BASE_DIR + Constant_Properties.ANNEX_DIR;
		//语音目录
		ABS_AUDIO_DIR = ABS_SD_BASE_DIR + Constant_Properties.AUDIO_DIR;
		//Crash目录
		ABS_CRASH_DIR = ABS_SD_BASE_DIR + Constant_Properties.CRASH_DIR;
		//文件目录
		ABS_FILE_DIR = ABS_SD_BASE_DIR + Constant_Properties.FILE_DIR;
		//图片目录
		ABS_IMAGE_DIR = ABS_SD_BASE_DIR + Constant_Properties.IMAGE_DIR;
		//广告目录
		ABS_ADVERTISE_DIR = ABS_SD_BASE_DIR
				+ Constant_Properties.ADVERTISE_DIR;
		//下载图片目录
		ABS_DOWNLOAD_IMAGE = SdcardUtils.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.DOWNLOAD_IMAGE_DIR;
		//IM文件目录
		ABS_FETION_FILEPATH = ABS_SD_BASE_DIR + Constant_Properties.IM_FILEPATH;
		//mainthumb目录
		ABS_MAINTHUMB_FILEPATH = ABS_PRIVATE_BASE_DIR
				+ Constant_Properties.MAINTHUMB_FILEPATH;
		//表情目录
		ABS_EMOTICON_DIR = ABS_SD_BASE_DIR
				+ Constant_Properties.EMOTICON_FILEPATH;

		// Bare names, not paths: with accountId 123 this yields "data_flow_setting_123", and the
		// theme line below yields "theme_setting_123".
		ABS_DATAFLOW_SETTING_FILE_PATH = "data_flow_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_APP_MANAGER__SETTING_FILE_PATH = "app_manager_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_FETION_NOTICE_SETTING_FILE_PATH = "im_notice_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		// No underscore before the placeholder, so accountId 123 gives "report_setting123";
		// existing stored names depend on this exact form.
		ABS_REPORT_SETTING_FILE_PATH = "report_setting%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_ADVERTISE_REPORT_SETTING_FILE_PATH = "report_advertise_setting%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_THEME_SETTING_FILE_PATH = "theme_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_USER_SETTING_FILE_PATH = "user_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		ABS_USER_SERVER_ADDRESS_FILE_PATH = "user_server_address_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%",
						strAccountId);
		
		//表情基本路径
		ABS_EMOTICON_BASE_PATH = SdcardUtils.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.EMOTICON_COMMON_DIR;
		//表情包下载路径
		ABS_EMOTICONPKG_PATH = ABS_EMOTICON_BASE_PATH+Constant_Properties.EMOTICON_PACKAGE_DIR;
		//表情预览图路径
		ABS_EMOTICONPKG_THUMBPATH = ABS_EMOTICON_BASE_PATH+Constant_Properties.EMOTICON_THUMB;
		//表情面板图路径
		ABS_EMOTICONPKG_PANELPATH = ABS_EMOTICON_BASE_PATH+Constant_Properties.EMOTICON_PANEL;
		//表情描述图路径
		ABS_EMOTICONPKG_DESCIMG_PATH = ABS_EMOTICON_BASE_PATH+Constant_Properties.EMOTICON_DESC_IMG;
		//表情解压路径，最终存储路径
		ABS_EMOTICONPKG_UNZIP_PATH = ABS_EMOTICON_BASE_PATH+Constant_Properties.EMOTICON_PACKAGE_UNZIP_DIR;

	}

	/** 创建用户文件夹 */
	public boolean createFolders() {

		// The && chain stops at the first prepareDir that returns false, so later directories are
		// not attempted and the method returns false. Parents are listed before their children,
		// such as the SD base before its subfolders and ABS_USER_CARD before its portrait folder.
		return (FileUtils.prepareDir(ABS_SD_BASE_DIR)
				&& FileUtils.prepareDir(ABS_ANNEX_DIR)
				&& FileUtils.prepareDir(ABS_AUDIO_DIR)
				&& FileUtils.prepareDir(ABS_CRASH_DIR)
				&& FileUtils.prepareDir(ABS_FILE_DIR)
				&& FileUtils.prepareDir(ABS_IMAGE_DIR)
				&& FileUtils.prepareDir(ABS_ADVERTISE_DIR)
				&& FileUtils.prepareDir(ABS_MAINTHUMB_FILEPATH)
				&& FileUtils.prepareDir(ABS_FETION_FILEPATH)
				&& FileUtils.prepareDir(ABS_PRIVATE_BASE_DIR)
				&& FileUtils.prepareDir(ABS_DOWNLOAD_IMAGE) 
				&& FileUtils.prepareDir(ABS_CAMERA_DIR)
				&& FileUtils.prepareDir(ABS_EMOTICON_DIR)
				&& FileUtils.prepareDir(ABS_EMOTICON_BASE_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_THUMBPATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_PANELPATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_DESCIMG_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_UNZIP_PATH)
				&& FileUtils.prepareDir(ABS_USER_CARD)
				&& FileUtils.prepareDir(ABS_USER_CARD_Portrait)
				);
	}

	/**
	 * Nulls the listed base, folder and settings-name fields. The emoticon, GIF, download-image
	 * and user-card fields are not touched here and keep their values until initFolderPaths runs
	 * again.
	 */
	public void resetFolders() {
		ABS_SD_BASE_DIR=null;
		ABS_PRIVATE_BASE_DIR=null;
		ABS_ANNEX_DIR=null;
		ABS_AUDIO_DIR=null;
		ABS_CRASH_DIR=null;
		ABS_FILE_DIR=null;
		ABS_IMAGE_DIR=null;
		ABS_ADVERTISE_DIR=null;
		ABS_MAINTHUMB_FILEPATH=null;
		ABS_FETION_FILEPATH=null;
		ABS_CAMERA_DIR=null;
		ABS_DATAFLOW_SETTING_FILE_PATH=null;
		ABS_APP_MANAGER__SETTING_FILE_PATH=null;
		ABS_FETION_NOTICE_SETTING_FILE_PATH=null;
		ABS_REPORT_SETTING_FILE_PATH=null;
		ABS_THEME_SETTING_FILE_PATH=null;
		ABS_USER_SETTING_FILE_PATH=null;
		ABS_USER_SERVER_ADDRESS_FILE_PATH=null;
	}
	
}
