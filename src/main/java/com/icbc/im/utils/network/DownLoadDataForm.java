/*
 * Holds one upload request: the relative URL, the form parameters, the request headers and
 * optional file paths. The constructor keeps the given map and array references as passed, so
 * later changes to them show through the getters.
 */
package com.icbc.im.utils.network;

import java.util.Map;

/**
 * 一次http上送的内容：地址、表单参数、请求头和要上传的文件
 */
public class DownLoadDataForm {

	private String url;
	private Map<String, String> params;
	private Map<String, String> headers;
	private String[] filePaths;

	/**
	 * @param filePaths 要上传的文件，可为null
	 */
	public DownLoadDataForm(String url, Map<String, String> params, Map<String, String> headers, String[] filePaths) {
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.filePaths = filePaths;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String[] getFilePaths() {
		return filePaths;
	}
}
