/*
 * Runs one HTTP transaction described by an HttpReqEntity on a pool thread and reports the result
 * through optional callbacks. onPreCall fires the pre-call hook on the caller's thread. doExcute
 * submits the request task, and the success or failure callback then runs on the pool thread, not
 * the caller's. The pool is shut down right after that submission, so each instance serves a
 * single doExcute; a later call is rejected and only printed.
 */
package com.icbc.im.service;

import com.icbc.im.service.TransactionService.TransactionType;
import com.icbc.im.utils.IMLog;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台单线程进行http交易
 * 
 */
public class BackThreadHttpServices {
	private ExecutorService pool = Executors.newCachedThreadPool();

	private AsyncPreCall preCall;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;
	private HttpReqEntity req;

	/**
	 * 构造函数 回调参数可为null，则表示没有该回调
	 * 
	 * @param req
	 * @param preCall
	 * @param successCallBack
	 * @param failedCallBack
	 */
	public BackThreadHttpServices(HttpReqEntity req,
			AsyncPreCall preCall,
			AsyncSuccessCallBack successCallBack,
			AsyncFailedCallBack failedCallBack) {
		this.req = req;
		this.preCall = preCall;
		this.successCallBack = successCallBack;
		this.failedCallBack = failedCallBack;
	}

	/**
	 * 操作前回调显示界面
	 */
	public void onPreCall() {
		if (preCall != null) {
			try {
				preCall.onPreCall();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 开始http请求
	 */
	public void doExcute() {
		try {
                  // The Thread object serves only as a Runnable; the pool runs its run method on a
                  // pool thread.
                  Thread thread = new Thread(new Runnable() {
				public void run() {
                          //原调用处返回结果
					HttpRespEntity resp = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_FAILED);
					//交易类型
					TransactionType type = req.getTransactionType();
					//交易编码
					String opName = req.getOpName();
					//请求参数Map
					HashMap<String, String> params = req.getReqParams();
					// Only Normal is handled; any other type keeps the default failed result and
					// so reaches the failure callback.
					switch (type) {
					case Normal://普通
					    resp=TransactionService.executeRequest(req.getUrl(),params,false,true);
						break;
					}
					// Every result other than HTTP_REQUEST_OK is routed to the failure callback.
					switch(resp.getResult()){
					case HTTP_REQUEST_OK:
						if(successCallBack != null){
							try{
								successCallBack.onCallBack(resp);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						break;
					case HTTP_REQUEST_OK_ERRORCODE:
						handleFailedCallBack(resp);
						break;
					case HTTP_REQUEST_OK_NOT200:
						handleFailedCallBack(resp);
						break;
					case HTTP_REQUEST_FAILED:
						handleFailedCallBack(resp);
						break;
					case HTTP_SESSION_ERROR:
						handleFailedCallBack(resp);					
					    break;
					}
                //后台done
				}	
			});
                  IMLog.i("BackThreadHttpServices thread name==="+thread.getName());
			pool.execute(thread);//后台执行
			pool.shutdown();//--关闭此执行器--执行已提交的任务，而不再接 受新任务。
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求错误回调
	 * 
	 * @param resp
	 */
	private void handleFailedCallBack(HttpRespEntity resp) {
		// Unlike the success path, exceptions thrown by the failure callback are not caught here.
		if(failedCallBack != null){
			failedCallBack.onCallBack(resp);
		}
	}

}
