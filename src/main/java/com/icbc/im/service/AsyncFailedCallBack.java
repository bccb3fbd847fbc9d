/*
 * Receives the response entity when a background HTTP request does not succeed.
 */
package com.icbc.im.service;

import com.icbc.pojo.HttpRespEntity;

public interface AsyncFailedCallBack {
	public void onCallBack(HttpRespEntity resp);
}
