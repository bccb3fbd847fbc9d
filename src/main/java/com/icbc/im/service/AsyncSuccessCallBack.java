/*
 * Receives the response entity when a background HTTP request completes successfully.
 */
package com.icbc.im.service;

import com.icbc.pojo.HttpRespEntity;

public interface AsyncSuccessCallBack {
	public void  onCallBack(HttpRespEntity resp);
}
