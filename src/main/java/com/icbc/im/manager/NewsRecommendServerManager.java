/*
 * Fetches recommendation items from the recommendation server for a news section. Picture and
 * message recommendations use the same F0007 request, differing only in type and lastRecommentId,
 * and each reply goes to its own listener. The server URL is built from two common-database
 * parameters, and both replies are parsed with Gson into RecommendServerResultMessage. Set the
 * listeners through the setters before making a request, because the background callbacks call
 * them directly.
 */
package com.icbc.im.manager;

import com.google.gson.Gson;
import com.icbc.im.application.IMApp;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.news.advert.AdvertBean;
import com.icbc.im.ui.activity.news.datastruct.RecommendServerResultMessage;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新增"热点推荐栏目"<br>
 * 从推荐服务器获取图片推荐/信息推荐活动
 */
public class NewsRecommendServerManager {

	/**
	 * 图片信息推荐接口
	 */
	public interface NewsAdvRecommendListener {
		/**
		 * Receives the picture items, or an empty list when the reply carries no usable data.
		 */
		void sendPicMsg(final ArrayList<AdvertBean> newsAdv);
	}

	/**
	 * 信息推荐推荐接口
	 */
	public interface NewsAdvMessageRecommendListener{
		void sendPicMessageMsg(final ArrayList<AdvertBean> newsAdv);
	}

	/**
	 * 图片推荐监听器
	 */
	private NewsAdvRecommendListener mNewsAdvPicRecommendListener;

	/**
	 * 信息推荐监听器
	 */
	private NewsAdvMessageRecommendListener mNewsAdvMessageRecommendListener;
	/**
	 * Matched as a substring of the reply; a reply containing it is treated like an empty one, and
	 * the listener gets an empty list.
	 */
	static String notInitializedReply ="BTT environment has not been initialized. Please check and make sure you have started the BTT environment first";
	public  NewsAdvRecommendListener getmNewsAdvRecommendListener() {
		return mNewsAdvPicRecommendListener;
	}

	public void setmNewsAdvRecommendListener(NewsAdvRecommendListener mNewsAdvRecommendListener) {
		this.mNewsAdvPicRecommendListener = mNewsAdvRecommendListener;
	}
	public  NewsAdvMessageRecommendListener getmNewsAdvMessageRecommendListener() {
		return mNewsAdvMessageRecommendListener;
	}

	public void setmNewsAdvMessageRecommendListener(NewsAdvMessageRecommendListener mNewsAdvMessageRecommendListener) {this.mNewsAdvMessageRecommendListener=mNewsAdvMessageRecommendListener;}

	/**
	 * 新闻展示管理器
	 */
	private NewsDisplayManager displayManager = IMApp.getInstance().getNewsDisplayManager();

	/**
	 * 推荐服务器访问地址(公共参数表中取值)
	 */
	public String GetRecommendServerUrl() {
		// The two parameter values are joined with no separator added, so any slash between them
		// must already be part of the stored values.
		String url=SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "Server_Address_Public_Account_IP")+
				SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "Server_Address_IM_link");
		return url;
	}

	/**
	 * 描述：从推荐服务器取数据(图片推荐)
	 */
	public void GetRecommendPicFromServer() {
		// Type 1 asks for picture recommendations with an empty lastRecommentId and five items per
		// page.
		HashMap<String, String> eparam = new HashMap<String, String>();
		eparam.put("fCode", "F0007");
		eparam.put("Channel", "IM");
		eparam.put("type", "1");
		eparam.put("lastRecommentId", "");
		eparam.put("pageCount", "5");//获取条数默认为5条
		HttpReqEntity httpReqEntity = new HttpReqEntity();
		httpReqEntity.setReqParams(eparam);
		httpReqEntity.setUrl(GetRecommendServerUrl());
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				httpReqEntity, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				ArrayList<AdvertBean> dataList = new ArrayList<AdvertBean>();
				String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
				try {
					Gson gson = new Gson();
					// Three replies count as no data: an empty string, one holding an empty
					// iBlogRecommendData string, or the not-initialized message. Each leaves
					// dataList as the empty list.
					if ("".equals(retJsonString) || retJsonString.indexOf("{\"iBlogRecommendData\":\"\"}") != -1 || retJsonString.indexOf(notInitializedReply) != -1) {

					} else {
						// An empty body is handled above and reports an empty list to the
						// listener.
						RecommendServerResultMessage record = gson.fromJson(retJsonString, RecommendServerResultMessage.class);
						// Only RETCODE "0" replaces the empty list with the parsed items; any
						// other code still sends an empty list.
						if (record.PUBLIC.RETCODE.toString().equals("0")) {
							dataList = record.PRIVATE.iBlogRecommendData;
						}
					}
					// Called without a null check: if no listener is set, the exception is caught
					// and printed and the data is dropped.
					mNewsAdvPicRecommendListener.sendPicMsg(dataList);//回调图片推荐数据
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new AsyncFailedCallBack() {
			// Failed requests are ignored, so the listener hears nothing, not even an empty list.
			@Override
			public void onCallBack(HttpRespEntity result) {

			}
		});
		asyncHttpTask.doExcute();
	}

	/**
	 * 描述：从推荐服务器取数据(信息推荐)
	 */
	public void GetRecommendPicMessageFromServer(String lastRecommentId) {
	    // Type 2 asks for message recommendations, five per page, sending the caller's
	    // lastRecommentId as given.
	    HashMap<String, String> eparam = new HashMap<String, String>();
	    eparam.put("fCode", "F0007");
	    eparam.put("Channel", "IM");
	    eparam.put("type", "2");
	    eparam.put("lastRecommentId", lastRecommentId);
	    eparam.put("pageCount", "5");//获取条数默认为5条
	    HttpReqEntity httpReqEntity = new HttpReqEntity();
	    httpReqEntity.setReqParams(eparam);
	    httpReqEntity.setUrl(GetRecommendServerUrl());
	    BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
	            httpReqEntity, null, new AsyncSuccessCallBack() {
	        @Override
	        public void onCallBack(HttpRespEntity result) {
	            ArrayList<AdvertBean> dataList = new ArrayList<AdvertBean>();
	            String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
	            try {
	                Gson gson = new Gson();
					// As with the picture request, an empty body here still reports an empty list
					// to the listener.
					if ("".equals(retJsonString) || retJsonString.indexOf("{\"iBlogRecommendData\":\"\"}") != -1 || retJsonString.indexOf(notInitializedReply) != -1) {
	                } else {

	                    RecommendServerResultMessage record = gson.fromJson(retJsonString, RecommendServerResultMessage.class);
	                    // Same RETCODE rule as the picture request: any code other than "0" sends
	                    // an empty list.
	                    if (record.PUBLIC.RETCODE.toString().equals("0")) {
	                        dataList = record.PRIVATE.iBlogRecommendData;
	                    }
	                }

	                // mNewsAdvMessageRecommendListener must be set first; otherwise the exception
	                // is caught and the reply is lost.
	                mNewsAdvMessageRecommendListener.sendPicMessageMsg(dataList);//回调信息推荐数据
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }, new AsyncFailedCallBack() {
	        // There is no failure handling here either, so the message listener is not told about
	        // a failed request.
	        @Override
	        public void onCallBack(HttpRespEntity result) {

	        }
	    });
	    asyncHttpTask.doExcute();

	}



}
