/*
 * Runs native requests for a WebView hosted in a BaseActivity. getJsonData fetches a URL through
 * ICBCHttpClientUtil, escapes the response into a single-quoted JavaScript string and loads a call
 * to the named function in the WebView. callPhoneNumber and browseExternalURL hand a tel: URI or
 * any URI to the system through intents. executeNativeRequest splits an &-separated parameter
 * string and may finish the activity.
 */
package com.icbc.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.ICBCLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class NativeWebViewPortalRequestProxy {
	
	private Handler injectHandler;
	private BaseActivity thisActivity;
	private WebView webView;
	
	public NativeWebViewPortalRequestProxy(BaseActivity thisActivity, WebView webView, Handler injectHandler) {
		this.thisActivity = thisActivity;
		this.webView = webView;
		this.injectHandler = injectHandler;
	}

	/**
	 * 从服务器取数据并回调js方法
	 * @param url
	 * @param invokeFuntion
	 */
	public void getJsonData(String url, String invokeFuntion) {
		String result = ICBCHttpClientUtil.getJsonData(url);
		// 转义后放入js单引号字符串
		if (result != null) {
			// Backslashes are escaped first so that the ones added later are not doubled. %
			// becomes %25 so that the javascript: URL does not read it as a percent-escape. For
			// example, a response of it's loads javascript:fn('it\'s').
			result = result.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
					.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "%25");
		}
		webView.loadUrl("javascript:" + invokeFuntion + "('" + result + "')");
	}
	
	public void submitOrder(String interfaceName, String interfaceVersion, String tranData, String merSignMsg,
							String merCert, String clientType) {
	}
	
	public void saveThirdApp(String key) {

	}
	
	/**
	 * 打开拨号界面
	 * @param numberNum
	 */
	public void callPhoneNumber(String numberNum) {
		try {
			Uri uri = Uri.parse("tel:" + numberNum);
			// ACTION_DIAL only opens the dialer with the number filled in. It does not place the
			// call.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			thisActivity.startActivity(it);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 浏览外部URL
	 * @param url
	 */
	public void browseExternalURL(String url) {
		try {
			Uri u = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, u);
			thisActivity.startActivity(intent);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}
	
	public void savePicToAlbum(final String qrCodeURL) {
	}
	
	public void merLogin(String merCode) {

	}
	
	/**
	 * 执行本地请求
	 * @param params
	 */
	public void executeNativeRequest(String params) {
		// Only the first &-separated item is checked for returnMenu. For example,
		// "returnMenu=1&x=2" sets RESULT_OK and finishes, while "returnMenu=2" finishes without
		// setting a result.
		if(params == null || "".equalsIgnoreCase(params))
			return;
		ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(params.split("&")));
		if("returnMenu=1".equals(divArray.get(0))) {
			thisActivity.setResult(Activity.RESULT_OK);
			thisActivity.finish();
		} else if("returnMenu=2".equals(divArray.get(0))) {
			thisActivity.finish();
		} else if(divArray.contains("InjectToApp=1")) {
		} else if(divArray.contains("enterEReg=1")) {
		}
		
	}
	
	/**
	 * 调用js方法
	 * @param divArray
	 */
	private void callJavaScript(ArrayList<String> divArray) {
		// Scans name=value items for callscript and calls that function with no arguments. If
		// there are several, the last one wins; for example, [a=1, callscript=refresh] loads
		// javascript:refresh().
		String actString = "";
		Iterator<String> it = divArray.iterator();
		while (it.hasNext()) {
			String str = it.next();
			String[] temp = str.split("=");
			if ("callscript".equals(temp[0]))	actString = temp[1];
		}
		if(!"".equals(actString)) {
			webView.loadUrl("javascript:" + actString + "()");
		}
	}
	
}
