/*
 * Sends a POST through ICBCHttpClientUtil and returns the result as an HttpRespEntity, using one
 * static method and no state.
 */
package com.icbc.im.service;

import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * 处理后台交易方法(处理发送请求和接收请求)
 *
 */
public class TransactionService
{
	/**
	 * 交易类型
	 * 
	 */
	public static enum TransactionType
	{
		Normal;
	}

	/**
	 * 执行请求方法(方法有选择性的处理Http协议返回结果进行处理)
	 * 
	 * @param postUrl
	 *            ：Action的url
	 * @param params
	 *            ：请求参数
	 * @param updateSessionFlag
	 *            ：未使用
	 * @param handleErrorFlag
	 *            ：是否要处理错误信息
	 * @return 请求结果
	 */
	public static HttpRespEntity executeRequest(String postUrl,
			HashMap params, boolean updateSessionFlag,
			boolean handleErrorFlag)
	{
		// This failure entity is what the caller gets back when the post throws, because the
		// exception is only printed.
		HttpRespEntity result = new HttpRespEntity(
				HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		try
		{	
			if (params == null)
				params = new HashMap();
			
			result = ICBCHttpClientUtil.post(postUrl, params);
			// With handleErrorFlag false, the result is forced to OK and its error code and
			// message are emptied, so callers see success whatever the server answered.
			if (!handleErrorFlag)
			{
				result.setResult(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
				result.setErrorCode("");
				result.setErrorMessage("");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
