/*
 * Sends one request built from a form and discards the reply body.
 */
package com.icbc.im.utils.network;

import com.icbc.im.utils.ICBCLogUtil;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

/**
 * 上传文件（multipart/form-data），不关心应答
 */
public class Hclient {

	private DownLoadDataForm form;

	public Hclient(DownLoadDataForm form) {
		this.form = form;
	}

	public void initConnect() {
		try {
			// Consuming the entity reads it to the end and releases the connection; an IOException
			// is only logged.
			EntityUtils.consume(new HttpClientConnectionUtil(form).getResponseEntity());
		} catch (IOException e) {
			ICBCLogUtil.log(e);
		}
	}
}
