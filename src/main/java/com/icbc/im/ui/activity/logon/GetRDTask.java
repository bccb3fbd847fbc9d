/*
 * Requests a check code for a user on a background thread. It first calls LogonActivity.getNav
 * with the user name and reports failure at once if that returns false. Next it sends a GET to the
 * endpoint chosen by mIsResetPwd, followed by Base64 of the user name's bytes. A 200 reply that
 * decodes to a message with method -128 calls onGetCheckCodeOK. Anything else, including an
 * exception, calls onGetCheckCodeFailed. One callback fires per run, on the worker thread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;

import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.utils.CinBase64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class GetRDTask extends AsyncTask<Void, Void, Boolean> {

    private String mUserName;

    private Activity mActivity;

    private boolean mIsResetPwd;

    private CinClientManager.OnRegisterCallback mCallback;

    public GetRDTask(Activity activity, String userName, CinClientManager.OnRegisterCallback callback) {
        super();
        mActivity = activity;
        mUserName = userName;
        mCallback = callback;

    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // The check-code request is sent only after getNav returns true on this same worker
        // thread.
        boolean isResult = LogonActivity.getNav(mUserName);
		// 请求nav服务器
        if (!isResult) {
            mCallback.onGetCheckCodeFailed();
            return false;
        }
		
        StringBuilder uri = new StringBuilder();

        // A fresh client for each task, with a 30 s connect and a 50 s read timeout. It is shut
        // down in the finally block whatever the outcome.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);

        if (mIsResetPwd) {
            uri.append(ConstantRegistLogon.CHANGE_PWD);
        } else {
            uri.append(ConstantRegistLogon.GET_CODE);
        }
        uri.append(CinBase64.encode(mUserName.getBytes()));

        HttpGet httpGet = new HttpGet(com.icbc.im.constant.Constants.serverUrl(uri.toString()));

        HttpResponse httpResp;
        try {
            httpResp = client.execute(httpGet);
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                String s = EntityUtils.toString(httpResp.getEntity());

                if (CinMessageReader.parse(CinBase64.decode(s)).isMethod((byte) -128)) {
                    mCallback.onGetCheckCodeOK();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        mCallback.onGetCheckCodeFailed();
        return false;
    }

}
