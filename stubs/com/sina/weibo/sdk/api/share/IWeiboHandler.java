// Stand-in for the Sina Weibo share SDK's handler types (com.sina.weibo.sdk.api.share.IWeiboHandler).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse resp);
	}
}
