/*
 * Builds and sends one POST from a DownLoadDataForm. Every header is copied first. The body is
 * then a UTF-8 URL-encoded form when there are no files, or a hand-built multipart body holding
 * the parameters followed by each file. The response entity is returned unread, so the caller must
 * consume it.
 */
package com.icbc.im.utils.network;

import com.icbc.im.constant.Constants;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.lang.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按DownLoadDataForm上送：没有文件时为UTF-8表单，有文件时为multipart/form-data（boundary取自请求头Content-type）
 */
public class HttpClientConnectionUtil {

	private static final String CHARSET = "UTF-8";

	private DownLoadDataForm form;

	public HttpClientConnectionUtil(DownLoadDataForm form) {
		this.form = form;
	}

	/**
	 * 上送并返回应答内容
	 */
	public HttpEntity getResponseEntity() throws IOException {
		HttpPost post = new HttpPost(Constants.serverUrl(form.getUrl()));
		String contentType = null;
		if (form.getHeaders() != null) {
			for (Map.Entry<String, String> header : form.getHeaders().entrySet()) {
				post.addHeader(header.getKey(), header.getValue());
				// The header name is matched ignoring case; if several headers match, the last
				// one's value is used for the boundary.
				if ("Content-type".equalsIgnoreCase(header.getKey())) contentType = header.getValue();
			}
		}
		if (form.getFilePaths() == null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The params map must be non-null on both branches.
			for (Map.Entry<String, String> param : form.getParams().entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
		} else {
			// Takes everything after "boundary=", so "multipart/form-data; boundary=xyz" gives
			// "xyz"; when files are present, a Content-type header carrying the boundary is
			// required.
			String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
			post.setEntity(new ByteArrayEntity(multipartBody(boundary)));
		}
		return ICBCHttpClientUtil.getDefaultHttpClient().execute(post).getEntity();
	}

	private byte[] multipartBody(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> param : form.getParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(CHARSET));
		}
		for (String path : form.getFilePaths()) {
			// 只给文件名时为博客图片目录下的文件
			File file = new File(path);
			if (!file.isAbsolute()) file = new File(FileUtils.NewsImagePATH, path);
			byte[] data = FileUtils.getByteArrayByFile(file);
			// One unreadable file aborts the whole request before anything is sent.
			if (data == null) throw new IOException("cannot read " + file);
			// Each file part uses the file name as both the field name and the filename, followed
			// by the raw bytes and a CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(CHARSET));
			out.write(data);
			out.write("\r\n".getBytes(CHARSET));
		}
		// The closing delimiter adds two dashes after the boundary, which ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}
}
