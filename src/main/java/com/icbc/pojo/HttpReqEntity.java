/*
 * Carries one HTTP request's URL, parameters, transaction type and operation name.
 */
package com.icbc.pojo;

import com.icbc.im.service.TransactionService.TransactionType;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求
 */
public class HttpReqEntity {

	private String url;

	/** 请求参数 */
	private HashMap reqParams;

	/** 交易类型，默认普通交易 */
	private TransactionType transactionType = TransactionType.Normal;

	/** 交易编码 */
	private String opName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap getReqParams() {
		return reqParams;
	}

	public void setReqParams(Map reqParams) {
		// A HashMap or null is stored as the same reference; any other Map is copied into a new
		// HashMap, so later edits to it are not seen.
		this.reqParams = reqParams == null || reqParams instanceof HashMap ? (HashMap) reqParams : new HashMap(reqParams);
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public String getOpName() {
		return opName;
	}
}
