package com.icbc.im.utils;

import com.icbc.im.constant.Constants;
import com.icbc.im.utils.android.NetWorkUtils;
import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http交易工具
 */
public class ICBCHttpClientUtil {

	/** 报文类型：1 JSON（默认），2 手机银行XML，3 原始字节 */
	private static final String RETUAN_PACKAGE_TYPE = "RETUAN_PACKAGE_TYPE";

	/** 上送表单及无字符集声明的返回报文所用字符集 */
	private static final String CHARSET = "GBK";

	public static DefaultHttpClient getDefaultHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 50000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		NetWorkUtils.setProxyByApn(client);
		return client;
	}

	/**
	 * 上送交易（按交易码表决定是否加密）并解析返回报文
	 */
	public static HttpRespEntity post(String url, HashMap params) throws Exception {
		String packageType = (String) params.get(RETUAN_PACKAGE_TYPE);
		List<NameValuePair> form = ICBCEncryptUtil.clientPostParamsEncrypt(params);
		HttpPost httpPost = new HttpPost(Constants.serverUrl(url));
		httpPost.setEntity(new UrlEncodedFormEntity(form, CHARSET));
		DefaultHttpClient client = getDefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(httpPost);
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		int status = response.getStatusLine().getStatusCode();
		if (status != 200) {
			HttpRespEntity result = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_OK_NOT200);
			result.setErrorCode(String.valueOf(status));
			result.setErrorMessage(response.getStatusLine().getReasonPhrase());
			return result;
		}
		HttpRespEntity result = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_OK);
		if ("3".equals(packageType)) {
			result.setResultByte(EntityUtils.toByteArray(response.getEntity()));
			return result;
		}
		String body = EntityUtils.toString(response.getEntity(), CHARSET).trim();
		if ("2".equals(packageType)) {
			result.setResultHashMap(ICBCXMLParserUtil.HashMapFromXML(body));
			return result;
		}
		JSONObject json = new JSONObject(body);
		HashMap<String, HashMap<String, String>> resultMap = new HashMap<String, HashMap<String, String>>();
		resultMap.put("publicMap", toHashMap(json.optJSONObject("PUBLIC")));
		resultMap.put("privateMap", toHashMap(json.optJSONObject("PRIVATE")));
		result.setResultHashMap(resultMap);
		result.setResultString(body);
		String retCode = result.getPublicValue("RETCODE");
		if (!"0".equals(retCode)) {
			result.setResult(HttpRespResultType.HTTP_REQUEST_OK_ERRORCODE);
			result.setErrorCode(retCode);
			result.setErrorMessage(result.getPublicValue("RETMSG"));
		}
		return result;
	}

	/**
	 * GET请求，返回报文文本；失败时返回null
	 */
	public static String getJsonData(String url) {
		DefaultHttpClient client = getDefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(Constants.serverUrl(url)));
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 键转为大写
	 */
	public static HashMap<String, String> toUpperCaseHashMap(HashMap<String, String> map) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			result.put(entry.getKey().toUpperCase(), entry.getValue());
		}
		return result;
	}

	private static HashMap<String, String> toHashMap(JSONObject json) {
		// 调用方也把它当作JSON文本读（toString后new JSONObject）
		HashMap<String, String> map = new HashMap<String, String>() {
			@Override
			public String toString() {
				return new JSONObject(this).toString();
			}
		};
		if (json == null) return map;
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.optString(key));
		}
		return map;
	}
}
