/*
 * Transfers chat-record data over HTTP. An instance keeps the connection and streams of its
 * current download in fields, so cancelDownload can disconnect the connection that download is
 * reading from. fileListDelete is static and independent of that state: it posts an empty form and
 * returns the response body as text.
 */
package com.icbc.im.ui.activity.chatrecord;

import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.ICBCLogUtil;
import com.icbc.im.utils.lang.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownload {

	private HttpURLConnection mDownloadConnection;
	private InputStream mDownloadInputStream;
	private OutputStream mDownloadOutputStream;
	/**
	 * Set only after connect succeeds and cleared when download returns, so a cancel before
	 * connecting or after finishing does nothing.
	 */
	private boolean mIsDownloading = false;

	public void cancelDownload() {
		if (mDownloadConnection != null && mIsDownloading) {
			try {
				mDownloadConnection.disconnect();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a POST with no body. The return value is true when the status was 200 and the whole
	 * response body was copied to fileName, in 1024-byte chunks.
	 */
	public boolean download(String urlToDownload, String fileName) {
		boolean res = false;
		try {
			URL downloadUrl = new URL(com.icbc.im.constant.Constants.serverUrl(urlToDownload));
			mDownloadConnection = (HttpURLConnection) downloadUrl
					.openConnection();
			mDownloadConnection.setRequestMethod("POST");
			mDownloadConnection.connect();
			mIsDownloading = true;
			// Any status other than 200 makes the result false. For 4xx and 5xx,
			// HttpURLConnection.getInputStream throws, so those go to the catch block, while other
			// statuses still have their body written to fileName.
			if (mDownloadConnection.getResponseCode() == 200) {
				res = true;
			} else {
				res = false;
			}
			mDownloadInputStream = new BufferedInputStream(
					mDownloadConnection.getInputStream());
			mDownloadOutputStream = new FileOutputStream(fileName);
			byte[] data = new byte[1024];
			int count;
			while ((count = mDownloadInputStream.read(data)) != -1) {
				mDownloadOutputStream.write(data, 0, count);
			}
			mDownloadOutputStream.flush();
			mDownloadOutputStream.close();
			mDownloadInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// a transfer that breaks off, or is cancelled, leaves no whole file
			res = false;
			FileUtils.closeQuietly(mDownloadOutputStream);
			FileUtils.closeQuietly(mDownloadInputStream);
			if (mDownloadConnection != null) {
				mDownloadConnection.disconnect();
			}
		}
		// Reached after both the normal path and the IOException path, so the cancel flag is
		// cleared either way.
		mIsDownloading = false;
		return res;
	}

	/**
	 * Posts an empty UTF-8 form to url and returns the body lines concatenated without newlines.
	 * The status is only logged, not checked. A null or empty url or a missing entity yields an
	 * empty string, and on an exception whatever was read so far is returned.
	 */
	public static String fileListDelete(String url) {
		BufferedReader reader = null;
		String res = "";
		// the credential in the query string is masked before logging
		ICBCLogUtil.log(url == null ? url : url.replaceAll("Credential=[^&]*", "Credential=***"));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (url == null || url.length() == 0) {
		} else {
			DefaultHttpClient httpClient = ICBCHttpClientUtil
					.getDefaultHttpClient();
			HttpPost hp = new HttpPost(com.icbc.im.constant.Constants.serverUrl(url));
			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						params, "UTF-8");
				hp.setEntity(formEntity);
				HttpResponse response = httpClient.execute(hp);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					int Status = response.getStatusLine().getStatusCode();
					ICBCLogUtil.log("http", "Status:" + Status);
					reader = new BufferedReader(new InputStreamReader(
							entity.getContent()));
					String line;
					for (;;) {
						line = reader.readLine();
						if (line == null) {
							break;
						}
						res += line;
					}
					reader.close();
				}
			} catch (Exception e) {
				ICBCLogUtil.log("http", e);
				FileUtils.closeQuietly(reader);
			}
		}
		return res;

	}
}
