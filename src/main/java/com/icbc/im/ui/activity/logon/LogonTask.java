/*
 * Runs one IM logon in the background for a user whose numeric id is already known. It hashes the
 * password, prepares the user's folders and data, and hands the id and hash to CinClientManager
 * with the caller's callback registered. It then starts the login through LogonManager. The
 * outcome reaches the caller only through OnLogonCallback; doInBackground itself reports failure
 * only when the id is missing or MD5 is unavailable. A static helper resolves a user name to its
 * id over HTTP, and another posts toasts onto the UI thread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class LogonTask extends AsyncTask<Void, Void, Boolean> {

    public static final int LOGON_FLAG_COMMON = 1;
    public static final int LOGON_FLAG_CMP = 2;

    private Activity mActivity;
    private String mUserName;
    private String mPasswordStr;
    private byte[] mPassword;
    private long mUserId;
    private CinClientManager.OnLogonCallback mCallback;
    private int mLogonFlag;

    public LogonTask(Activity activity, String userName, String passwordStr, CinClientManager.OnLogonCallback callback, int logonFlag, long inUserId) {
        this.mActivity = activity;
        this.mUserName = userName;
        this.mPasswordStr = passwordStr;
        this.mCallback = callback;
        this.mLogonFlag = logonFlag;
        // For any flag other than LOGON_FLAG_CMP, mUserId keeps its default of 0, so
        // doInBackground goes straight to onLogonFailed(1).
        if (logonFlag == LOGON_FLAG_CMP)
            this.mUserId = inUserId;
    }

    public long getUserId() {
        return mUserId;
    }

    public byte[] getPassword() {
        return mPassword;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.e("logon", "userIDL" + mUserId);
        // Ids of 0 or below, including the -1 that getUserId(String) returns on failure, skip the
        // logon and report failure code 1.
        if (mUserId > 0) {
            IMApp.getInstance().getSystemSetting().mAccountID = mUserId;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                IMLog.i("Password from ACP received");
                IMLog.i("Domain from Nav:" + IMApp.getInstance().getSystemSetting().mDomain);
                // Appends the domain from system settings. For example, password "abc" with domain
                // "d" gives MD5 of "abcd" (16 bytes). Because digest() resets the MessageDigest,
                // the second round hashes only those 16 bytes, and mPassword holds that second
                // 16-byte result.
                String pwdStr = mPasswordStr + IMApp.getInstance().getSystemSetting().mDomain;
                // double MD5 of password + domain
                digest.update(pwdStr.getBytes());
                byte[] output = digest.digest();
                digest.update(output);
                mPassword = digest.digest();

                IMApp application = IMApp.getInstance();
                application.initUserPathAndFile();
                // A folder failure does not stop the logon. The toast tells the user why: no SD
                // card, an SD card without spare space, or otherwise the no-space message.
                if (!application.getUserData().createFolders()) {
                    if (!SdcardUtils.checkSDCard()) {
                        showToastOnUIThread(mActivity, mActivity.getString(R.string.welcome_no_sdcard_reminder));
                    } else if (!SdcardUtils.isSdcardHasSpareSpace()) {
                        showToastOnUIThread(mActivity, mActivity.getString(R.string.welcome_check_sdcard_reminder));
                    } else {
                        showToastOnUIThread(mActivity, mActivity.getString(R.string.welcome_sdcard_no_space));
                    }
                }
                application.loadUserData();

                CinClientManager ccm = IMApp.getInstance().getCinClientManager();
                // The manager must be initialized with the id and hashed password, and the
                // callback registered, before startLogin runs; otherwise the caller would get no
                // result.
                ccm.Initialize(mUserId, mPassword);
                ccm.RegisteLogonListener(mCallback);

                LogonManager.getInstance().startLogin(false);
                IMReport.getInstance().setInitReportTime();
                ccm.isLogonOK();
                application.getSystemSetting().saveExit(false);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Reported from the background thread, so the callback must post any UI work
                // itself.
                mCallback.onLogonFailed(1);
            }
        } else {
            mCallback.onLogonFailed(1);
        }

        return null;
    }

    /**
     * Sends the Base64 of the name's default-charset bytes, appended to the GET_USER_ID path and
     * resolved by Constants.serverUrl. Timeouts are 30 s to connect and 50 s to read. It returns
     * -1 on a non-200 status, on an I/O or protocol error, or when the parsed message has a
     * different method.
     */
    public static long getUserId(String mUserName) {
        long userIDL = -1;
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);

        String url = ConstantRegistLogon.GET_USER_ID;
        byte[] bytesd = mUserName.getBytes();
        String encodedString = url + CinBase64.encode(bytesd);

        HttpGet httpGet = new HttpGet(com.icbc.im.constant.Constants.serverUrl(ConstantRegistLogon.GET_USER_ID + CinBase64.encode(mUserName.getBytes())));

        try {
            HttpResponse resp = client.execute(httpGet);
            if (resp.getStatusLine().getStatusCode() == 200) {
                String re = EntityUtils.toString(resp.getEntity());
                byte[] getLong = CinBase64.decode(re);
                CinMessage msg = null;
                // The 200 body is Base64 text holding an encoded CinMessage; the id is read as a
                // 64-bit header value.
                msg = CinMessageReader.parse(CinBase64.decode(re));
                /********************** 包头字段标记 ******************************/
                if (msg.isMethod((byte) -128)) {
                    userIDL = msg.getHeader((byte) 18).getInt64();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each call builds its own client, so its connection manager is shut down here on
            // every path.
            client.getConnectionManager().shutdown();
        }
        return userIDL;
    }

    public static void showToastOnUIThread(final Activity activity, final String msg) {
        // Lets background code show a toast, since the toast must be created on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showShortToast(activity.getBaseContext(), msg);
            }
        });
    }
}
