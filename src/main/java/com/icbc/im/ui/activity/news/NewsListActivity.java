/*
 * Shows a feed of posts and keeps it in step with the server and a local store. Stored posts are
 * paged in through NewsDisplayManager, and a pull-down asks NewsServerManager for new posts. A
 * timer asks the server every minute for new comments and likes. Server answers arrive on listener
 * callbacks, are moved to the UI thread and merged into items (status "0" adds, "2" removes),
 * written to the store, and the processed ids are sent back through the manager's Push methods as
 * one comma-joined string. onCreate must run doInit before initListView, because the list code
 * uses the managers and self card that doInit fetches.
 */
package com.icbc.im.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.NewsDisplayManager;
import com.icbc.im.manager.NewsServerManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.ui.activity.news.datastruct.AgreeData;
import com.icbc.im.ui.activity.news.datastruct.CommentPrivateResultCode;
import com.icbc.im.ui.activity.news.datastruct.ImageData;
import com.icbc.im.ui.activity.news.datastruct.NewsData;
import com.icbc.im.ui.activity.news.datastruct.NewsPrivateResultCode;
import com.icbc.im.ui.activity.news.datastruct.RecommendData;
import com.icbc.im.ui.activity.news.image.ImageBean;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.ReplyBean;
import com.icbc.im.ui.activity.news.xlistview.NewsXListView;
import com.icbc.im.ui.activity.news.xlistview.NewsXListViewFooter;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：信息栏列表
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener, NewsXListView.IXListViewListener {
	/**
	 * Rows shown by the adapter; after each change the list is also handed to
	 * mNewsDisplayManager.setDisplayList.
	 */
	protected ArrayList<NewsBean> items = new ArrayList<NewsBean>();
	protected NewsListAdapter mAdapter;
	protected NewsXListView mListView;
	protected NewsDisplayManager mNewsDisplayManager;
	/**
	 * Query methods start server requests whose answers come back through the listeners registered
	 * in doInit.
	 */
	protected NewsServerManager manager;
	/**
	 * Banner cast to NewsCommentAttentionView in remindHandler; it is shown while pending comments
	 * exist and hidden otherwise.
	 */
	protected View mAttentionView;

	// 个人信息
	private UserCard mSelfContact;
	private ImageButton button;

	// 用于心跳数据的调用
	private Timer remindTimer;
	private TimerTask remindTimerTask;
	/**
	 * Created on the main thread in initListView, so handleMessage runs there even when messages
	 * come from the timer's callbacks.
	 */
	private Handler remindHandler;

	/**
	 * 评论关注的回调
	 */
	private NewsServerManager.NewsCommentAttentionListener mCommentAttentionListener = new NewsServerManager.NewsCommentAttentionListener() {

		// Empties the manager's pending comment list and sends what=0, arg1=0, which hides the
		// banner without refreshing the rows.
		@Override
		public void clearMsg() {
			Message msg = new Message();
			mNewsDisplayManager.getRecommendList().clear();
			msg.what = 0;
			msg.arg1 = 0;
			remindHandler.sendMessage(msg);
		}

		@Override
		public void sendMsg(CommentPrivateResultCode data) {
			// Posted to the main thread because dealServerMessageData changes items and views.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dealServerMessageData(data);
				}
			});
		}
	};

	/**
	 * 获取数据时的回调
	 */
	private NewsServerManager.NewsAttentionListener mNewsAttentionListener = new NewsServerManager.NewsAttentionListener() {

		@Override
		public void sendMsg(NewsPrivateResultCode result) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// When both lists are null nothing is merged, but onLoad below still stops the
					// pull-down spinner.
					if (result.iBlogCommentData == null && result.iBlogQueryData == null) {

					} else {
						long userId = mSelfContact.getUser_id();
						// Besides building beans, this applies comment changes for posts already
						// shown (through dealExistNewsBean).
						ArrayList<NewsBean> beanaList = changeDataToBean(result);
						ArrayList<NewsBean> addList = new ArrayList<NewsBean>();
						ArrayList<NewsBean> delList = new ArrayList<NewsBean>();

						// Status "0" means add and "2" means delete; beans with other statuses are
						// neither added nor removed but their ids are still reported below.
						for (NewsBean lst : beanaList) {
							if (lst.status != null && "0".equals(lst.status)) {
								addList.add(lst);
							}

							if (lst.status != null && "2".equals(lst.status)) {
								delList.add(lst);
							}
						}

						if (delList.size() > 0) {
							ArrayList<NewsBean> tempList = new ArrayList<NewsBean>();
							String delId = "";
							for (NewsBean bn : delList) {
								delId += bn.bolgid + ",";
							}

							for (NewsBean item : items) {
								// The extra leading comma makes whole-id matches: with delId
								// "12,15," the text ",12,15," contains ",12," but not ",2,".
								if (!("," + delId).contains("," + item.bolgid + ",")) {
									tempList.add(item);
								}
							}

							// items now points to a new list, which the adapter receives through
							// setData further down.
							items = tempList;
							mNewsDisplayManager.deleteNewsBeanList(delList);
						}

						if (addList.size() > 0) {
							items.addAll(0, addList);
							// New posts are put first, then the whole list is re-sorted, so their
							// final place depends on their ids.
							Collections.sort(items, new SortByPublishTime());

							ArrayList<Boolean> cList = new ArrayList<Boolean>();
							for (NewsBean bean : addList) {
								cList.add(false);
							}

							mNewsDisplayManager.insertNewsBeanList(addList);
						}

						if (beanaList != null && beanaList.size() > 0 && beanaList.get(0) != null) {
							// The next local page will start after the number of rows now shown.
							SqliteHelper.strat = items.size();

							String blodId = "";
							for (NewsBean bn : beanaList) {
								blodId += bn.bolgid + ",";
							}
							mNewsDisplayManager.setDisplayList(items);
							// Example: ids 7 and 9 give "7,9,", trimmed to "7,9"; the non-empty
							// check above guarantees a trailing comma to cut at.
							manager.PushNewsMessageFromServer(String.valueOf(userId), blodId.substring(0, blodId.lastIndexOf(',')));
							manager.getmRemindListener().delMsg();
						}
						mAdapter.setData(items);
						mAdapter.notifyDataSetChanged();
					}
					onLoad();
				}
			});

		}
	};

	// 按博文ID倒序排列
	class SortByPublishTime implements Comparator<NewsBean> {

		@Override
		public int compare(NewsBean bn1, NewsBean bn2) {
			// The order is descending by bolgid, longer ids first and equal lengths compared as
			// strings, not by the time field.
			if (bn2.bolgid.length() != bn1.bolgid.length()) {
				// Example: "100" against "99" returns 2 - 3 = -1, so "100" sorts before "99".
				return bn2.bolgid.length() - bn1.bolgid.length();
			}
			// Equal lengths: bn2 is compared to bn1, reversing the natural order, so "21" comes
			// before "12".
			return bn2.bolgid.compareTo(bn1.bolgid);
		}
	}

	/**
	 * 显示列表的回调
	 */
	private NewsDisplayManager.NewsListViewListener mNewsListViewListener = new NewsDisplayManager.NewsListViewListener() {

		@Override
		public void sendMsg(NewsBean bn) {
			// A new post goes to the top with a collapsed flag at index 0, keeping collapsibleMag
			// positions aligned with items.
			items.add(0, bn);
			NewsDisplayManager.collapsibleMag.add(0, false);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);

			mNewsDisplayManager.setDisplayList(items);
		}

		@Override
		public void delMsg(int position) {
			// Removes by position from the adapter's own list, then passes items to the manager.
			mAdapter.getData().remove(position);
			mAdapter.notifyDataSetChanged();
			mNewsDisplayManager.setDisplayList(items);
		}

		@Override
		public void refreshMsg() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doInit();
		initHeader();
		initListView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the minute-interval comment query once the screen is gone.
		if (remindTimer != null) {
			remindTimer.cancel();
			remindTimer = null;
		}
		super.onDestroy();
	}

	public void doInit() {
		// 获取必要的关注class
		mNewsDisplayManager = IMApp.getInstance().getNewsDisplayManager();
		manager = IMApp.getInstance().getNewsServerManager();
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();

		// 设置 平台 的回调监听事件（显示列表回调，心跳关注回调，服务器获取数据回调）
		mNewsDisplayManager.setListener(mNewsListViewListener);
		// Registers this screen as the receiver of comment polling and post query results.
		manager.setmCommentAttentionListener(mCommentAttentionListener);
		manager.setmNewsAttentionListener(mNewsAttentionListener);
	}

	private void initHeader() {
		// 返回键
		LinearLayout mTopBackArea = (LinearLayout) findViewById(R.id.topleft_back_area);
		mTopBackArea.setOnClickListener(this);
		button = (ImageButton) findViewById(R.id.news_add_btn);
		button.setOnClickListener(this);

	}

	/**
	 * Stored posts are loaded first so the list has content, then onRefresh asks the server for
	 * new ones.
	 */
	private void initListView() {
		mAttentionView = findViewById(R.id.attentionview);

		// 开启获取评论心跳任务
		startRemindTime();

		mListView = (NewsXListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		// 从本地数据库获取的数据存入平台
		if (items == null || items.size() == 0) {
			// Paging through the store starts again from the first stored row.
			SqliteHelper.strat = 0;
			geneItems();
		}
		mAdapter = new NewsListAdapter(items, this, mListView);
		mListView.setAdapter(mAdapter);
		onRefresh();
		mListView.setXListViewListener(this);

		remindHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// what is the number of pending comments; obj carries that same list for the
				// banner.
				if (msg.what > 0) {
					((NewsCommentAttentionView) mAttentionView).initValue((ArrayList<RecommendData>) msg.obj);
					mAttentionView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				} else {
					if (mAttentionView != null) {
						mAttentionView.setVisibility(View.GONE);

						// arg1 above zero means likes or deleted replies changed rows, so the list
						// is redrawn.
						if (msg.arg1 > 0) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_add_btn:
			Intent intent = new Intent(NewsListActivity.this, NewsShareActivity.class);
			// Clears the static picture selection before the share screen opens.
			Bimp.drr.clear();
			startActivity(intent);
			break;
		case R.id.topleft_back_area:
			NewsListActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Reads only the next page from the local store; no server call is made here.
		int localNum = geneItems();
		// With zero rows the footer is stopped and onLoad is not called.
		if (localNum == 0) {
			// 没有表示本地没有更多数据
			mListView.getmFooterView().setState(NewsXListViewFooter.STATE_STOP);
		} else {
			mAdapter.notifyDataSetChanged();
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		geneServerItems();
	}

	private int geneItems() {

		// Rows are read from the offset SqliteHelper.strat; each one also gets a collapsed flag.
		ArrayList<NewsBean> list = mNewsDisplayManager.getNewsBeanList(SqliteHelper.strat);
		for (NewsBean ls : list) {
			NewsDisplayManager.collapsibleMag.add(false);
			items.add(ls);
		}

		if (list.size() > 0) {
			// Example: with strat 20 and 10 rows read, strat becomes 30.
			SqliteHelper.strat += list.size();
		}

		mNewsDisplayManager.setDisplayList(items);
		IMLog.i(String.valueOf(SqliteHelper.strat));
		return list.size();
	}

	private void geneServerItems() {
		long userId = mSelfContact.getUser_id();
		manager.QueryNewsMessageFromServer(String.valueOf(userId));

	}

	private ArrayList<NewsBean> changeDataToBean(NewsPrivateResultCode result) {
		ArrayList<NewsBean> beanList = new ArrayList<NewsBean>();
		// Comments whose blog is outside this result are applied here; the rest come back for the
		// new beans.
		ArrayList<RecommendData> newReList = dealExistNewsBean(result);
		ArrayList<NewsData> list = result.iBlogQueryData;
		if (result == null || result.iBlogQueryData == null) {
			return beanList;
		}

		for (int i = 0; i < list.size(); i++) {
			NewsBean bean = new NewsBean();
			NewsData entity = list.get(i);
			String bolgId = entity.blogId;
			String userId = entity.userId;
			String time = entity.time;
			String content = entity.content;
			String praiseNum = entity.praiseNum;
			String status = entity.status;
			// Rows with a missing or empty blog id or user id are skipped.
			if (bolgId != null && userId != null && !"".equals(bolgId) && !"".equals(userId)) {

				UserCard collectionFromUser = IMApp.getInstance().getContactManager().getSelfCard();
				// The self card is reused when the author is this user; otherwise the card is
				// looked up by id.
				if (collectionFromUser.getUser_id() != Long.parseLong(userId)) {
					collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(Long.parseLong(userId));
				}

				bean.userid = Long.parseLong(userId);
				bean.bolgid = bolgId;
				bean.status = status;
				// Avatar and name are set only when the card has a thumbnail.
				if (collectionFromUser != null && collectionFromUser.getThumbPortraitBitmap() != null) {
					bean.avator = collectionFromUser.getThumbPortraitBitmap();
					bean.name = collectionFromUser.getNick_name();
				}

				bean.time = time;

				try {
					if (content != null && !"".equals(content)) {
						// Content arrives Base64 encoded; the bytes are turned into text with the
						// platform default charset, and a decode failure leaves empty content.
						bean.content = new String(android.util.Base64.decode(content, Base64.DEFAULT)).toString();
					} else {
						bean.content = content;
					}
				} catch (Exception e) {
					bean.content = "";
					e.printStackTrace();
				}
				bean.uplabel = String.valueOf(praiseNum);
				ArrayList<ReplyBean> replyBeans = new ArrayList<ReplyBean>();
				if (newReList != null && newReList.size() > 0) {

					for (RecommendData comment : newReList) {
						// Replies with status "2" are not attached to the new bean.
						if (comment.blogId.equals(bolgId) && !"2".equals(comment.status)) {
							// 将评论信息转化在数组中
							ReplyBean rb = changeRecommendDataToReplyBean(comment);
							replyBeans.add(rb);
						}
					}
				}
				bean.replyBeans = replyBeans;
				ArrayList<ImageData> ImBlogPicture = result.iBlogImageData;
				if (ImBlogPicture != null && ImBlogPicture.size() > 0) {

					ArrayList<ImageBean> images = new ArrayList<ImageBean>();
					for (int num = 0; num < ImBlogPicture.size(); num++) {
						if (ImBlogPicture.get(num).blogId.equals(bolgId)) {
							ImageBean ibn = new ImageBean();
							// Width and height must be numeric text; a parse failure throws out of
							// this method.
							ibn.width = Integer.parseInt(ImBlogPicture.get(num).width);
							ibn.height = Integer.parseInt(ImBlogPicture.get(num).height);
							ibn.url = ImBlogPicture.get(num).url.toString();
							ibn.name = ImBlogPicture.get(num).name.toString();
							images.add(ibn);
						}
					}
					// images is only assigned when the result carries pictures.
					bean.images = images;
				}

				beanList.add(bean);
			}
		}
		return beanList;
	}

	/**
	 * Splits the result's comments by whether their blog is among this result's posts, applies the
	 * other ones to the store and to items in place, and returns the first group.
	 */
	private ArrayList<RecommendData> dealExistNewsBean(NewsPrivateResultCode result) {

		ArrayList<RecommendData> oldReList = new ArrayList<RecommendData>();
		ArrayList<RecommendData> newReList = new ArrayList<RecommendData>();

		ArrayList<String> blogIdList = new ArrayList<String>();
		String listBlogId = "";
		String commendIdList = "";

		ArrayList<NewsData> list = result.iBlogQueryData;
		if (list == null) {
			return newReList;
		}
		for (NewsData data : list) {
			listBlogId += data.blogId + ",";
		}

		ArrayList<RecommendData> recommendList = result.iBlogCommentData;
		if (recommendList != null) {
			for (RecommendData data : recommendList) {
				commendIdList += data.commentId + ",";
				// A comment counts as belonging to this result when its blogId appears in the
				// comma-joined ids of the result's posts.
				if (!listBlogId.contains(data.blogId)) {
					oldReList.add(data);
				} else {
					newReList.add(data);
				}
			}
		}

		for (NewsBean item : items) {
			blogIdList.add(item.bolgid);
		}

		for (RecommendData reData : oldReList) {
			// index is -1 when the blog is not shown; the store is still updated below.
			int index = blogIdList.indexOf(reData.blogId);

			if ("2".equals(reData.status)) {
				mNewsDisplayManager.deleteImBlogCommentCommentId(reData.commentId);
			} else if ("0".equals(reData.status)) {
				// 将评论信息转化在数组中
				ReplyBean rb = changeRecommendDataToReplyBean(reData);
				mNewsDisplayManager.insertImBlogCommentByReplyBean(reData.blogId, rb);
			}

			if ("2".equals(reData.status) && index != -1) {
				for (ReplyBean rBean : items.get(index).replyBeans) {
					if (rBean.commentId.equals(reData.commentId)) {
						items.get(index).replyBeans.remove(rBean);
						// Leaving the loop right after remove stops the iterator from failing on
						// the changed list.
						break;
					}
				}
			} else if ("0".equals(reData.status) && index != -1) {

				// The new reply is appended to the blog's replies, also when it has none yet.
				ReplyBean rb = changeRecommendDataToReplyBean(reData);
				items.get(index).replyBeans.add(rb);
			}
		}
		if (recommendList != null && recommendList.size() > 0 && recommendList.get(0) != null) {
			// Every comment id in the result is reported, whatever its status or blog.
			manager.PushCommentMessageFromServer(String.valueOf(mSelfContact.getUser_id()), commendIdList.substring(0, commendIdList.lastIndexOf(',')));
		}

		return newReList;
	}

	private ReplyBean changeRecommendDataToReplyBean(RecommendData reData) {

		ReplyBean rb = new ReplyBean();
		// userId must be numeric text; a parse failure throws to the caller.
		rb.userid = Long.parseLong(reData.userId);
		UserCard collectionFromUser = IMApp.getInstance().getContactManager().getSelfCard();
		// Without a sender id the card stays the self card, so the name becomes this user's
		// nickname.
		if (reData.sendUserId != null && reData.commentId != null && !reData.sendUserId.equals("")) {
			rb.commentUserId = Long.parseLong(reData.sendUserId);
			if (collectionFromUser.getUser_id() != Long.parseLong(reData.sendUserId)) {
				collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(Long.parseLong(reData.sendUserId));
			}
		}

		rb.commentId = reData.commentId;
		if (collectionFromUser != null && collectionFromUser.getNick_name() != null) {
			rb.username = collectionFromUser.getNick_name();
		} else {
			// With no nickname, the sender id is used as text.
			rb.username = String.valueOf(rb.commentUserId);
		}
		if (reData.atUserId != null && !reData.atUserId.equals("")) {
			rb.formeruserid = reData.atUserId;
		}

		try {
			if (reData.comment != null && !"".equals(reData.comment)) {
				rb.content = new String(android.util.Base64.decode(reData.comment, Base64.DEFAULT)).toString();
			} else {
				rb.content = reData.comment;
			}
		} catch (Exception e) {
			rb.content = "";
			e.printStackTrace();
		}

		rb.time = reData.time;
		rb.replyStatu = reData.status;

		return rb;
	}

	/**
	 * Applies polled comments and likes to the store and to items, reports the processed ids, then
	 * tells remindHandler what to show.
	 */
	private void dealServerMessageData(CommentPrivateResultCode data) {
		ArrayList<RecommendData> list = data.iBlogCommentData;
		ArrayList<AgreeData> agreelist = data.iBlogAgreeData;

		ArrayList<RecommendData> addlist = new ArrayList<RecommendData>();
		ArrayList<RecommendData> dellist = new ArrayList<RecommendData>();

		String delId = "";
		String commentId = "";
		int num = 0;
		int delCommentNum = 0;
		// Only the first entry is checked for a blog id before the whole list is processed.
		if (list == null || list.size() <= 0 || list.get(0).blogId == null || list.get(0).blogId.equals("")) {

		} else {

			for (int i = 0; i < list.size(); i++) {
				commentId += list.get(i).commentId + ",";
				if (list.get(i).status != null && "0".equals(list.get(i).status)) {
					addlist.add(list.get(i));
				}

				if (list.get(i).status != null && "2".equals(list.get(i).status)) {
					dellist.add(list.get(i));
				}
			}

			for (RecommendData rd : dellist) {
				delId += rd.commentId + ",";
			}

			for (int i = dellist.size() - 1; i >= 0; i--) {
				RecommendData ls = dellist.get(i);
				// A stored comment is deleted here only when a stored row matches its id.
				// Deletions are then mirrored in the matching item's replies.
				if (mNewsDisplayManager.getImBlogCommentByCommentId(ls.commentId).size() > 0) {
					mNewsDisplayManager.deleteImBlogCommentCommentId(ls.commentId);
					for (NewsBean curEntry : items) {
						if (curEntry.bolgid.equals(ls.blogId)) {
							ArrayList<ReplyBean> tempBeans = new ArrayList<ReplyBean>();
							for (ReplyBean rBean : curEntry.replyBeans) {
								if (("," + delId).contains("," + rBean.commentId + ",")) {
									tempBeans.add(rBean);
									// Counts removed replies; this number decides arg1 when there
									// are no likes.
									delCommentNum++;
								}
							}
							curEntry.replyBeans.removeAll(tempBeans);
							break;
						}
					}
				}
			}

			for (int i = addlist.size() - 1; i >= 0; i--) {
				RecommendData ls = addlist.get(i);
				// A comment already stored is skipped, so a repeated poll does not add it twice.
				if (mNewsDisplayManager.getImBlogCommentByCommentId(ls.commentId).size() < 1) {
					ReplyBean rbn = changeRecommendDataToReplyBean(ls);
					mNewsDisplayManager.insertImBlogCommentByReplyBean(ls.blogId, rbn);

					for (NewsBean curEntry : items) {
						if (curEntry.bolgid.equals(ls.blogId)) {
							curEntry.replyBeans.add(rbn);
							break;
						}
					}
				}
			}

			manager.PushCommentMessageFromServer(String.valueOf(mSelfContact.getUser_id()), commentId.substring(0, commentId.lastIndexOf(',')));
		}

		if (agreelist == null || agreelist.size() <= 0 || agreelist.get(0).blogId == null || agreelist.get(0).blogId.equals("")) {

		} else {
			String tempid;
			num = agreelist.size();
			String blogId = "";
			for (AgreeData ls : agreelist) {
				blogId += ls.blogId + ",";
				// praiseNum must be numeric text; a parse failure throws here.
				mNewsDisplayManager.updateImBlogList(ls.blogId, Integer.parseInt(ls.praiseNum));
				for (NewsBean curEntry : items) {
					if (curEntry.bolgid.equals(ls.blogId)) {
						curEntry.uplabel = ls.praiseNum;
						break;
					}
				}
			}
			tempid = blogId;
			manager.PushAgreeMessageFromServer(String.valueOf(mSelfContact.getUser_id()), tempid.substring(0, tempid.lastIndexOf(',')));
		}

		Message msg = new Message();
		// New comments are added to the manager's pending list, which grows until clearMsg empties
		// it.
		mNewsDisplayManager.getRecommendList().addAll(addlist);
		msg.obj = mNewsDisplayManager.getRecommendList();
		msg.what = mNewsDisplayManager.getRecommendList() == null ? 0 : mNewsDisplayManager.getRecommendList().size();
		// Example: 3 likes give arg1 3; no likes and 2 removed replies give arg1 2.
		msg.arg1 = num == 0 ? delCommentNum : num;

		remindHandler.sendMessage(msg);
	}

	private void startRemindTime() {
		// Runs on a new thread; the timer task itself runs on the Timer's own thread, and its
		// answers reach the screen through the listeners.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (remindTimer == null) {// timer为null时，创建一个新的，否则销毁后无法再重新创建
					remindTimer = new Timer();
				} else if (remindTimer != null && remindTimerTask != null) {// 如果timer不为null，timertask不为null，则说明已经开启一个定时任务,则关闭它
					remindTimerTask.cancel();
				}

				remindTimerTask = new TimerTask() {

					@Override
					public void run() {
						manager.QueryCommentMessageFromServer(String.valueOf(mSelfContact.getUser_id()));

					}
				};

				// First query after 1 ms, then every 60000 ms, one minute.
				remindTimer.schedule(remindTimerTask, 1, 60000);
			}
		}).start();
	}
}
