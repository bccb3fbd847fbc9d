/*
 * Holds the app's persisted account, server address, update, font and guide settings as public
 * fields and moves them to and from a SharedPreferenceUtil store opened on the file path given to
 * the constructor. loadData fills the fields from the store, and saveData writes each mapped field
 * back. The account id, mobile number, nav port, user id, login name and type, CIS number, nav
 * host and domain go through ICBCEncryptUtil.rc4 on both paths; the other values are stored as
 * they are. Several setters change fields and then call saveData, so one change rewrites the whole
 * set, while saveExit, setContactVersion and saveDisplayGuideFlag write a single key. Until
 * loadData runs, the fields hold their initializers.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.User;
import com.icbc.im.ui.activity.gesturelock.StringUtil;
import com.icbc.im.utils.ICBCEncryptUtil;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.im.utils.lang.TimeUtils;

/**
 * 应用程序持久化数据
 *
 */
public class SystemSetting extends BaseSetting {
    
	/**
	 * Static, so it is shared by every instance; set to "1" when the numeric encode or decode
	 * steps in loadData or saveData throw, and never set back to "0" in this class.
	 */
	public static String flag = "0";
    /**
     * The *_STRING defaults double as "not stored" markers in loadData: a stored value equal to
     * one is taken as the numeric default without being decoded.
     */
    public static long DEFAULT_ACCOUNT_VALUE = 0;
    public static String DEFAULT_ACCOUNT_VALUE_STRING = "0";
    public static long DEFAULT_MOBILE_NUMBER = 0;
    public static String DEFAULT_MOBILE_NUMBER_STRING = "0";
    public static String DEFAULT_PASSWORD_VALUE = "";
    public static String DEFAULT_TOCKEN_VALUE = "";
    public static String DEFAULT_PENDING_NAME = "";
    public static String DEFAULT_NAME = "";
    public static String DEFAULT_EMAIL_NAME = "";
    public static String DEFAULT_CREDENTIAL_EXPIRE_VALUE = "";
    public static long DEFAULT_LOGON_EXPIRE_VALUE = 0;
    public static final long DEFAULT_NAV_GET_TIME = 0;
    /**
     * Used as the nav port when no system_nav_port key exists: the lookup returns "8020", which
     * matches the marker, so mNavPort becomes 8020.
     */
    public static final int DEFAUTL_NAV_PORT = 8020;
    public static final String DEFAUTL_NAV_PORT_STRING = "8020";
    public static final String DEFAULT_NAV_HOST = "";
    public static final String DEFAULT_CFS_HOST = "";
    public static final int DEFAULT_CFS_PORT = 0;
    public static final boolean DEFAULT_IS_EXIT = false;
    /**
     * mFontSize falls back to FONTSIZE_MIDDLE (15) when no font size has been stored.
     */
    public static final int FONTSIZE_BIG = 20;
    public static final int FONTSIZE_SMALL = 10;
    public static final int FONTSIZE_MIDDLE = 15;
    public static final int FONTSIZE_BIGGER = 25;
    public static final int FONTSIZE_BIGGEST = 30;

    /**
     * 引导页是否首次加载
     */
    public boolean user_guide_diplay_flag = true;

    /**
     * 账号
     */
    public long mAccountID;

    /**
     * 手机号
     */
    public long mMobileNum;

    /**
     * 密码
     */
    public String mPassword = "";
    
    /**
     * 待定用户名
     */
    public String mPendingName = "";
    
    /**
     * 邮箱
     */
    public String mEmail = "";

    /**
     * 密码有效期
     */
    public String mCredentialExpire = "";

    /**
     * 登录过期时间
     */
    public Long mLogonExpire;

    /** 工行统一客户ID */
    public String mICBCUserid = "";

    /** 工行登录用户名 **/
    public String ICBCloginUserName = "";

    /** 工行用户类型 **/
    public String ICBCloginUserType = "";

    /** 登录客户CIS号 **/
    public String mLogonCis = "";

    /** 代理IP */
    public String mNavHost = "";

    /** 服务端口 */
    public int mNavPort;

    /** 上次获取连接地址时间 */
    public long mNavGetTime;

    /** cfs 服务地址 */
    public String mCFSHost = "";

    /** cfs 服务端口 */
    public int mCFSPort;

    /** 文本显示大小 */
    public int mFontSize;

    /** 上次向服务器发送导航消息的时间 */
    public long mLastRDSendTime;

    /** domain */
    public String mDomain = "";

    /** snslink */
    public String mSnsLink = "";

    /** 通讯录版本 */
    public long mContactVersion;

    /** 黑名单版本 */
    public long mBlackContactVersion;

    /** 更新软件版本号 */
    public int mUpdateVersionIndex = 0;

    /** 更新软件地址 */
    public String mUpdateUrl = "";

    private String mSystemFilePath = "";
    /**
     * Built once in the constructor and used by every load, save and single-key write.
     */
    private SharedPreferenceUtil mSharedPreferenceUtil;

    /** app是否被异常退出 */
    public boolean mIsExit;

    /** 软件更新信息 */
    public SoftwareUpdate mSoftwareUpdate;

    public SystemSetting(Context context, String filePath) {
        mSystemFilePath = filePath;
        mSharedPreferenceUtil = new SharedPreferenceUtil(context, mSystemFilePath);
    }

    /**
     * Declared non-static, so creating one needs an enclosing SystemSetting instance; loadData and
     * saveData do not persist mSoftwareUpdate.
     */
    public class SoftwareUpdate {
        public boolean isForceUpdate;

        public String updateUrl;

        private boolean isValid;

        public SoftwareUpdate(boolean isForceUpdate, String updateUrl, boolean isValid) {
            this.isForceUpdate = isForceUpdate;
            this.updateUrl = updateUrl;
            this.isValid = isValid;
        }

        /**
         * Sets the isValid flag read back by isVolid.
         */
        public void setVolid(boolean isVolid) {
            this.isValid = isVolid;
        }

        public boolean isVolid() {
            return this.isValid;
        }
    }

    /**
     * Order matters only inside the first try block: if the account id throws, the mobile number
     * and nav port lines are skipped and keep their current field values.
     */
    @Override
    public void loadData() {
    	try {
    	// A missing key returns "0", which matches the marker, so mAccountID becomes 0 without
    	// decoding.
    	String mAccountIDstring = mSharedPreferenceUtil.getStringValue("account_id", DEFAULT_ACCOUNT_VALUE_STRING);
    	if(mAccountIDstring.equals(DEFAULT_ACCOUNT_VALUE_STRING)){
    		mAccountID =DEFAULT_ACCOUNT_VALUE;
    	}else{
        // The same rc4 call that saveData applies before writing is applied here to get the digits
        // back; a non-numeric result throws NumberFormatException, caught below.
        mAccountID = Long.parseLong(ICBCEncryptUtil.rc4( mAccountIDstring,""));}
    	String mMobileNumstring= mSharedPreferenceUtil.getStringValue("account_mobile_number", DEFAULT_MOBILE_NUMBER_STRING);
    	if(mMobileNumstring.equals(DEFAULT_MOBILE_NUMBER_STRING)){
    		mMobileNum = DEFAULT_MOBILE_NUMBER;
    	}else{
    		mMobileNum = Long.parseLong(ICBCEncryptUtil.rc4( mMobileNumstring,""));
    	}
    	String mNavPortsting = mSharedPreferenceUtil.getStringValue("system_nav_port", DEFAUTL_NAV_PORT_STRING);
    	if(mNavPortsting.equals(DEFAUTL_NAV_PORT_STRING)){
    		mNavPort = DEFAUTL_NAV_PORT;
    	}else {
        mNavPort = Integer.parseInt(ICBCEncryptUtil.rc4( mNavPortsting,""));
    	}
    	}catch(Exception e){
    		// The exception is swallowed; loading continues with the password and later keys.
    		flag = "1";
    	}
    	// The password is stored as a hex string, the form saveAccount produces with
    	// LocalStringUtils.toHex.
    	mPassword = mSharedPreferenceUtil.getStringValue("account_password", DEFAULT_PASSWORD_VALUE);
    	if(!(mPassword.equals(DEFAULT_PASSWORD_VALUE))){
    	try{
    	// The decoded bytes are discarded; the call only tests whether the stored value parses as
    	// hex.
    	LocalStringUtils.hexToBytes(mPassword);
    	}catch(Exception e){
    		// On a parse failure, the stored value is passed through rc4 and written back by the
    		// SystemSetting held by IMApp, not necessarily this instance.
    		IMApp.getInstance().getSystemSetting().savePassword();
    	}
    }
        mICBCUserid = mSharedPreferenceUtil.getStringValue("account_icbcuserid", DEFAULT_NAME);
        if(!mICBCUserid .equals(DEFAULT_NAME)){
            // The key is read a second time and decoded; an empty value, meaning not stored, skips
            // decoding and stays empty.
            mICBCUserid = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_icbcuserid", DEFAULT_NAME),"");
        }
        ICBCloginUserName = mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME);
        if(!ICBCloginUserName.equals(DEFAULT_NAME)){
        ICBCloginUserName = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME),"");}
        ICBCloginUserType = mSharedPreferenceUtil.getStringValue("account_icbc_logon_usertype", DEFAULT_NAME);
        if(!ICBCloginUserType.equals(DEFAULT_NAME)){
        ICBCloginUserType = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_icbc_logon_usertype", DEFAULT_NAME),"");}
        mLogonCis = mSharedPreferenceUtil.getStringValue("account_icbc_logon_cisno", DEFAULT_NAME);
        if(!mLogonCis.equals(DEFAULT_NAME)){
        mLogonCis = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_icbc_logon_cisno", DEFAULT_NAME),"");}
        // Pending name and email are kept in plain form, with an empty default.
        mPendingName = mSharedPreferenceUtil.getStringValue("account_pending_name", "");
        mEmail = mSharedPreferenceUtil.getStringValue("account_email", "");
        // The long result is boxed into the Long field.
        mLogonExpire = mSharedPreferenceUtil.getLongValue("account_logon_expire", DEFAULT_LOGON_EXPIRE_VALUE);
        mNavGetTime = mSharedPreferenceUtil.getLongValue("system_nav_get_time", DEFAULT_NAV_GET_TIME);
        mNavHost = mSharedPreferenceUtil.getStringValue("system_nav_host", DEFAULT_NAV_HOST);
        // An empty host means no host was stored, so decoding is skipped and isNavEmpty reports
        // true.
        if(!mNavHost .equals("")){
        mNavHost = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("system_nav_host", DEFAULT_NAV_HOST),"");}
        mCFSHost = mSharedPreferenceUtil.getStringValue("system_cfs_host", DEFAULT_CFS_HOST);
        mCFSPort = mSharedPreferenceUtil.getIntValue("system_cfs_port", DEFAULT_CFS_PORT);
        mUpdateVersionIndex = mSharedPreferenceUtil.getIntValue("system_update_index", 0);
        mUpdateUrl = mSharedPreferenceUtil.getStringValue("system_update_url", "");
        mIsExit = mSharedPreferenceUtil.getBooleanValue("system_exit_state", DEFAULT_IS_EXIT);
        mDomain = mSharedPreferenceUtil.getStringValue("account_domain", "");
        if(!("".equals(mDomain))){
        mDomain = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_domain", ""),"");}
        mSnsLink = mSharedPreferenceUtil.getStringValue("account_snslink", "");
        // Both contact versions default to -1 when no key exists, rather than 0.
        mContactVersion = mSharedPreferenceUtil.getLongValue("contact_version", -1);
        mBlackContactVersion = mSharedPreferenceUtil.getLongValue("black_contact_verson", -1);
        mFontSize = mSharedPreferenceUtil.getIntValue("im_system_fontsize_setting", FONTSIZE_MIDDLE);
        mLastRDSendTime = mSharedPreferenceUtil.getLongValue("LAST_SEND_RD_TIME", -1);
        // Defaults to true, so the guide counts as not yet shown on a fresh store.
        user_guide_diplay_flag = mSharedPreferenceUtil.getBooleanValue("user_guide_diplay_flag", true);
    }

    @Override
    public void saveData() {
    	try{
    	// Numbers are written as decimal text passed through rc4, the form the parse step in
    	// loadData expects.
    	mSharedPreferenceUtil.writeStringValue("account_id", ICBCEncryptUtil.rc4( Long.toString(mAccountID),""));
    	mSharedPreferenceUtil.writeStringValue("account_mobile_number", ICBCEncryptUtil.rc4( Long.toString(mMobileNum),""));
    	mSharedPreferenceUtil.writeStringValue("system_nav_port", ICBCEncryptUtil.rc4( Integer.toString(mNavPort),""));
    	}catch(Exception e){
    		// A failure here skips the remaining numeric writes in this block, but the string and
    		// plain writes below still run.
    		flag = "1";
    	}
    	// Written as held; saveAccount has already turned it into hex.
    	mSharedPreferenceUtil.writeStringValue("account_password", mPassword);
        mSharedPreferenceUtil.writeStringValue("account_icbcuserid",  ICBCEncryptUtil.rc4( mICBCUserid,""));
        mSharedPreferenceUtil.writeStringValue("account_icbc_logon_username",  ICBCEncryptUtil.rc4( ICBCloginUserName,""));
        mSharedPreferenceUtil.writeStringValue("account_icbc_logon_usertype",  ICBCEncryptUtil.rc4( ICBCloginUserType,""));
        mSharedPreferenceUtil.writeStringValue("account_icbc_logon_cisno",  ICBCEncryptUtil.rc4( mLogonCis,""));
        // Written plainly, matching the plain reads in loadData.
        mSharedPreferenceUtil.writeStringValue("account_pending_name", mPendingName);
        mSharedPreferenceUtil.writeStringValue("account_email", mEmail);
        mSharedPreferenceUtil.writeLongValue("system_nav_get_time", mNavGetTime);
        mSharedPreferenceUtil.writeStringValue("system_nav_host",  ICBCEncryptUtil.rc4( mNavHost,""));
        mSharedPreferenceUtil.writeStringValue("system_cfs_host", mCFSHost);
        mSharedPreferenceUtil.writeIntValue("system_cfs_port", mCFSPort);
        mSharedPreferenceUtil.writeStringValue("system_update_url", mUpdateUrl);
        mSharedPreferenceUtil.writeIntValue("system_update_index", mUpdateVersionIndex);
        mSharedPreferenceUtil.writeBooleanValue("system_exit_state", mIsExit);
        // The domain is encoded here and decoded in loadData only when the stored text is not
        // empty.
        mSharedPreferenceUtil.writeStringValue("account_domain",  ICBCEncryptUtil.rc4( mDomain,""));
        mSharedPreferenceUtil.writeStringValue("account_snslink", mSnsLink);
        mSharedPreferenceUtil.writeLongValue("contact_version", mContactVersion);
        mSharedPreferenceUtil.writeLongValue("black_contact_verson", mBlackContactVersion);
        mSharedPreferenceUtil.writeIntValue("im_system_fontsize_setting", mFontSize);
        mSharedPreferenceUtil.writeLongValue("LAST_SEND_RD_TIME", mLastRDSendTime);
        mSharedPreferenceUtil.writeBooleanValue("user_guide_diplay_flag", user_guide_diplay_flag);
    }
    
    /**
     * Resets the stored nav time, CFS address, update info and exit state along with their fields;
     * mLastRDSendTime is reset only in memory and keeps its stored value until the next saveData.
     */
    public void clearData(){
    	mSharedPreferenceUtil.writeLongValue("system_nav_get_time", DEFAULT_NAV_GET_TIME);
        mSharedPreferenceUtil.writeStringValue("system_cfs_host", DEFAULT_CFS_HOST);
        mSharedPreferenceUtil.writeIntValue("system_cfs_port", DEFAULT_CFS_PORT);
        mSharedPreferenceUtil.writeStringValue("system_update_url", "");
        mSharedPreferenceUtil.writeIntValue("system_update_index", 0);
        mSharedPreferenceUtil.writeBooleanValue("system_exit_state", DEFAULT_IS_EXIT);
    	mNavGetTime = DEFAULT_NAV_GET_TIME;
    	mCFSHost = DEFAULT_CFS_HOST;
    	mCFSPort = DEFAULT_CFS_PORT;
    	mIsExit = DEFAULT_IS_EXIT;
    	mLastRDSendTime = 0;
    }

    /**
     * Nav host, port and fetch time are written together through saveData, so isNavExpire then
     * compares the new time against today.
     */
    public void updateNav(final String navHost, final int navPort, final long getTime) {
        mNavHost = navHost;
        mNavPort = navPort;
        mNavGetTime = getTime;
        saveData();
    }

    /**
     * Same as the three-argument form, also replacing the CFS host and port in the same save.
     */
    public void updateNav(final String navHost, final int navPort, final String cfsHost, final int cfsPort,
            final long getTime) {
        mNavHost = navHost;
        mNavPort = navPort;
        mCFSHost = cfsHost;
        mCFSPort = cfsPort;
        mNavGetTime = getTime;
        saveData();
    }

    /**
     * Stores the update version index and download URL; both are cleared again by clearData.
     */
    public void updateAppVersion(final int versionIndex, String url) {
        mUpdateVersionIndex = versionIndex;
        mUpdateUrl = url;
        saveData();
    }

    public void setDomain(String domain) {
        mDomain = domain;
        saveData();
    }

    public void setSnsLink(String snsLink) {
        mSnsLink = snsLink;
        saveData();
    }
    /**
     * A null password keeps the previous hex value; any other password is hex-encoded so
     * createCinUserInfo can decode it with hexToBytes.
     */
    public void saveAccount(User userInfo) {
        mAccountID = userInfo.getUserId();
        mMobileNum = userInfo.getPhoneNum();
        if (userInfo.getPassword() != null) {
            mPassword = LocalStringUtils.toHex(userInfo.getPassword());
        }
        mPendingName = userInfo.getName();
        mEmail = userInfo.getEmail();
        mICBCUserid = userInfo.getICBCUserID();
        ICBCloginUserName = userInfo.getICBCloginUserName();
        ICBCloginUserType = userInfo.getUserType();

        saveData();
    }

    /**
     * Resets the id, mobile, password, credential expiry, pending name, email and user id, then
     * persists through saveData; with id 0 and an empty user id, hasRegistered returns false.
     */
    public void clearAccount() {
        mAccountID = DEFAULT_ACCOUNT_VALUE;
        mMobileNum = DEFAULT_MOBILE_NUMBER;
        mPassword = DEFAULT_PASSWORD_VALUE;
        mCredentialExpire = DEFAULT_CREDENTIAL_EXPIRE_VALUE;
        mPendingName = DEFAULT_PENDING_NAME;
        mEmail = DEFAULT_EMAIL_NAME;
        mICBCUserid = DEFAULT_NAME;

        saveData();
    }

    /**
     * Rebuilds a User from the held fields; the password bytes come from decoding the hex string,
     * and the same array is passed to the constructor and to setPassword.
     */
    public User createCinUserInfo() {
        byte[] password = LocalStringUtils.hexToBytes(mPassword);
        User userInfo = new User(mAccountID, password, null);
        userInfo.setName(mPendingName);
        userInfo.setPhoneNum(mMobileNum);
        userInfo.setEmail(mEmail);
        userInfo.setPassword(password);
        userInfo.setICBCUserID(mICBCUserid);
        return userInfo;
    }

    /**
     * Returns true when host or port is unset; otherwise true only when mNavGetTime is not on the
     * same day as the current time, as judged by TimeUtils.isInTheSameDay.
     */
    public boolean isNavExpire() {
        if (LocalStringUtils.isEmpty(mNavHost) || mNavPort == 0) {
            return true;
        }
        return !TimeUtils.isInTheSameDay(mNavGetTime, System.currentTimeMillis());

    }

    /**
     * Same emptiness test as isNavExpire without the date check.
     */
    public boolean isNavEmpty() {
        if (LocalStringUtils.isEmpty(mNavHost) || mNavPort == 0) {
            return true;
        }

        return false;
    }

    /**
     * Requires both a nonzero account id and a non-empty user id; either one missing returns
     * false.
     */
    public boolean hasRegistered() {
        if (mAccountID == DEFAULT_ACCOUNT_VALUE || StringUtil.isEmpty(mICBCUserid)) {
            return false;
        }
        return true;
    }

    public boolean isExit() {
        return mIsExit;
    }

    /**
     * Writes only the exit-state key instead of rewriting every field through saveData.
     */
    public void saveExit(boolean exit) {
        mIsExit = exit;
        mSharedPreferenceUtil.writeBooleanValue("system_exit_state", mIsExit);
    }

    public void setConnectAddr(String addresses) {
        String[] addr = addresses.split(":");
        mNavHost = addr[0];
        mNavPort = Integer.valueOf(addr[1]);
        saveData();
    }

    /**
     * Writes only the contact-version key.
     */
    public void setContactVersion(long version) {
        mContactVersion = version;
        mSharedPreferenceUtil.writeLongValue("contact_version", mContactVersion);
    }

    /**
     * Writes only the guide flag key, in the plain boolean form loadData reads.
     */
    public void saveDisplayGuideFlag(boolean diplay_flag) {
        user_guide_diplay_flag = diplay_flag;
        mSharedPreferenceUtil.writeBooleanValue("user_guide_diplay_flag", user_guide_diplay_flag);
    }
    /**
     * Re-reads the stored password, passes it through rc4, and writes the result to both the field
     * and the store.
     */
    public void savePassword() {
        mPassword = ICBCEncryptUtil.rc4( mSharedPreferenceUtil.getStringValue("account_password", DEFAULT_PASSWORD_VALUE),"");
        mSharedPreferenceUtil.writeStringValue("account_password", mPassword);
    }
}
