/*
 * Holds the outcome of one HTTP request: a result type, an error code and message, the parsed
 * reply map, and the raw reply text and bytes. String lookups search one nested part of the reply
 * map.
 */
package com.icbc.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求结果。JSON报文的PUBLIC、PRIVATE两部分存在resultHashMap的"publicMap"、"privateMap"中，
 * 按键取值不分大小写，没有的键取得""
 */
public class HttpRespEntity {

	/** 原始JSON报文的取值键 */
	private static final String RETUAN_JSON_STRING = "RETUAN_JSON_STRING";

	public static enum HttpRespResultType {
		HTTP_REQUEST_OK, HTTP_REQUEST_OK_ERRORCODE, HTTP_REQUEST_OK_NOT200, HTTP_REQUEST_FAILED, HTTP_SESSION_ERROR
	}

	private HttpRespResultType result;

	private String errorCode = "";

	private String errorMessage = "";

	private HashMap resultHashMap = new HashMap();

	/** 原始JSON报文 */
	private String resultString = "";

	/** 原始字节报文 */
	private byte[] resultByte;

	public HttpRespEntity(HttpRespResultType result) {
		this.result = result;
	}

	public HttpRespResultType getResult() {
		return result;
	}

	public void setResult(HttpRespResultType result) {
		this.result = result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public HashMap getResultHashMap() {
		return resultHashMap;
	}

	public void setResultHashMap(HashMap resultHashMap) {
		this.resultHashMap = resultHashMap;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public byte[] getResultByte() {
		return resultByte;
	}

	public void setResultByte(byte[] resultByte) {
		this.resultByte = resultByte;
	}

	/**
	 * PRIVATE中的值；键为RETUAN_JSON_STRING时取原始JSON报文
	 */
	public String getStringValue(String key) {
		// This key bypasses the map and returns the raw reply text, which defaults to "".
		if (RETUAN_JSON_STRING.equals(key)) {
			return resultString;
		}
		return getValue("privateMap", key);
	}

	/**
	 * PUBLIC中的值
	 */
	public String getPublicValue(String key) {
		return getValue("publicMap", key);
	}

	private String getValue(String part, String key) {
		// A null reply map, a missing part, or a part that is not a Map all give "".
		Object map = resultHashMap == null ? null : resultHashMap.get(part);
		if (map instanceof Map) {
			for (Object entry : ((Map) map).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				// A linear scan that ignores case: the first match in the map's iteration order
				// wins, and a null value is skipped, so a later match may still be used; key must
				// not be null.
				if (key.equalsIgnoreCase(String.valueOf(e.getKey())) && e.getValue() != null) {
					return String.valueOf(e.getValue());
				}
			}
		}
		return "";
	}

	@Override
	public String toString() {
		// The raw reply text and bytes are left out.
		return "HttpRespEntity [result=" + result + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", resultHashMap=" + resultHashMap + "]";
	}
}
