/*
 * Runs one HTTP request started from the UI as an AsyncTask. onPreExecute calls preCall,
 * doInBackground sends the request through TransactionService, and onPostExecute passes the
 * response to the success or failure callback according to its result type.
 */
package com.icbc.im.service;

import android.content.Context;
import android.os.AsyncTask;

import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 界面发起的http交易：后台执行，回调在UI线程 回调参数可为null，则表示没有该回调
 */
public class NewAsyncTaskServices extends AsyncTask<Object, Object, HttpRespEntity> {

	/** 可并行执行的线程池 */
	public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

	private HttpReqEntity req;
	private AsyncPreCall preCall;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;

	public NewAsyncTaskServices(Context context, HttpReqEntity req, AsyncPreCall preCall,
			AsyncSuccessCallBack successCallBack, AsyncFailedCallBack failedCallBack) {
		this.req = req;
		this.preCall = preCall;
		this.successCallBack = successCallBack;
		this.failedCallBack = failedCallBack;
	}

	@Override
	protected void onPreExecute() {
		if (preCall != null) {
			preCall.onPreCall();
		}
	}

	@Override
	protected HttpRespEntity doInBackground(Object... params) {
		// Starts as HTTP_REQUEST_FAILED, so any transaction type other than Normal ends in
		// failedCallBack without sending a request.
		HttpRespEntity resp = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_FAILED);
		switch (req.getTransactionType()) {
		case Normal:// 普通
			resp = TransactionService.executeRequest(req.getUrl(), req.getReqParams(), false, true);
			break;
		}
		return resp;
	}

	@Override
	protected void onPostExecute(HttpRespEntity resp) {
		if (resp.getResult() == HttpRespResultType.HTTP_REQUEST_OK) {
			if (successCallBack != null) {
				// Exceptions thrown by successCallBack are printed and swallowed. Those thrown by
				// failedCallBack are not caught and reach the UI thread.
				try {
					successCallBack.onCallBack(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (failedCallBack != null) {
			failedCallBack.onCallBack(resp);
		}
	}
}
