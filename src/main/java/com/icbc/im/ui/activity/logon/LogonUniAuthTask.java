/*
 * Asks a third-party servlet for the user's linked account data, identifying the caller by the
 * logged-on IM user id and hex credential from CinClientManager plus the stored ICBC user id. The
 * form is posted GBK-encoded. The reply is read as GBK JSON with a PUBLIC and a PRIVATE object,
 * both turned into string maps with uppercased keys. The two maps are wrapped in an HttpRespEntity
 * for OnLogonWapCallBack.onLogonOK. Any non-200 reply or any exception ends in
 * onLogonFailed(null). Both callbacks run on the background thread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.pojo.HttpRespEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//通过统一认证接口获取关联用户信息
public class LogonUniAuthTask extends AsyncTask<Void, Void, Boolean> {

    private byte[] mPassword;
    private Activity mActivity;
    private String mUserName;
    private String mPasswordStr;
    private long mUserId;
    private OnLogonWapCallBack mCallback;

    public LogonUniAuthTask(Activity activity, String userName, String passwordStr, OnLogonWapCallBack callback) {
        this.mActivity = activity;
        this.mUserName = userName;
        this.mPasswordStr = passwordStr;
        this.mCallback = callback;
    }

    public long getUserId() {
        return mUserId;
    }

    public byte[] getPassword() {
        return mPassword;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DefaultHttpClient client = new DefaultHttpClient();
        // Connect timeout is 10 s and read timeout 15 s, shorter than the lookup in LogonTask.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        String url = "https://mims.service.example/IMServiceServer/servlet/ThirdPartyServlet";

        List<NameValuePair> mNameValuePairList = new ArrayList<>();
        mNameValuePairList.add(new BasicNameValuePair("Channel", "IM"));
        mNameValuePairList.add(new BasicNameValuePair("fCode", "I0004"));
        mNameValuePairList.add(new BasicNameValuePair("IMUserid", Long.valueOf(IMApp.getInstance().getCinClientManager().getUserid()).toString()));
        // The credential bytes are sent as hex text, since a form field carries only text.
        mNameValuePairList.add(new BasicNameValuePair("Credential", LocalStringUtils.toHex(IMApp.getInstance().getCinClientManager().getCredential())));
        mNameValuePairList.add(new BasicNameValuePair("Sessionid", ""));
        mNameValuePairList.add(new BasicNameValuePair("ICBCUserid", IMApp.getInstance().getSystemSetting().mICBCUserid));

        mNameValuePairList.add(new BasicNameValuePair("ChannelId", "30321"));
        mNameValuePairList.add(new BasicNameValuePair("Funccode", "CXYE"));
        try {
            // If reading the device id throws, the Deviceid field is left out and the request
            // still goes ahead.
            mNameValuePairList.add(new BasicNameValuePair("Deviceid", ICBCUtil.getDeviceId()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mNameValuePairList.add(new BasicNameValuePair("Cisno", "000000000000001"));

        HttpPost httpPost = new HttpPost(com.icbc.im.constant.Constants.serverUrl(url));
        try {
            // The request is encoded in GBK and the reply decoded in GBK, so non-ASCII values
            // survive both ways.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mNameValuePairList, "GBK");
            httpPost.setEntity(formEntity);
            HttpResponse resp = client.execute(httpPost);
            if (resp.getStatusLine().getStatusCode() == 200) {
                byte[] body = EntityUtils.toByteArray(resp.getEntity());
                String source = new String(body, "GBK").trim();
                JSONObject jsonObject = new JSONObject(source);

                JSONObject publicJSON = jsonObject.getJSONObject("PUBLIC");
                Gson gson = new Gson();
                JSONObject privateJSON = jsonObject.getJSONObject("PRIVATE");

                // Gson reads each object as a flat String-to-String map.
                HashMap<String, String> pubMap = gson.fromJson(publicJSON.toString(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                HashMap<String, String> privateMap = gson.fromJson(privateJSON.toString(), new TypeToken<HashMap<String, String>>() {
                }.getType());

                // Keys are uppercased so callers can look up fields without caring about the
                // server's key case.
                pubMap = ICBCHttpClientUtil.toUpperCaseHashMap(pubMap);
                privateMap = ICBCHttpClientUtil.toUpperCaseHashMap(privateMap);

                IMLog.i("com.icbc.im", "pubMap============" + pubMap);
                IMLog.i("com.icbc.im", "privateMap========" + privateMap);

                // Callers find the two maps under the keys "privateMap" and "publicMap".
                HashMap<String, HashMap<String, String>> retMap = new HashMap<String, HashMap<String, String>>();
                retMap.put("privateMap", privateMap);
                retMap.put("publicMap", pubMap);

                HttpRespEntity result;
                result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
                result.setResultHashMap(retMap);
                // This call sits inside the try, so an exception thrown from onLogonOK is caught
                // too, and onLogonFailed(null) then follows it.
                mCallback.onLogonOK(result);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the return true above.
            client.getConnectionManager().shutdown();
        }

        // Reached only when the status is not 200 or an exception was caught.
        mCallback.onLogonFailed(null);
        return false;
    }

    public static void showToastOnUIThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showShortToast(activity.getBaseContext(), msg);
            }
        });
    }
}
