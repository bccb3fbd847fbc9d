/*
 * Streams a multipart/form-data POST to the server. The constructor opens the connection and its
 * request body, each addFilePart call appends one file as a part, and finish writes the closing
 * boundary, reads the reply and disconnects. Calls must come in that order, because the body is
 * written straight to the connection as it is built. cancelUpload may be called from another
 * thread: it sets a volatile flag that addFilePart checks between file chunks, and it drops the
 * connection at once.
 */
package com.icbc.im.ui.activity.chatrecord;

import com.icbc.im.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以multipart/form-data方式上传文件，finish()返回服务器的应答
 */
public class MultipartUtility {
	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private HttpURLConnection httpConn;
	private OutputStream outputStream;
	private volatile boolean mCancel = false;

	public MultipartUtility(String requestURL) throws IOException {
		// The boundary separates the parts in the body and must match the one announced in
		// Content-Type below; a clock value of 123 gives "===123===".
		boundary = "===" + System.currentTimeMillis() + "===";
		URL url = new URL(Constants.serverUrl(requestURL));
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Every request property is set before this line because getOutputStream opens the
		// connection, and headers cannot be changed after that.
		outputStream = httpConn.getOutputStream();
	}

	/**
	 * true：取消正在进行的上传(可在其它线程调用)；false：清除取消状态
	 */
	public void cancelUpload(boolean cancel) {
		mCancel = cancel;
		if (cancel) {
			httpConn.disconnect();
		}
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		// Each part starts with "--" plus the boundary, then its headers and a blank line, and
		// ends with the line feed written after the file bytes.
		String head = "--" + boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
				+ "Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED;
		outputStream.write(head.getBytes("UTF-8"));
		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				// The flag is checked once per 4096-byte chunk, so a cancel stops the upload at
				// the next chunk and leaves the body unfinished.
				if (mCancel) {
					throw new IOException("upload cancelled");
				}
				outputStream.write(buffer, 0, bytesRead);
			}
		} finally {
			inputStream.close();
		}
		outputStream.write(LINE_FEED.getBytes("UTF-8"));
	}

	/**
	 * 结束请求并返回服务器应答；应答码不是200时抛出IOException
	 */
	public String finish() throws IOException {
		// The closing delimiter is the boundary with a trailing "--", which tells the server that
		// no more parts follow.
		outputStream.write(("--" + boundary + "--" + LINE_FEED).getBytes("UTF-8"));
		outputStream.close();
		try {
			int status = httpConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server returned non-OK status: " + status);
			}
			InputStream in = httpConn.getInputStream();
			// The whole reply is collected in memory and then decoded as UTF-8 in one step.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			httpConn.disconnect();
		}
	}
}
