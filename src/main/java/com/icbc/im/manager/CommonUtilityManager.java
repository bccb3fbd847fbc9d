/*
 * Asks a remote servlet whether a web address may be opened and reports the answer through the
 * registered ViewValidListener. The listener must be set before isProhibitHttpUrl is called, since
 * both async callbacks call it.
 */
package com.icbc.im.manager;

import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * @category 封装一些通用的功能
 */
public class CommonUtilityManager {

	private ViewValidListener mViewValidListener;

	public ViewValidListener getViewValidListener() {
		return mViewValidListener;
	}

	public void setViewValidListener(ViewValidListener mViewValidListener) {
		this.mViewValidListener = mViewValidListener;
	}

	/**
	 * @category 向服务端查询该地址（去掉参数部分）是否允许访问，结果通过ViewValidListener回调。
	 * @param url
	 */
	public void isProhibitHttpUrl(String url) {
		String forwardUrl = (url.indexOf("?") == -1) ? url : url.substring(0, url.indexOf("?"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0056");
		params.put("ForwardUrl", forwardUrl);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		
		// 创建请求参数bean
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im.example/IMServiceServer/servlet/ThirdPartyServlet");

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null,
				new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						try {
							// ForwardFlag "1" permits the visit; any other value, or an exception
							// while reading it, leads to prohibitVisit.
							String ForwardFlag = result.getStringValue("ForwardFlag");
							if ("1".equals(ForwardFlag)) {
								mViewValidListener.permitVisit();
							} else {
								mViewValidListener.prohibitVisit();
							}
						} catch (Exception e) {
							mViewValidListener.prohibitVisit();
							e.printStackTrace();
						}

					}
				}, new AsyncFailedCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						// When the request fails, the visit is permitted.
						mViewValidListener.permitVisit();
					}
				});
		asyncHttpTask.doExcute();
	}
	
	/**
	 * Receives the result of isProhibitHttpUrl on the callback of BackThreadHttpServices.
	 */
	public interface ViewValidListener {

		public void permitVisit();

		public void prohibitVisit();

	}

}
