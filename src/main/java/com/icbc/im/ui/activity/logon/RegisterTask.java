/*
 * Registers a new account on a background thread by sending a GET request built from
 * base64-encoded fields and parsing the base64 reply with CinMessageReader. It first checks
 * LogonActivity.getNav for the user name and fails early if that returns false. The check code and
 * password are each joined with the configured domain and hashed, and the nickname is only base64
 * encoded. Every path reports to the callback from doInBackground: onRegisterOK only when the
 * reply is method -128, and onRegisterFailed otherwise, including non-200 responses and
 * exceptions.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Activity;
import android.os.AsyncTask;

import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.utils.CinBase64;

import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * The callback is invoked from doInBackground on the worker thread, so implementations that
	 * touch views must switch to the UI thread themselves.
	 */
	public RegisterTask(Activity activity, String inIcbcUserName,
			String userName, String passwordStr, String inNickName,
			String inCheckCode, CinClientManager.OnRegisterCallback callback) {
		mActivity = activity;
		mUserName = userName;
		mPasswordStr = passwordStr;
		mNickName = inNickName;
		mCallback = callback;
		sCheckCode = inCheckCode;
		sIcbcUserName = inIcbcUserName;
	}

	public long getUserId() {
		return mUserId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!LogonActivity.getNav(mUserName)) {
			mCallback.onRegisterFailed();

			return false;
		}

		StringBuilder sb;
		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			// Timeouts are in milliseconds: 30 s to connect and 50 s waiting for data.
			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 50000);

			sb = new StringBuilder();
			sb.append(ConstantRegistLogon.REGISTER_USER);
			// The query begins with the REGISTER_USER prefix followed by the user name's bytes in
			// the platform default charset, base64 encoded.
			sb.append(CinBase64.encode(mUserName.getBytes()));
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			String sCheckCodeStr = sCheckCode
					+ IMApp.getInstance().getSystemSetting().mDomain;
			// check code and password are sent as MD5(MD5(value + domain))
			byte[] pwdCheck = md5.digest(sCheckCodeStr.getBytes());
			// The second digest reuses md5 safely, because digest() resets the instance, so
			// hashing pwdCheck starts fresh.
			sb.append("&rd=").append(
					CinBase64.encode(md5.digest(pwdCheck)));

			md5 = MessageDigest.getInstance("MD5");
			byte[] pwd = md5.digest((mPasswordStr + IMApp.getInstance()
					.getSystemSetting().mDomain).getBytes());
			sb.append("&p=").append(CinBase64.encode(md5.digest(pwd))); // p
			// The nickname is only base64 encoded, not hashed.
			sb.append("&na=").append(CinBase64.encode(mNickName.getBytes())); // na
			HttpGet httpGet = new HttpGet(com.icbc.im.constant.Constants.serverUrl(sb.toString()));
			HttpResponse response = httpClient.execute(httpGet);
			// Only status 200 is examined, and any other code falls through to the failure report
			// after the finally block.
			if (response.getStatusLine().getStatusCode() == 200) {
				String s = EntityUtils.toString(response.getEntity());

				// The body is base64 text that is decoded and parsed, and only method byte -128
				// counts as success.
				if (CinMessageReader.parse(CinBase64.decode(s)).isMethod(
						(byte) -128)) {
					mCallback.onRegisterOK();
					return true;
				} else {
					mCallback.onRegisterFailed();
					return false;
				}
			}
		} catch (Exception e) {
			// Exceptions, such as a missing MD5 algorithm or an unparseable reply, are logged and
			// end in the shared failure report below.
			e.printStackTrace();

		} finally {
			if (httpClient != null) {
				// Shutting down the connection manager releases the client's connections on every
				// path, including the returns inside the try.
				httpClient.getConnectionManager().shutdown();
			}
		}

		mCallback.onRegisterFailed();
		return false;
	}

	private String mUserName = null;
	private String mPasswordStr = null;
	private String mNickName = null;
	private String sCheckCode = null;
	private String sIcbcUserName = null;
	private Activity mActivity = null;
	private CinClientManager.OnRegisterCallback mCallback = null;
	/**
	 * getUserId returns this initial -1 unless the field is assigned.
	 */
	private long mUserId = -1;

}
