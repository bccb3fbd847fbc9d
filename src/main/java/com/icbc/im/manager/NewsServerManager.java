/*
 * Sends social-feed requests to a server whose URL is built from two system parameters. The
 * requests cover reminder, post-list and comment queries, reminder-status pushes and deletions.
 * Queries and pushes run asynchronously through BackThreadHttpServices and report to the
 * registered listener interfaces, so a query's listener must be set before its reply arrives.
 * Deletions run synchronously on the caller's thread and return the server's RETCODE. restart()
 * starts a thread that schedules RemindTimerTask, which calls QueryRemindMessageFromServer with
 * flag "0" every minute until close(). The static refreshNews and refreshComment flags act as
 * one-shot guards that only their setters clear.
 */
package com.icbc.im.manager;

import com.google.gson.Gson;
import com.icbc.im.application.IMApp;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.news.datastruct.CommentPrivateResultCode;
import com.icbc.im.ui.activity.news.datastruct.CommentServerResultMessage;
import com.icbc.im.ui.activity.news.datastruct.NewsPrivateResultCode;
import com.icbc.im.ui.activity.news.datastruct.NewsServerResultMessage;
import com.icbc.im.ui.activity.news.datastruct.PushNewsServerResultMessage;
import com.icbc.im.ui.activity.news.datastruct.UploadNewsToServerResultMessage;
import com.icbc.im.utils.IMLog;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于配置以及上传服务器
 * 
 */
public class NewsServerManager {
	/**
	 * Created lazily by the runnable and reused across restarts; close() cancels it and sets it to
	 * null, so the next run builds a new Timer.
	 */
	private Timer remindTimer;
	/**
	 * The one periodic task currently scheduled; the runnable cancels any previous task before
	 * scheduling a new one, so at most one reminder poll is active per timer.
	 */
	private RemindTimerTask remindTimerTask;
	/**
	 * The runnable compares itself against this field, so only the most recently started thread
	 * schedules anything.
	 */
	public Thread thread;// 向服务器请求提示信息的线程
	private static boolean attentionViewVisiable = false;
	/**
	 * Set to true by QueryNewsMessageFromServer before sending; while it stays true, later calls
	 * return without a request, and only setRefreshNews clears it.
	 */
	private static boolean refreshNews = false;
	/**
	 * Same one-shot guard for QueryCommentMessageFromServer, cleared only through
	 * setRefreshComment.
	 */
	private static boolean refreshComment = false;
	/**
	 * Fetched from the application singleton when the manager is constructed; the two delete
	 * methods send their synchronous requests through it.
	 */
	private NewsDisplayManager displayManager = IMApp.getInstance().getNewsDisplayManager();
	private boolean mCommunityListenerFlag = false;

	/**
	 * Set to true when a reminder reply carries a non-empty BLOGID; within this class only
	 * setRedView sets it back to false.
	 */
	private static boolean redView = false;
	public static boolean isRedView() {
		return redView;
	}

	public static void setRedView(boolean redView) {
		NewsServerManager.redView = redView;
	}

	public boolean ismCommunityListenerFlag() {
		return mCommunityListenerFlag;
	}

	public void setmCommunityListenerFlag(boolean mCommunityListenerFlag) {
		this.mCommunityListenerFlag = mCommunityListenerFlag;
	}

	private NewsRemindListener mRemindListener;
	private NewsAttentionListener mNewsAttentionListener;
	private NewsCommentAttentionListener mCommentAttentionListener;
	private NewsCommunityListener mCommunityListener;

	public interface NewsCommentAttentionListener {
		void sendMsg(CommentPrivateResultCode privateResultCode);

		void clearMsg();
	}

	public interface NewsAttentionListener {
		void sendMsg(NewsPrivateResultCode privateResultCode);
	}

	public interface NewsRemindListener {
		void sendMsg(String[] num);

		void delMsg();
	}

	public interface NewsCommunityListener {
		void sendMsg(String[] num);
	}

	public NewsCommentAttentionListener getmCommentAttentionListener() {
		return mCommentAttentionListener;
	}

	public void setmCommentAttentionListener(
			NewsCommentAttentionListener mCommentAttentionListener) {
		this.mCommentAttentionListener = mCommentAttentionListener;
	}

	public NewsRemindListener getmRemindListener() {
		return mRemindListener;
	}

	public void setmRemindListener(NewsRemindListener mRemindListener) {
		this.mRemindListener = mRemindListener;
	}

	public NewsCommunityListener getmCommunityListener() {
		return mCommunityListener;
	}

	public void setmCommunityListener(NewsCommunityListener mCommunityListener) {
		this.mCommunityListener = mCommunityListener;
	}

	public NewsAttentionListener getmNewsAttentionListener() {
		return mNewsAttentionListener;
	}

	public void setmNewsAttentionListener(
			NewsAttentionListener mNewsAttentionListener) {
		this.mNewsAttentionListener = mNewsAttentionListener;
	}

	public static boolean isRefreshNews() {
		return refreshNews;
	}

	public static void setRefreshNews(boolean refreshNews) {
		NewsServerManager.refreshNews = refreshNews;
	}

	public static boolean isRefreshComment() {
		return refreshComment;
	}

	public static void setRefreshComment(boolean refreshComment) {
		NewsServerManager.refreshComment = refreshComment;
	}

	/**
	 * Concatenates BLOGSERVICEFUNCURL, BLOGSERVICESERVLET and "/ThirdPartyServlet" with no
	 * separator added, so the parameters must carry their own slashes. It is reread from the
	 * common DB on every call.
	 */
	public String GetServerUrl() {
		StringBuilder urlServerAddressBuilder = new StringBuilder();
		String sServer = SystemParamManager.getSystemParamFromCommonDB(
				"THIRDPARTYSETTING", "BLOGSERVICEFUNCURL");
		String part1 = SystemParamManager.getSystemParamFromCommonDB(
				"THIRDPARTYSETTING", "BLOGSERVICESERVLET");
		urlServerAddressBuilder.append(sServer);
		urlServerAddressBuilder.append(part1);
		urlServerAddressBuilder.append("/ThirdPartyServlet");
		String urlServerAddress = urlServerAddressBuilder.toString();
		return urlServerAddress;
	}

	/**
	 * 停止定时向服务器查询提示信息
	 */
	public synchronized void close() {
		// Does nothing unless a thread was started. Otherwise it cancels the task, then the timer,
		// then interrupts the thread and clears every reference. Holding the same lock as the
		// runnable means a schedule in progress completes before it is torn down.
		if (this.thread != null) {
			if (remindTimerTask != null) {
				remindTimerTask.cancel();
				remindTimerTask = null;
			}
			if (remindTimer != null) {
				remindTimer.cancel();
				remindTimer = null;
			}
			thread.interrupt();
			thread = null;
		}
	}

	/** 开始定时向服务器查询提示信息 */
	public synchronized void restart() {
		// An earlier thread is not stopped here. Replacing the field makes an older thread that is
		// still waiting for the lock fail its identity check and return.
		thread = new Thread(runable);
		thread.start();
	}

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			synchronized (NewsServerManager.this) {
				// A thread that close() or a later restart() has replaced exits here without
				// scheduling, which prevents a stale start from reviving polling.
				if (thread != Thread.currentThread())
					return;
				if (remindTimer == null)
					remindTimer = new Timer();
				if (remindTimerTask != null)
					remindTimerTask.cancel();

				remindTimerTask = new RemindTimerTask();
				// The first poll runs after 100 ms, and later polls run every 60 000 ms on the
				// Timer's own thread.
				remindTimer.schedule(remindTimerTask, 100, 60 * 1000);
			}
		}
	};

	/**
	 * 从服务器查询提示消息
	 * 
	 * @param userId
	 * @param flag
	 *            随查询结果一起回传给提示监听器，0表示定时请求
	 */
	public void QueryRemindMessageFromServer(String userId, final String flag) {
		final NewsPrivateResultCode privateResultCode = new NewsPrivateResultCode();
		HashMap user = new HashMap();
		user.put("fCode", "F0001");
		user.put("Channel", "IM");
		user.put("userId", userId);
		// Every asynchronous request in this class sends Channel "IM" and RETUAN_PACKAGE_TYPE "1"
		// alongside its fCode.
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(GetServerUrl());

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {

						// The listener receives a two-element array: index 0 is the BLOGID and
						// index 1 echoes the caller's flag, with "0" meaning a timer poll.
						String[] retMsg = new String[2];// 处理Json数据
						try {
							// Reads the "privateMap" entry of the response, parses its text as
							// JSON and takes BLOGID. A missing entry or key throws, and the catch
							// then calls delMsg instead of sendMsg.
							String blogId = new JSONObject(result
									.getResultHashMap().get("privateMap")
									.toString()).get("BLOGID").toString();
							retMsg[0] = blogId;// 调用回调接口
							retMsg[1] = flag;
							if (blogId != null && !"".equals(blogId)) {
								redView = true;
							}
							// sendMsg runs even when BLOGID is empty; only redView depends on it
							// being non-empty.
							mRemindListener.sendMsg(retMsg);
						} catch (Exception e) {
							mRemindListener.delMsg();// 删除提示消息
							e.printStackTrace();
						}

					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						// No listener while no main frame is open.
						if (mRemindListener != null)
							mRemindListener.delMsg();
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 从服务器获取朋友圈更新内容
	 */
	public void QueryNewsMessageFromServer(String userId) {
		String sServer = GetServerUrl();

		// The request is skipped, without setting the guard, when the built URL begins with '/',
		// or when a previous news query has already set refreshNews.
		if (sServer.indexOf('/') != 0 && !NewsServerManager.isRefreshNews()) {
			setRefreshNews(true);
		} else {
			return;
		}
		final NewsPrivateResultCode privateResultCode = new NewsPrivateResultCode();

		HashMap user = new HashMap();
		user.put("fCode", "F0008");
		user.put("Channel", "IM");
		user.put("userId", userId);
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(sServer);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						NewsPrivateResultCode list = new NewsPrivateResultCode();// 处理Json数据
						try {
							String retJsonString = result
									.getStringValue("RETUAN_JSON_STRING");
							// An empty reply skips parsing, and the listener receives a fresh,
							// empty NewsPrivateResultCode.
							if (!"".equals(retJsonString)) {
								Gson gson = new Gson();

								// The server can send these three fields as an empty string rather
								// than an array. Each is rewritten to a one-element array of blank
								// fields, so Gson reads an array in every case and listeners see
								// one entry whose fields are all empty strings.
								String str1 = "\"iBlogQueryData\":\"\"";
								String replace_str1 = "\"iBlogQueryData\":[{"
										+ "\"status\":\"\","
										+ "\"pictures\":\"\","
										+ "\"linkUrl\":\"\"," + "\"userId\":\"\","
										+ "\"linkMsg\":\"\","
										+ "\"content\":\"\","
										+ "\"shareSource\":\"\","
										+ "\"praiseNum\":\"\","
										+ "\"blogType\":\"\","
										+ "\"time\":\"\"," + "\"blogId\":\"\"}]";

								String str2 = "\"iBlogImageData\":\"\"";
								String replace_str2 = "\"iBlogImageData\":[{"
										+ "\"width\":\"\","
										+ "\"userId\":\"\","
										+ "\"height\":\"\","
										+ "\"name\":\"\"," + "\"time\":\"\","
										+ "\"blogId\":\"\"," + "\"url\":\"\"}]";

								String str3 = "\"iBlogCommentData\":\"\"";
								String replace_str3 = "\"iBlogCommentData\":[{"
										+ "\"status\":\"\","
										+ "\"userId\":\"\","
										+ "\"content\":\"\","
										+ "\"atUserId\":\"\","
										+ "\"commentId\":\"\","
										+ "\"time\":\"\"," + "\"blogId\":\"\","
										+ "\"sendUserId\":\"\"}]";
								// The matches are exact text, so a reply with spacing such as
								// "iBlogQueryData": "" is left unchanged.
								String str = retJsonString.replace(str1,
										replace_str1).replace(str2,
										replace_str2).replace(str3,
										replace_str3);

								NewsServerResultMessage msg = gson.fromJson(
										str, NewsServerResultMessage.class);
								// Only RETCODE "0" replaces the empty result. Any other code, or a
								// reply without PUBLIC, still notifies the listener with an empty
								// result, the latter through the catch.
								if (msg.PUBLIC.RETCODE.toString().equals("0")) {
									list = msg.PRIVATE;
								}
							}
							mNewsAttentionListener.sendMsg(list);
						} catch (Exception e) {
							// The listener is notified on every path, including parse failures, so
							// a screen waiting on it always gets an answer.
							mNewsAttentionListener.sendMsg(list);
							e.printStackTrace();
						}
					}

				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						// A transport failure is reported as an empty result, the same as a
						// non-zero RETCODE.
						NewsPrivateResultCode list = new NewsPrivateResultCode();
						mNewsAttentionListener.sendMsg(list);
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 向服务器推送朋友圈消息的提醒状态
	 */
	public void PushNewsMessageFromServer(String userId, String blodId) {

		// Fire-and-forget request with fCode F0009: the reply's RETCODE is read and then dropped,
		// and failures are ignored.
		HashMap user = new HashMap();
		user.put("fCode", "F0009");
		user.put("Channel", "IM");
		user.put("blogId", blodId);
		user.put("userId", userId);
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(GetServerUrl());

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");
						try {
							JSONObject resultJsonObject = new JSONObject(
									retJsonString);
							// The value is discarded; the only visible effect of this parse is the
							// stack trace printed for a malformed reply.
							resultJsonObject.getJSONObject(
									"PUBLIC").get("RETCODE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 获取评论的详细信息
	 */
	public void QueryCommentMessageFromServer(String userId) {
		// Skips the request when a comment query has already set the guard; nothing in this class
		// clears it.
		if (!NewsServerManager.isRefreshComment()) {
			setRefreshComment(true);
		} else {
			return;
		}
		HashMap user = new HashMap();
		user.put("fCode", "F0006");
		user.put("Channel", "IM");
		user.put("userId", userId);
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(GetServerUrl());
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						CommentPrivateResultCode privateResultCode = new CommentPrivateResultCode();
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");
						try {
							Gson gson = new Gson();

							// A reply equal to NewsDisplayManager.notInitializedReply is treated like an
							// empty reply: the listener receives an empty
							// CommentPrivateResultCode.
							if (retJsonString
									.equals(NewsDisplayManager.notInitializedReply)
									|| "".equals(retJsonString)) {

							} else {

								// The same empty-string-to-array rewrite as the news query,
								// applied here to the praise and comment fields.
								String str1 = "\"iBlogAgreeData\":\"\"";
								String replace_str1 = "\"iBlogAgreeData\":[{"
										+ "\"praiseNum\":\"\","
										+ "\"blogId\":\"\"}]";

								String str2 = "\"iBlogCommentData\":\"\"";
								String replace_str2 = "\"iBlogCommentData\":[{"
										+ "\"userId\":\"\","
										+ "\"content\":\"\","
										+ "\"atUserId\":\"\","
										+ "\"commentId\":\"\","
										+ "\"time\":\"\"," + "\"blogId\":\"\","
										+ "\"sendUserId\":\"\"}]";

								retJsonString = retJsonString.replace(str1,
										replace_str1).replace(str2,
										replace_str2);

								CommentServerResultMessage msg = gson.fromJson(
										retJsonString,
										CommentServerResultMessage.class);
								// A RETCODE other than "0" leaves the listener with an empty
								// CommentPrivateResultCode.
								if (msg.PUBLIC.RETCODE.toString().equals("0")) {
									privateResultCode = msg.PRIVATE;
								}
							}
							mCommentAttentionListener.sendMsg(privateResultCode);
						} catch (Exception e) {
							mCommentAttentionListener.sendMsg(privateResultCode);
							e.printStackTrace();
						}
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						// A transport failure sends a fresh, empty result so the comment listener
						// is still called.
						CommentPrivateResultCode privateResultCode = new CommentPrivateResultCode();
						mCommentAttentionListener.sendMsg(privateResultCode);
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 向服务器推送评论消息的提醒状态
	 */
	public void PushCommentMessageFromServer(String userId, String commentId) {
		// Fire-and-forget push with fCode F0010, keyed by commentId; the reply is parsed only for
		// RETCODE, which is then dropped.
		HashMap user = new HashMap();
		user.put("fCode", "F0010");
		user.put("Channel", "IM");
		user.put("commentId", commentId);
		user.put("userId", userId);
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(GetServerUrl());

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");
						try {
							JSONObject resultJsonObject = new JSONObject(
									retJsonString);
							resultJsonObject.getJSONObject(
									"PUBLIC").get("RETCODE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * 向服务器推送点赞消息的提醒状态
	 */
	public void PushAgreeMessageFromServer(String userId, String blogId) {
		// Fire-and-forget push with fCode F0011 for praise status; its reply is handled the same
		// way as the other pushes.
		HashMap user = new HashMap();
		user.put("fCode", "F0011");
		user.put("Channel", "IM");
		user.put("blogId", blogId);
		user.put("userId", userId);
		user.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity reqEntity = new HttpReqEntity();
		reqEntity.setReqParams(user);
		reqEntity.setUrl(GetServerUrl());

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				reqEntity, null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						String retJsonString = result
								.getStringValue("RETUAN_JSON_STRING");
						try {
							JSONObject resultJsonObject = new JSONObject(
									retJsonString);
							resultJsonObject.getJSONObject(
									"PUBLIC").get("RETCODE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
					}
				});
		asyncHttpTask.doExcute();
	}

  /**
   * Each tick blocks on the task's own monitor while timeCondition is false. Nothing in this class
   * sets it to false or calls notify, so another owner must do both for the gate to be used.
   */
  class RemindTimerTask extends TimerTask {
    public volatile boolean timeCondition = true;

    public void run() {
      try {
        synchronized (this) {
          while (!timeCondition) {
            try {
              this.wait();
            } catch (InterruptedException ex) {
              // Clears the interrupt flag and loops to check again, so an interrupt alone never
              // ends the wait; only timeCondition becoming true does.
              Thread.interrupted();
            }
          }
        }
        // Any exception, such as a missing self card, is caught and printed. In java.util.Timer an
        // uncaught exception ends the timer thread and all later polls.
        long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        try {
          QueryRemindMessageFromServer(String.valueOf(userId), "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

	/**
	 * 上传服务器,删除朋友圈
	 */
	public String DeleteNewsFromServer(String blogid, String userId)

	{
		// Blocks the calling thread on the HTTP round trip. It returns the reply's RETCODE, or
		// null if the request, the read or the parse fails.
		IMLog.d("上传服务器,删除朋友圈");
		String errNum = null;
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("fCode", "F0002");
		paraMap.put("Channel", "IM");
		paraMap.put("blogId", blogid);
		paraMap.put("userId", userId);
		paraMap.put("operteType", "2");
		HttpEntity mEntity = displayManager.HttpDeal(GetServerUrl(), null,
				paraMap, paraMap);
		try {
			Gson gson = new Gson();
			// The body is read as UTF-8 and then URL-decoded before Gson parses it. The
			// single-argument URLDecoder.decode uses the platform default charset.
			String str = EntityUtils.toString(mEntity, "UTF-8");
			UploadNewsToServerResultMessage msg = gson.fromJson(
					URLDecoder.decode(str), UploadNewsToServerResultMessage.class);
			errNum = msg.PUBLIC.RETCODE;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errNum;
	}

	/**
	 * 上传服务器,删除评论
	 */

	public String DeleteCommentFormServer(String commentId, String userId,
			String atUserId)

	{
		IMLog.d("上传服务器,删除评论");
		String errNum = null;
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("fCode", "F0004");// 上传删除评论接口
		paraMap.put("Channel", "IM");
		paraMap.put("commentId", commentId);
		// The commentId must be at least 32 characters long. Characters 14 to 31 become blogId and
		// the rest becomes commentUserId; for a 40-character id that is 18 and 8 characters. A
		// shorter id throws StringIndexOutOfBoundsException before any request is made.
		paraMap.put("blogId", commentId.substring(14, 32));
		paraMap.put("userId", userId);
		paraMap.put("commentUserId", commentId.substring(32, commentId.length()));
		paraMap.put("atUserId", atUserId);
		paraMap.put("operaType", "2");
		IMLog.d("调用HttpDeal");
		// Sent synchronously through the display manager with the same URL as every other call.
		HttpEntity mEntity = displayManager.HttpDeal(GetServerUrl(), null,
				paraMap, paraMap);
		IMLog.d("调用HttpDeal成功");
		try {
			Gson gson = new Gson();
			String str = EntityUtils.toString(mEntity, "UTF-8");
			PushNewsServerResultMessage msg = gson.fromJson(
					URLDecoder.decode(str), PushNewsServerResultMessage.class);
			// Only RETCODE is read from the reply; errNum stays null if any step after the request
			// throws.
			errNum = msg.PUBLIC.RETCODE;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errNum;
	}
}
