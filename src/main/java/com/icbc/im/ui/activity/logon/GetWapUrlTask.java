/*
 * Posts a GBK-encoded form to a fixed servlet URL on a background thread and reports the parsed
 * XML reply through OnLogonWapCallBack. The form holds fixed device and version fields plus the
 * encTranData value taken from the HttpRespEntity given to the constructor. The reply's opdata map
 * decides the outcome. A missing or "0" tranErrCode sends the whole parsed map to onGetUrlOK, and
 * any other code goes to onGetUrlFailed. A non-200 reply or an exception also goes to
 * onGetUrlFailed, with fixed error text, so one callback fires per run.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;

import com.icbc.im.utils.ICBCXMLParserUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpRespEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class GetWapUrlTask extends AsyncTask<Void, Void, Boolean> {

    private String mUserName;

    private Activity mActivity;

    public long getUserId() {
        return mUserId;
    }

    public byte[] getPassword() {
        return mPassword;
    }

    private long mUserId;

    private byte[] mPassword;

    private OnLogonWapCallBack mCallback;

    private HttpRespEntity mVP;

    private String mEncTranData;

    private static final String VERSION = "1.0.1.3";

    private static final String TOKEN = "f-im";

    private final static String WAP_FIRMURL = "http://203.0.113.74:8080/WAPBank/servlet/WAPEstablishSessionServlet";

    private String mPasswordStr;

    private String mForwardUrl;

    public GetWapUrlTask(Activity activity, HttpRespEntity vp, OnLogonWapCallBack callback) {
        super();
        mActivity = activity;
        mCallback = callback;
        mVP = vp;

    }

    @Override
    protected Boolean doInBackground(Void... params) {

        final String userInput = "1111";
        final String verfifyId = "1111";

        HttpParams sHttpparams = new BasicHttpParams();
        // The user agent is set on the params before the client is built, so every request from
        // this client carries it.
        HttpProtocolParams.setUserAgent(sHttpparams, "ICBCAndroidCS 1.0.1.2" + " " + "fullversion:"
                + "1.0.1.2");
        DefaultHttpClient client = new DefaultHttpClient(sHttpparams);

        // Timeouts are 10 s to connect and 15 s to read. The client is shut down in the finally
        // block.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

        // Read from the HttpRespEntity given to the constructor and sent unchanged as the last
        // form field.
        String encTranData = mVP.getStringValue("encTranData");

        List<NameValuePair> mNameValuePairList = new ArrayList<NameValuePair>();
        mNameValuePairList.add(new BasicNameValuePair("nettype", "23_1"));
        mNameValuePairList.add(new BasicNameValuePair("token", TOKEN));
        mNameValuePairList.add(new BasicNameValuePair("inUdid", "testAndroid"));
        mNameValuePairList.add(new BasicNameValuePair("loginId", ""));
        mNameValuePairList.add(new BasicNameValuePair("IMEI", "testAndroid"));
        mNameValuePairList.add(new BasicNameValuePair("in_deviceId", "testAndroid"));
        mNameValuePairList.add(new BasicNameValuePair("verifyCode", userInput));
        mNameValuePairList.add(new BasicNameValuePair("randomId", verfifyId));
        mNameValuePairList.add(new BasicNameValuePair("AndroidClientVersion", VERSION));
        mNameValuePairList.add(new BasicNameValuePair("encTranData", encTranData));

        try {
            // Fields are URL-encoded as GBK, so non-ASCII values go out as GBK bytes, not UTF-8.
            UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(mNameValuePairList, "GBK");
            HttpPost mHttpPost = new HttpPost(com.icbc.im.constant.Constants.serverUrl(WAP_FIRMURL));
            mHttpPost.setEntity(mUrlEncodedFormEntity);
            HttpResponse mHttpResponse = client.execute(mHttpPost);

            HttpEntity mHttpEntity = mHttpResponse.getEntity();
            if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                HashMap<String, Object> resultHashMap = ICBCXMLParserUtil
                        .HashMapFromXML(EntityUtils.toString(mHttpEntity));
                resultHashMap.toString();
                // The parsed reply should hold an opdata map of strings. If it is absent, the
                // NullPointerException on the next line is caught below and reported as the
                // generic failure.
                HashMap<String, String> sHashtable = (HashMap<String, String>) resultHashMap.get("opdata");

                String tranErrCode = sHashtable.get("tranErrCode");
                // Example: null or "0" succeeds. A code such as "E01" reaches the next branch and
                // is passed alone in a new map under the same key, not the full reply.
                if (tranErrCode == null || "0".equalsIgnoreCase(tranErrCode)) {
                    mCallback.onGetUrlOK(resultHashMap);
                    return true;
                } else if (!"0".equalsIgnoreCase(tranErrCode)) {
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    mHashMap.put("tranErrCode", tranErrCode);

                    mCallback.onGetUrlFailed(mHashMap);
                    return false;
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Reached on a non-200 status or any exception. The map uses the same tranErrCode key with
        // fixed text, so callers read one key in every failure case.
        HashMap<String, String> mHashMaperr = new HashMap<String, String>();
        mHashMaperr.put("tranErrCode", "其他异常");

        mCallback.onGetUrlFailed(mHashMaperr);
        return false;
    }

    /**
     * Posts a short toast onto the activity's UI thread, so it can be called from doInBackground.
     * The toast uses the activity's base context.
     */
    public static void showToastOnUIThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(activity.getBaseContext(), msg);
            }
        });
    }
}
