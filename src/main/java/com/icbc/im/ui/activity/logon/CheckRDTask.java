/*
 * Verifies a check code against the server on a background thread and reports the result through
 * the register callback. The URL is the check-code path, then Base64 of the user name's bytes,
 * then an rd parameter holding Base64 of a double MD5 of the code joined with the configured
 * domain. A 200 reply whose Base64 body parses to a message with method -128 counts as success.
 * Every other outcome, including exceptions, calls the failure callback. Both callbacks run on the
 * worker thread, not the UI thread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;

import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.utils.CinBase64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class CheckRDTask extends AsyncTask<Void, Void, Boolean> {

    private String mUserName;

    private Activity mActivity;

    private boolean mIsResetPwd;

    private CinClientManager.OnRegisterCallback mCallback;

    private String sCheckCode;

    private String mErrorMsg = null;

    public CheckRDTask(Activity activity, String userName, String CheckCode,
            CinClientManager.OnRegisterCallback callback) {
        super();
        mActivity = activity;
        mUserName = userName;
        sCheckCode = CheckCode;
        mCallback = callback;

    }

    @Override
    protected Boolean doInBackground(Void... params) {

        StringBuilder uri = new StringBuilder();

        DefaultHttpClient client = new DefaultHttpClient();
        // Timeouts are in milliseconds: 30 s to connect and 50 s to read. This client belongs to
        // the task alone and is shut down in the finally block.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
            uri.append(ConstantRegistLogon.CHECK_CODE);
        uri.append(CinBase64.encode(mUserName.getBytes()));
        uri.append("&rd=");
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
            // double MD5 of check code + domain
            String sCheckCodeStr = sCheckCode + IMApp.getInstance().getSystemSetting().mDomain;
            // The joined string is wrapped in a CinHeader of type 1 and its bytes are hashed, then
            // that digest is hashed again. MessageDigest.digest resets the instance, so the same
            // object can hash twice.
            byte[] pwd1 = digest.digest(new CinHeader((byte) 1, sCheckCodeStr).getValue());
            uri.append(CinBase64.encode(digest.digest(pwd1)));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        HttpGet httpGet = new HttpGet(com.icbc.im.constant.Constants.serverUrl(uri.toString()));
        HttpResponse httpResp;
        try {
            httpResp = client.execute(httpGet);
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                String s = EntityUtils.toString(httpResp.getEntity());

                // A Base64 decode or parse error lands in the catch below and falls through to the
                // failure callback.
                if (CinMessageReader.parse(CinBase64.decode(s)).isMethod((byte) -128)) {
                    mCallback.onVerifyCheckCodeOK();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        mCallback.onVerifyCheckCodeFailed();
        return false;
    }

}
