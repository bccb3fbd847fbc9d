/*
 * Process-wide holder for app state: a lazily created singleton that keeps the Application and
 * hands out lazily built per-user managers and settings. initialize stores the Application and
 * runs init, which compares the app signature with a fixed value, loads sensitive content and
 * warms the pinyin library on a side thread, records network state, moves registration data from
 * an older preferences file and starts LogonThread. LogonThread loads system data and, for a
 * registered account, prepares folders, creates and initialises the user managers and starts login
 * before flagging that loading is done. logout tears this down, nulling managers so their getters
 * rebuild them on next use.
 */
package com.icbc.im.application;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.icbc.im.R;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.User;
import com.icbc.im.manager.BackConfigManager;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.CommonUtilityManager;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.ContactRecommendManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.manager.ManagerServiceSentenceManager;
import com.icbc.im.manager.NewsDisplayManager;
import com.icbc.im.manager.NewsRecommendServerManager;
import com.icbc.im.manager.NewsServerManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SensitiveContentManager;
import com.icbc.im.manager.SessionDisplayManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SettingManager;
import com.icbc.im.manager.SynchronizeManager;
import com.icbc.im.manager.SysContactManager;
import com.icbc.im.network.NetworkState;
import com.icbc.im.setting.KeepAliveSetting;
import com.icbc.im.setting.SystemCommonConfig;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.chatrecord.ChatRecordManager;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.CrashReporter;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.CommonUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.PinyinHelper;

public class IMApp {
	
	/**
	 * Set to true by init when the string from ICBCUtil.getSignatures differs from the
	 * concatenated constant there; init carries on either way.
	 */
	public static Boolean apkCheck = false;
	
	private static IMApp mInstance;
	private TreeSet<Long> userIds;
	public static final String Temp2 = "E57F937577";
	
	/**
	 * Created on first call, so callers never get null; as a TreeSet it keeps ids sorted and drops
	 * duplicates.
	 */
	public TreeSet<Long> getUserIds() {
		if(userIds == null){
			userIds = new TreeSet<Long>();
		}
		return userIds;
	}
	
	private User mTempUser;
	/**
	 * Built lazily as an empty User, so after setTempUser(null) or clearUserManager the next call
	 * returns a fresh one.
	 */
	public User getTempUser() {
		if(mTempUser==null){
			mTempUser =new User();
		}
		return mTempUser;
	}
	public void setTempUser(User mTempUser) {
		this.mTempUser = mTempUser;
	}
	/**
	 * Getters that reach mainApp need initialize to have made the instance, because initialize
	 * does nothing once an instance already exists.
	 */
	public static IMApp getInstance() {
		if(mInstance ==null)
			mInstance = new IMApp();
		return mInstance;
	}

	/* 钱包用于显示红头像的标志位 */
	public boolean mWalletFirstFlag = true;

	public int mWalletPhotoFlag = 0;

	/* 钱包用于显示消息的标志位 */
	public boolean mWalletMessageFlag = false;
	/**
	 * 记录是否是主动退出 true为登出
	 */
	public boolean mLogoffFlag = false;

	/**
	 * Only the first call has effect; mainApp is stored before init because init and the threads
	 * it starts read it.
	 */
	public static void initialize(Application application) {
		if (mInstance == null) {
			mInstance = new IMApp();
			mInstance.mainApp = application;
			mInstance.init();
		}
	}
	public static Uri imgFileUri = null;

	private Application mainApp;
	
	private static NotificationManager  mNotificationManager;
	
	/** 旧版本 保存登陆注册相关数据依赖的 key */
	private SharedPreferences mLastVersionSp;
	

	public static NetworkState mNetWorkState = new NetworkState();
	
	/**
	 * Built once from the base context with the pattern string passed as given, then reused.
	 */
	public KeepAliveSetting getKeepAliveSetting() {
		if (mKeepAliveSetting == null)
			mKeepAliveSetting = new KeepAliveSetting(mainApp.getBaseContext(), "keepalive_setting_%_ACCOUNT_ID_%");
		return mKeepAliveSetting;
	}
	/** 用户账号信息 */
	private SystemSetting mSystemSetting;
	private KeepAliveSetting mKeepAliveSetting;
	private SystemCommonConfig mSystemCommonConfig;
	
	/** 用户自行设定参数  */
	private SettingManager mSettingManager;
	
	/** 会话 管理 器 */
	private SessionManager mSessionManager;
	
	/** 联系人 管理 器 */
	private ContactManager mContactManager;
	
	
	/** 联系人账户管理 管理 器 */
	private CinClientManager mCinClientManager;
	
	/** 表情 信息 管理 器  */
	private SmileyManager mSmileyManager;
	
	/** 系统联系人 管理 器 */
	private SysContactManager mSysContactManager;
	
	/** 联系人同步管理 */
	private SynchronizeManager mSynchronizeManager;
	
	private ContactRecommendManager mBuddyRecommendManager;
	
	private SessionDisplayManager mSessionDisplayManager;
	
	private NewsDisplayManager mNewsDisplayManager;
	
	private NewsServerManager mNewsServerManager;
	
	private NewsRecommendServerManager mAdvRecommendManager;
	
	private PersonalCollectionManager mCollectionManager;
	
	private PublicThirdAcountManager mPublicThirdAcountManager;
	
	private ManagerServiceSentenceManager mMangerServiceSentenceManager;
	
	private SensitiveContentManager mSensitiveContentManager;
	
	/** 后台 配置  管理  器  */
	private  BackConfigManager  mBackConfigManager ; 
	
	
	private ContactPublicMessageOperateManager  mContactPublicMessageOperateManager ;

	private CommonUtilityManager  mCommonUtilityManager;
	
	private UserEnvCreator mUserEnvCreator;
	
	public static boolean transportOldDatabase = false;
	/**
	 * Guards loadUserData in LogonThread; set by loadUserData and cleared by resetUserData and
	 * logout.
	 */
	public boolean mHasLoadUserData;
	
	public void init() {
		String thisSignatures = ICBCUtil.getSignatures();
		// When the runtime signature string differs from this concatenation, apkCheck becomes
		// true.
		String localSignatures = "561AAA0AB0" + "E57F937577" + "DA094E1A4C81";
		if (!thisSignatures.equals(localSignatures)) {
			apkCheck = true;
		}
		CrashReporter.attachCurrentThreadUncatchExceptionHandler();
		new Thread(new Runnable() {
			public void run() {
				// The table is filled from the local file when it is missing or its max version
				// reads "0"; this work and the pinyin warm-up run off the calling thread.
				if (!getSensitiveContentManager().isTableExists("manager_sensitive_content")
						|| "0".equals(getSensitiveContentManager().getMaxVersionNo())) {
					getSensitiveContentManager().takeSensitiveContentFromLocalFile();
				}
				// 预先加载拼音库
				PinyinHelper.toHanyuPinyinStringArray('张');
			}
		}, "init pinyin thread").start();
		// Reset before LogonThread starts, which then loads user data only while this is still
		// false.
		mHasLoadUserData = false;
		setNetWorkState();
		// 创建通知提示管理器
		mNotificationManager = new NotificationManager();
		// Must be opened before the migration check below, which reads it through
		// isLastVersionRegister.
		mLastVersionSp = mainApp.getSharedPreferences("tanzhi_sharedpreferences", Context.MODE_PRIVATE);
		// Migration runs only when the current setting has no registration but the old file holds
		// a user id above zero; transportOldDatabase stays true until LogonThread ends.
		if (!getSystemSetting().hasRegistered() && isLastVersionRegister()) {
			transportOldDatabase = true;
			saveRegInfoFromLastVersion();
			removeLastVersionFile();
		}
		 initOemTag();
		// Loading and login go on in this thread, so init returns before user data is ready;
		// _isLoadFinish marks the end.
		new Thread(new LogonThread()).start();
	}
	
	class LogonThread implements Runnable{
		public void run() {
			// Runs first so that hasRegistered below sees the loaded system setting.
			loadSystemData(); // 加载数据
			// 1.已注册：加载数据并登陆 2.未注册：加载数据
			if (getSystemSetting().hasRegistered()) {
				// Must come before getUserData, which returns the creator set here and is null
				// until then.
				initUserPathAndFile();
				if (!getUserData().createFolders()) { // 创建目录
					// When folder creation fails the toast follows the card state: no card first,
					// then no spare space, otherwise the no-space message.
					if (!SdcardUtils.checkSDCard()) {
						ToastUtils.toast(R.string.welcome_no_sdcard_reminder);
					} else if (!SdcardUtils.isSdcardHasSpareSpace()) {
						ToastUtils.toast(R.string.welcome_check_sdcard_reminder);
					} else {
						ToastUtils.toast(R.string.welcome_sdcard_no_space);
					}
				}
				// Skips rebuilding managers if user data was already loaded in this session.
				if (!mHasLoadUserData) {
					loadUserData();
				}
				LogonManager.getInstance().startLogin();
			}
			// These run whether or not an account is registered, so listeners are told of
			// completion even when no login starts.
			clearCrashFile();
			_isLoadFinish = true;
			transportOldDatabase = false;
			DataMonitor.getInstance().notifyDataListener(
					3, 1048577, null);// 通知加载完成
		}
	}
	
	/**
	 * Loads the setting that LogonThread checks for registration and creates a client manager,
	 * which logout later replaces.
	 */
	private void loadSystemData() {
		getSystemSetting().loadData();
		mCinClientManager = new CinClientManager();
	}
	
	private void setNetWorkState() {
		ConnectivityManager conMan = (ConnectivityManager) mainApp.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		// Wi-Fi wins: with both connected the type is 2, mobile alone gives 1, and with neither
		// the type is 0 and the state -1; either connected case sets state 0.
		if (wifi == NetworkInfo.State.CONNECTED) {
			mNetWorkState.setNetWorkType((byte) 2);
			mNetWorkState.setNetWorkState((byte) 0);
		} else if (mobile == NetworkInfo.State.CONNECTED) {
			mNetWorkState.setNetWorkType((byte) 1);
			mNetWorkState.setNetWorkState((byte) 0);
		} else {
			mNetWorkState.setNetWorkType((byte) 0);
			mNetWorkState.setNetWorkState((byte) -1);
		}

	}
	/** 是否存在上个版本 注册数据 */
	private boolean isLastVersionRegister() {
		// A missing key yields the default -1, so only a stored positive id counts as earlier
		// registration.
		return mLastVersionSp.getLong("USER_UERID", -1) > 0;
	}
	/** 存储上一版本注册数据 */
	private void saveRegInfoFromLastVersion() {
		// Copies the old fields into a new User, turning the hex password and token strings into
		// bytes, and sets domain and link before saving the account.
		User userInfo = new User();
		userInfo.setUserID(mLastVersionSp.getLong("USER_UERID", SystemSetting.DEFAULT_ACCOUNT_VALUE));
		userInfo.setName(mLastVersionSp.getString("PENDING_NAME", ""));
		userInfo.setPhoneNum(mLastVersionSp.getLong("USER_PHONE", 0));
		userInfo.setEmail(mLastVersionSp.getString("USER_EMAIL", ""));
		userInfo.setPassword(LocalStringUtils.hexToBytes(mLastVersionSp.getString("USER_PASSWORD", "")));
		userInfo.setToken(LocalStringUtils.hexToBytes(mLastVersionSp.getString("USER_TOKEN", "")));
		getSystemSetting().setDomain("fetion.com.cn");
		getSystemSetting().setSnsLink("http://f.10086.cn/tongchuang/ssic_login.action?c={@c}&userId={@f}");
		getSystemSetting().saveAccount(userInfo);
	}
	/** 存储注册数据后删除上一版本注册数据 */
	private void removeLastVersionFile() {
		// commit writes synchronously before the reference is dropped, so the old file is not read
		// again in this process.
		SharedPreferences.Editor editor = mLastVersionSp.edit();
		editor.clear();
		editor.commit();
		mLastVersionSp = null;
	}

	public void initOemTag() {

		// Reads the raw channel resource into the static field on ConstantRegistLogon.
		ConstantRegistLogon.channel = CommonUtils.readRawContent(getApplication(), R.raw.channel);
	}
	
	
	public Application getApplication() {
		return mainApp;
	}
	
	/**
	 * Must run before getUserData and uses the account id already loaded into the system setting.
	 */
	public void initUserPathAndFile(){
		mUserEnvCreator = UserEnvCreator.getInstance();
		mUserEnvCreator.initFolderPaths(getSystemSetting().mAccountID);
	}
	
	public UserEnvCreator getUserData() {
		return mUserEnvCreator;
	}
	
	/** 加载用户数据 */
	public void loadUserData() {
		// 创建各种管理器
		createUserManager();
		// 初始化各种管理器
		initUserManager();
		// Set only after both steps finish, so an exception in either leaves the flag false.
		mHasLoadUserData = true;
	}
	
	/** 清 理 用户 管理器 */
	private void clearUserManager() {
		// Nulling each field lets its lazy getter build a new instance on next use; the static
		// notification manager is assigned only in init, so getNotificationManager returns null
		// after this until init runs again.
		mNotificationManager = null;
		mSystemSetting = null;
		mSystemCommonConfig = null;
		mSettingManager = null;
		mSessionManager = null;
		mContactManager = null;
		mSmileyManager = null;
		mSysContactManager = null;
		mSynchronizeManager = null;
		mBuddyRecommendManager = null;
		mSessionDisplayManager = null;
		mNewsDisplayManager = null;
		mNewsServerManager = null;
		mAdvRecommendManager =null ;
		mCollectionManager = null;
		mPublicThirdAcountManager = null;
		mMangerServiceSentenceManager  = null;
		mSensitiveContentManager = null;
		mBackConfigManager = null ;
		mCommonUtilityManager = null ;
		mTempUser = null;
		mChatRecordManager = null;
		
	}
	/** 创建用户管理器 */
	private void createUserManager() {
		// Each getter builds its manager if absent, so all exist before initUserManager uses them;
		// the logoff flag is cleared for the new session.
		mLogoffFlag = false;
		/** 创建管理器 */
		getSettingManager();
		getSmileyManager();
		getContactManager();
		getSessionManager();
		getSysContactManager();
		getSynchronizeManager();
		getBuddyRecommendManager();
		getSessionDisplayManager();
		getCollectionManager();
		getNewsDisplayManager();
		getNewsServerManager();
		getNewsRecommendServerManager();
		getPublicThirdAcountManager();
		getMangerServiceSentenceManager();
		getSensitiveContentManager();
		getBackConfigManager();
		getCommonUtilityManager();
		getChatRecordManager();
	}
	
	/** 加载各级管理器收的账号信息 */
	private void initUserManager() {
		// Creates the client manager if loadSystemData or logout has not already done so.
		if (mCinClientManager == null) {
			mCinClientManager = new CinClientManager();
		}

		getSettingManager().initSettings(mainApp.getApplicationContext());

		// 加载登录前的各种账号信息
		getSystemSetting().createCinUserInfo();

		getBuddyRecommendManager().initData();
		getSmileyManager().init(mainApp.getApplicationContext());

		// 创建会话列表 从DB
		getSessionManager().initSessionList();

		// 初始化新闻缓存信息
		getNewsDisplayManager().initData(mainApp.getApplicationContext());
	}
	
	/** 清理闪退文件 */
	private void clearCrashFile(){
		// Deletes every plain file in the crash folder, but only once it holds more than 30
		// entries: 31 entries clears all files, 30 leaves them all.
		String dirName = SdcardUtils.getSDCardPathWithFileSeparators()
				+ "icbcim" + File.separator
				+ "crash";
		File saveFile = new File(dirName);
		if (saveFile.exists()) {
			File[] deleteFiles = saveFile.listFiles();
			if (deleteFiles != null && deleteFiles.length > 30) {
				for (int i = 0; i < deleteFiles.length; i++) {
					File singleFile = deleteFiles[i];
					if (singleFile.isFile() && singleFile.exists()) {
						singleFile.delete();
					}
				}
			}
		}
	}
	
	
	public String getString(int resId){
		return mainApp.getString(resId);
	}
	public Object getSystemService(String name) {
		return mainApp.getSystemService(name);
	}
	/**
	 * Same lazy pattern as the getters below: the first call creates the instance and later calls
	 * return it until the field is reset; for this one, logout replaces it.
	 */
	public CinClientManager getCinClientManager() {
		if(mCinClientManager ==null)
		 mCinClientManager = new CinClientManager();
		return mCinClientManager;
	}
	/**
	 * clearUserManager nulls this, so after logout the next call builds a new one.
	 */
	public SettingManager getSettingManager() {
		if (mSettingManager ==null)
			mSettingManager = new SettingManager();  
		return mSettingManager;
	}
	
	public ContactManager getContactManager() {
		if (mContactManager ==null)
			mContactManager = new ContactManager();
		return mContactManager;
	}
	public SysContactManager getSysContactManager() {
		if (mSysContactManager ==null)
			mSysContactManager = new SysContactManager();
		return mSysContactManager;
	}
	public SynchronizeManager getSynchronizeManager() {
		if (mSynchronizeManager ==null)
			mSynchronizeManager = new SynchronizeManager();
		return mSynchronizeManager;
	}
	public SessionManager getSessionManager() {
		if (mSessionManager ==null)
			mSessionManager = new SessionManager();
		return mSessionManager;
	}
	public ContactRecommendManager getBuddyRecommendManager() {
		if(mBuddyRecommendManager ==null)
			mBuddyRecommendManager = new ContactRecommendManager();
		return mBuddyRecommendManager;
	}

	public SessionDisplayManager getSessionDisplayManager() {
		if (mSessionDisplayManager == null)
			mSessionDisplayManager = new SessionDisplayManager();
		return mSessionDisplayManager;
	}


	/**
	 * Takes SmileyManager.getInstance() rather than constructing a new manager like its
	 * neighbours.
	 */
	public SmileyManager getSmileyManager() {
		if(mSmileyManager == null)
			mSmileyManager = SmileyManager.getInstance();
		return mSmileyManager;
	}
	public NewsDisplayManager getNewsDisplayManager() {
		if(mNewsDisplayManager==null){
			mNewsDisplayManager = new NewsDisplayManager();
		}
		return mNewsDisplayManager;
	}
	
	public NewsServerManager getNewsServerManager(){
		if(mNewsServerManager ==null){
			mNewsServerManager = new NewsServerManager();
		}
		return mNewsServerManager ;
	}
	public NewsRecommendServerManager getNewsRecommendServerManager(){
		if(mAdvRecommendManager ==null){
			mAdvRecommendManager = new NewsRecommendServerManager();
		}
		return mAdvRecommendManager;
	}
	public Context getApplicationContext() {
		return mainApp.getApplicationContext();
	}
	
	public Resources getResources() {
		return mainApp.getResources();
	}
	public void sendBroadcast(Intent it) {
		mainApp.sendBroadcast(it);
	}
	public ContentResolver getContentResolver() {
		return mainApp.getContentResolver();
	}
	public static NotificationManager getNotificationManager() {
		return mNotificationManager;
	}
	
	public PersonalCollectionManager getCollectionManager() {
		if(mCollectionManager==null)
			mCollectionManager = new PersonalCollectionManager();
		return mCollectionManager;
	}
	
	public ManagerServiceSentenceManager getMangerServiceSentenceManager() {
		if(mMangerServiceSentenceManager == null)
			mMangerServiceSentenceManager = new ManagerServiceSentenceManager();
		return mMangerServiceSentenceManager;
	}

	public SensitiveContentManager getSensitiveContentManager() {
		if (mSensitiveContentManager == null) {
			mSensitiveContentManager = new SensitiveContentManager();
		}
		return mSensitiveContentManager;
	}

	/**
	 * The first call needs mainApp, so it cannot succeed before initialize; clearUserManager nulls
	 * it, forcing a reload from the base context.
	 */
	public SystemSetting getSystemSetting(){
		if (mSystemSetting == null)
			mSystemSetting = new SystemSetting(mainApp.getBaseContext(), "system_setting_%_ACCOUNT_ID_%");

		return mSystemSetting;
	}
	public SystemCommonConfig getSystemCommonConfig(){
		if (mSystemCommonConfig == null)
			mSystemCommonConfig = new SystemCommonConfig(mainApp.getBaseContext(), "system_common_config");
		return mSystemCommonConfig;
	}
	public PublicThirdAcountManager getPublicThirdAcountManager() {
		if(mPublicThirdAcountManager ==null)
			mPublicThirdAcountManager = new PublicThirdAcountManager();
		return mPublicThirdAcountManager;
	}
	public BackConfigManager getBackConfigManager() {
		if (mBackConfigManager == null) {
			mBackConfigManager = new BackConfigManager();
		}
		return mBackConfigManager;
	}
	
	public ContactPublicMessageOperateManager getContactPublicMessageOperateManager() {
		if (mContactPublicMessageOperateManager == null) {
			mContactPublicMessageOperateManager = new ContactPublicMessageOperateManager();
		}
		return mContactPublicMessageOperateManager;
	}
	
	public CommonUtilityManager  getCommonUtilityManager(){
		if (mCommonUtilityManager == null) {
			mCommonUtilityManager = new CommonUtilityManager();
		}
		return mCommonUtilityManager ;
	} 
	
	
	/**
	 * Set by LogonThread once loading ends, registered or not; nothing here sets it back to false.
	 */
	public static  boolean _isLoadFinish = false;
	
	/**
	 * Clears the shared database pool instance and marks user data unloaded so the next
	 * loadUserData runs again.
	 */
	private void resetUserData(){
		IMDBPool.clearInstance();
		mHasLoadUserData = false;
	}
	
	/** 用户登出 */
	public void logout(){
		// Order: flag the logoff, stop the client and its alarm, clear the saved account, then
		// swap in a fresh client manager before the database and managers are reset.
		mLogoffFlag = true;
		LogonWapActivity.clearCacheData();
		mCinClientManager.unRegisterForceLogoutListener();
		mCinClientManager.logout();
		mCinClientManager.getImAlarmReceiver().cancelAlarm();
		getSystemSetting().clearAccount();
		mCinClientManager =new CinClientManager();
		
		NotificationManager.getInstance().clearAllNotification();
		resetUserData();
		mHasLoadUserData = false;
		clearUserManager();
	}
	public static boolean logonGetGav = true;
	
	public String userFlag = "N";
	
	/**
	 * Resolves the package name from the app_name resource rather than asking the Application.
	 */
	public String getPackageName(){
		return getResources().getResourcePackageName(R.string.app_name);
	}
	
	
	private ChatRecordManager mChatRecordManager ;
	/**
	 * Also created eagerly in createUserManager and nulled in clearUserManager.
	 */
	public ChatRecordManager getChatRecordManager(){
		if(mChatRecordManager ==null){
			mChatRecordManager = new ChatRecordManager();
		}
		return mChatRecordManager;
	}
}
