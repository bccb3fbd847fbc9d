/*
 * Shows a feed of posts in a pull-to-refresh list, fills it page by page from local storage, and
 * then merges in server updates. A pull-down asks the server manager for posts. The news callback
 * sorts the returned beans by status into inserts and deletions, applies them to both the shared
 * items list and the store, sorts the list, sends the ids back to the server and then queries
 * comments. The comment callback changes reply lists and like counts in place and posts to
 * remindHandler, which shows or hides the attention view. The items list is shared by the adapter
 * and the display manager, and SqliteHelper.strat holds the local paging offset.
 */
package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ImBlogEntity;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.NewsDisplayManager;
import com.icbc.im.manager.NewsServerManager;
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
import com.icbc.im.utils.lang.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own list listener: onRefresh handles the pull-down header and onLoadMore handles the
 * footer.
 */
public class NewsListFragment extends Fragment implements
		NewsXListView.IXListViewListener {

	protected Context mContext;

	protected NewsDisplayManager mNewsDisplayManager;

	protected NewsServerManager manager;

	protected NewsListAdapter mAdapter;

	/**
	 * The adapter receives this exact list in onCreateView and setData, and the display manager
	 * receives it through setDisplayList. After items is reassigned, both must be given the new
	 * list again.
	 */
	ArrayList<NewsBean> items = new ArrayList<NewsBean>();

	protected NewsXListView mListView;

	private UserCard mSelfContact;

	/**
	 * Cast to NewsCommentAttentionView inside remindHandler. It is shown when related comments are
	 * pending.
	 */
	protected View mAttentionView;

	View mTopView;

	private Handler mHandler;

	/**
	 * Runs 500 ms after the view is created. It starts a refresh when the red view flag is set,
	 * when no server result has arrived yet (lastUpdateTime is 0), or when
	 * TimeUtils.compareDateDiff is true for the last update against a 5 * 60 * 1000 = 300000 ms
	 * window.
	 */
	Runnable mInitRunnable = new Runnable() {
		@Override
		public void run() {
			if (NewsServerManager.isRedView() || lastUpdateTime == 0
					|| TimeUtils.compareDateDiff(lastUpdateTime, 5 * 60 * 1000))
				mListView.startRefresh();
		}
	};

	/**
	 * Bound to the thread that runs onCreateView, which is the UI thread. A positive what holds
	 * the number of pending related comments, and obj holds their list. Otherwise the attention
	 * view is hidden, and a positive arg1 means item data changed and the list must be redrawn.
	 */
	private Handler remindHandler;
	private Timer remindTimer;
	private TimerTask remindTimerTask;
	/**
	 * Receives comment and like results. clearMsg empties the display manager's shared recommend
	 * list and sends what 0 with arg1 0, which hides the attention view without redrawing the
	 * list.
	 */
	private NewsServerManager.NewsCommentAttentionListener mCommentAttentionListener = new NewsServerManager.NewsCommentAttentionListener() {

		@Override
		public void clearMsg() {
			if (getActivity() == null) {
				return;
			}

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					mNewsDisplayManager.getRecommendList().clear();
					msg.what = 0;
					msg.arg1 = 0;
					remindHandler.sendMessage(msg);
				}
			});

		}

		@Override
		public void sendMsg(final CommentPrivateResultCode data) {
			// Returns early when the fragment is detached, because the work needs the activity's
			// UI thread.
			if (getActivity() == null) {
				return;
			}

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// This is the only place stopRefresh is called, so a pull-down header stays
					// open until a comment result arrives.
					dealServerMessageData(data);
					NewsServerManager.setRefreshComment(false);
					stopRefresh();
				}

			});
		}
	};
	/**
	 * Stays 0 until the first news result is handled, which makes mInitRunnable always refresh on
	 * the first view.
	 */
	long lastUpdateTime;

	/**
	 * Callbacks from the display manager. sendMsg puts a bean at the front of the list and hands
	 * the list back. delMsg removes an entry by adapter position from the adapter's list, which is
	 * items while the two share a reference. refreshMsg redraws the list and scrolls to the top.
	 */
	private NewsDisplayManager.NewsListViewListener mNewsListViewListener = new NewsDisplayManager.NewsListViewListener() {

		@Override
		public void sendMsg(NewsBean bn) {
			items.add(0, bn);
			mAdapter.notifyDataSetChanged();
			mNewsDisplayManager.setDisplayList(items);
			if (items.size() > 0) {
				// Clears the list background once any item exists. The same check is repeated
				// after every change to the list.
				mListView.setBackgroundDrawable(null);
			}
		}

		@Override
		public void delMsg(int position) {
			mAdapter.getData().remove(position);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void refreshMsg() {
			if (getActivity() == null) {
				return;
			}
			
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					// The selection is posted so it runs after the list has laid out the data it
					// was just told about.
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.setSelection(0);
						}
					});
				}
			});
			
		}
	};

	private NewsServerManager.NewsAttentionListener mNewsAttentionListener = new NewsServerManager.NewsAttentionListener() {

		@Override
		public void sendMsg(final NewsPrivateResultCode result) {
			if (getActivity() == null) {
				return;
			}
			
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// When the query data is null, the merge is skipped. The flags, the timestamp
					// and the comment query that follow still run.
					if (result.iBlogQueryData != null) {
						long userId = mSelfContact.getUser_id();
						ArrayList<NewsBean> beanaList = changeDataToBean(result);
						ArrayList<NewsBean> addList = new ArrayList<NewsBean>();
						ArrayList<NewsBean> delList = new ArrayList<NewsBean>();
						for (NewsBean lst : beanaList) {
							// Beans whose status is neither "0" nor "2" are left out of the merge,
							// but their ids are still sent back in blodId below.
							if (lst.status != null && "0".equals(lst.status)) {
								addList.add(lst);
							}
							if (lst.status != null && "2".equals(lst.status)) {
								delList.add(lst);
							}
						}
						// Status "2" marks a deletion. Any item whose id is listed in the
						// comma-joined delete string is dropped, both here and in the store.
						if (delList.size() > 0) {
							ArrayList<NewsBean> tempList = new ArrayList<NewsBean>();
							String delId = "";
							for (NewsBean bn : delList) {
								delId = delId + bn.bolgid + ",";
							}
							for (NewsBean item : items) {
								// Example: deleted ids 12 and 15 give delId "12,15,", which is
								// searched as ",12,15,". Item 15 matches ",15," and is dropped.
								// Item 5 looks for ",5," and is kept, because the commas stop a
								// match inside "15".
								if (!("," + delId).contains("," + item.bolgid + ",")) {
									tempList.add(item);
								}
							}
							// From here items is a new list. The adapter keeps the old one until
							// setData runs below.
							items = tempList;
							mNewsDisplayManager.deleteNewsBeanList(delList);
						}
						if (addList.size() > 0) {
							// After the store insert, each added bean is swapped for the stored
							// copy found by its blog id. If the lookup throws or finds nothing,
							// the bean built from the server data is kept.
							mNewsDisplayManager.insertNewsBeanList(addList);
							for (int i = 0; i < addList.size(); i++) {
								try {
									ArrayList<NewsBean> beanList = mNewsDisplayManager
											.getNewsBeanByblogId(addList.get(i).bolgid);
									if (beanList.size() > 0) {
										addList.set(i, beanList.get(0));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The beans are put at the front, and the sort then decides the final
							// order, so where they were inserted has no effect.
							items.addAll(0, addList);
							Collections.sort(items, new SortByPublishTime());
						}
						if (beanaList != null && beanaList.size() > 0
								&& beanaList.get(0) != null) {
							// The paging offset for local reads becomes the merged list size,
							// which already holds this batch's new beans.
							SqliteHelper.strat = items.size();
							String blodId = "";
							for (NewsBean bn : beanaList) {
								blodId = blodId + bn.bolgid + ",";
							}
							mNewsDisplayManager.setDisplayList(items);
							// The id string "a,b," has its last comma cut to give "a,b". The size
							// check above makes sure at least one id and one comma exist before
							// substring runs.
							manager.PushNewsMessageFromServer(String
									.valueOf(userId),
									blodId.substring(0, blodId.lastIndexOf(',')));
							manager.getmRemindListener().delMsg();
						}
						mAdapter.setData(items);
						mAdapter.notifyDataSetChanged();
					}
					if (items.size() > 0) {
						mListView.setBackgroundDrawable(null);
					}

					// The comment query is made only after the posts are merged, so comment
					// results can find their blogs in items.
					NewsServerManager.setRefreshNews(false);
					NewsServerManager.setRedView(false);
					lastUpdateTime = new Date().getTime();
					manager.QueryCommentMessageFromServer(
							String.valueOf(mSelfContact.getUser_id()));
				}
			});
		}
		
	};

	/**
	 * Gets the shared managers and registers the display and news listeners. The comment listener
	 * is registered in onCreateView instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNewsDisplayManager = IMApp.getInstance().getNewsDisplayManager();
		manager = IMApp.getInstance().getNewsServerManager();
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		mNewsDisplayManager.setListener(mNewsListViewListener);
		manager.setmNewsAttentionListener(mNewsAttentionListener);
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mTopView = inflater.inflate(R.layout.activity_news_list, container,
				false);

		mAttentionView = mTopView.findViewById(R.id.attentionview);
		IMApp.getInstance().getNewsServerManager()
				.setmCommentAttentionListener(mCommentAttentionListener);

		mListView = (NewsXListView) mTopView.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		
		// Local rows are loaded only when items is empty. A recreated view keeps the existing
		// list, and the offset is reset to 0 so reading starts at the first stored row.
		if (items == null || items.size() == 0) {
			SqliteHelper.strat = 0;
			geneItems();
		}
		mAdapter = new NewsListAdapter(items, getActivity(), mListView);
		mListView.setAdapter(mAdapter);
		if (items.size() > 0) {
			mListView.setBackgroundDrawable(null);
		}

		mListView.setXListViewListener(this);
		remindHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what > 0) {
					((NewsCommentAttentionView) mAttentionView)
							.initValue((ArrayList<RecommendData>) msg.obj);
					mAttentionView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				} else {
					if (mAttentionView != null) {
						mAttentionView.setVisibility(View.GONE);
						if (msg.arg1 > 0) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		};
		
		// The pending run is removed first, so creating the view again does not schedule two
		// initial checks.
		mHandler.removeCallbacks(mInitRunnable);
		mHandler.postDelayed(mInitRunnable, 500);

		return mTopView;
	}

	@Override
	public void onRefresh() {
		// Only starts the server query. The header is stopped later from the comment callback.
		geneServerItems();
	}

	/**
	 * 从服务器查询动态(联网)
	 */
	private void geneServerItems() {
		long userId = mSelfContact.getUser_id();
		manager.QueryNewsMessageFromServer(String.valueOf(userId));
	}

	/**
	 * 查询本地记录
	 */
	private int geneItems() {
		// Reads one page starting at SqliteHelper.strat, appends it to items and moves the offset
		// forward by the number of rows read. Example: with strat at 0 and 20 rows returned, strat
		// becomes 20 and the next call reads from row 20. It returns 0 when no more rows exist.
		ArrayList<NewsBean> list = mNewsDisplayManager
				.getNewsBeanList(SqliteHelper.strat);
		for (NewsBean ls : list) {
			items.add(ls);
		}
		if (list.size() > 0) {
			SqliteHelper.strat += list.size();
		}

		mNewsDisplayManager.setDisplayList(items);
		IMLog.i(String.valueOf(SqliteHelper.strat));
		return list.size();
	}

	@Override
	public void onLoadMore() {
		// An empty page sets the footer to STATE_STOP and does not call stopLoadMore. Otherwise
		// the list is redrawn and loading ends.
		int localNum = geneItems();
		if (localNum == 0) {
			mListView.getmFooterView().setState(NewsXListViewFooter.STATE_STOP);
		} else {
			mAdapter.notifyDataSetChanged();
			stopLoadMore();
		}
	}

	/**
	 * 停止刷新和刷新时间的更新
	 */
	private void stopRefresh() {
		mListView.stopRefresh();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date()).toString();
		// In the "yyyy-MM-dd HH:mm:ss" text, characters 10 to 15 are " HH:mm". At 14:05:30 the
		// label becomes the fixed prefix followed by " 14:05".
		mListView.setRefreshTime("今天 " + time.substring(10, 16));
		mListView.post(new Runnable() {
			
			@Override
			public void run() {
				mListView.setSelection(0);
			}
		});
	}

	/**
	 * 停止加载刷新
	 */
	private void stopLoadMore() {
		mListView.stopLoadMore();
	}

	/**
	 * Turns server rows into NewsBean objects. Rows with a null or empty blog id or user id are
	 * skipped. A user id that is not a number makes Long.parseLong throw out of this method.
	 */
	private ArrayList<NewsBean> changeDataToBean(NewsPrivateResultCode result) {
		ArrayList<NewsBean> beanList = new ArrayList<NewsBean>();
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
			String linkMsg = entity.linkMsg;
			String linkUrl = entity.linkUrl;
			String pictures = entity.pictures;
			String shareSource = entity.shareSource;
			if (bolgId == null || userId == null || "".equals(bolgId)
					|| "".equals(userId)) {
				continue;
			}
			UserCard collectionFromUser = IMApp.getInstance()
					.getContactManager().getSelfCard();
			if (collectionFromUser.getUser_id() != Long.parseLong(userId))
				collectionFromUser = IMApp.getInstance().getContactManager()
						.findUserCardById(Long.parseLong(userId));
			bean.userid = Long.parseLong(userId);
			bean.bolgid = bolgId;
			bean.status = status;
			// Avatar and name are both set only when the author's card has a thumbnail bitmap.
			// Otherwise both stay unset.
			if (collectionFromUser != null) {
				if (collectionFromUser.getThumbPortraitBitmap() != null) {
					bean.avator = collectionFromUser.getThumbPortraitBitmap();
					bean.name = collectionFromUser.getNick_name();
				}
			}
			bean.time = time;
			// Content is Base64-decoded with the platform default charset. If decoding throws, the
			// content becomes "" and the bean is still added.
			try {
				if (content != null && !"".equals(content))
					bean.content = new String(Base64.decode(content,
							Base64.DEFAULT)).toString();
				else
					bean.content = content;
			} catch (Exception e) {
				bean.content = "";
				e.printStackTrace();
			}
			bean.uplabel = String.valueOf(praiseNum);
			bean.pinlink = pictures;
			bean.linkmsg = linkMsg == null ? null : new String(
					Base64.decode(linkMsg, Base64.DEFAULT)).toString();
			bean.actlink = linkUrl;
			bean.shareSource = shareSource;
			ArrayList<ImageData> ImBlogPicture = result.iBlogImageData;

			// Images come from one flat list for the whole result and are matched to this post by
			// blogId. Width and height are read with Integer.parseInt.
			if (ImBlogPicture != null && ImBlogPicture.size() > 0) {
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				for (int num = 0; num < ImBlogPicture.size(); num++) {
					if (ImBlogPicture.get(num).blogId.equals(bolgId)) {
						ImageBean ibn = new ImageBean();
						ibn.width = Integer.parseInt(ImBlogPicture.get(num).width);
						ibn.height = Integer.parseInt(ImBlogPicture.get(num).height);
						ibn.url = ImBlogPicture.get(num).url.toString();
						ibn.name = ImBlogPicture.get(num).name.toString();
						images.add(ibn);
					}
				}
				bean.images = images;
			}
			beanList.add(bean);
		}
		return beanList;
	}

	/**
	 * Comments whose blog is not in this batch are applied at once to the store and to the replies
	 * of any matching entry in items: status "2" deletes and "0" inserts. Comments whose blog is
	 * in the batch are returned. Every comment id is sent back to the server.
	 */
	private ArrayList<RecommendData> dealExistNewsBean(
			NewsPrivateResultCode result) {
		// 存放不属于本次查询动态的评论
		ArrayList<RecommendData> oldReList = new ArrayList<RecommendData>();
		// 存放属于本次查询动态的评论
		ArrayList<RecommendData> newReList = new ArrayList<RecommendData>();
		// 临时变量,存放blog_id
		ArrayList<String> blogIdList = new ArrayList<String>();
		String listBlogId = "";
		String commendIdList = "";
		ArrayList<NewsData> list = result.iBlogQueryData;
		if (list == null) {
			return newReList;
		}
		for (NewsData data : list) {
			listBlogId = listBlogId + data.blogId + ",";
		}
		ArrayList<RecommendData> recommendList = result.iBlogCommentData;
		int index;
		for (RecommendData data : recommendList) {
			commendIdList = commendIdList + data.commentId + ",";
			if (!listBlogId.contains(data.blogId)) {
				oldReList.add(data);
				continue;
			}
			newReList.add(data);
		}
		for (NewsBean item : items) {
			blogIdList.add(item.bolgid);
		}
		for (RecommendData reData : oldReList) {
			index = blogIdList.indexOf(reData.blogId);
			if ("2".equals(reData.status)) {
				mNewsDisplayManager.deleteImBlogCommentCommentId(reData.commentId);
			} else if ("0".equals(reData.status)) {
				ReplyBean rb = this.changeRecommendDataToReplyBean(reData);
				mNewsDisplayManager.insertImBlogCommentByReplyBean(reData.blogId, rb);
			}

			if ("2".equals(reData.status) && index != -1) {
				// Only the first reply with a matching id is removed. The loop stops right after
				// removing it, so iteration does not go on over the changed list.
				for (ReplyBean rBean : items.get(index).replyBeans) {
					if (rBean.commentId.equals(reData.commentId)) {
						items.get(index).replyBeans.remove(rBean);
						break;
					}
				}
			} else if ("0".equals(reData.status) && index != -1) {
				ReplyBean rb = this.changeRecommendDataToReplyBean(reData);
				items.get(index).replyBeans.add(rb);
			}
		}
		if (recommendList != null && recommendList.size() > 0
				&& recommendList.get(0) != null) {
			manager.PushCommentMessageFromServer(
					String.valueOf(mSelfContact.getUser_id()),
					commendIdList.substring(0, commendIdList.lastIndexOf(',')));
		}
		return newReList;
	}

	/**
	 * The sender's card gives the display name. When sendUserId is null or empty, or commentId is
	 * null, the own card is kept, so the name is the own nickname and commentUserId stays 0.
	 */
	private ReplyBean changeRecommendDataToReplyBean(RecommendData reData) {
		ReplyBean rb = new ReplyBean();
		rb.userid = Long.parseLong(reData.userId);
		UserCard collectionFromUser = IMApp.getInstance().getContactManager()
				.getSelfCard();
		if (reData.sendUserId != null && reData.commentId != null
				&& !reData.sendUserId.equals("")) {
			rb.commentUserId = Long.parseLong(reData.sendUserId);
			if (collectionFromUser.getUser_id() != Long
					.parseLong(reData.sendUserId))
				collectionFromUser = IMApp
						.getInstance()
						.getContactManager()
						.findUserCardById(
								Long.parseLong(reData.sendUserId));
		}
		rb.commentId = reData.commentId;
		// With no card or no nickname, the name falls back to the numeric sender id, which can be
		// 0.
		if (collectionFromUser != null
				&& collectionFromUser.getNick_name() != null)
			rb.username = collectionFromUser != null ? collectionFromUser
					.getNick_name() : String.valueOf(rb.commentUserId);
		else
			rb.username = String.valueOf(rb.commentUserId);
		if (reData.atUserId != null && !reData.atUserId.equals("")) {
			rb.formeruserid = reData.atUserId;
		}
		try {
			if (reData.comment != null && !"".equals(reData.comment))
				rb.content = new String(Base64.decode(reData.comment,
						Base64.DEFAULT)).toString();
			else
				rb.content = reData.comment;
		} catch (Exception e) {
			rb.content = "";
			e.printStackTrace();
		}
		rb.time = reData.time;
		rb.replyStatu = reData.status;
		return rb;
	}

	/**
	 * Applies comment and like changes to the store and to items, sends the handled ids back to
	 * the server, and then tells remindHandler how many related comments are pending and whether
	 * anything changed. Comments are handled only when the first one has a non-empty blogId, and
	 * likes follow the same rule.
	 */
	private void dealServerMessageData(CommentPrivateResultCode data) {
		ArrayList<RecommendData> list = data.iBlogCommentData;
		ArrayList<AgreeData> agreelist = data.iBlogAgreeData;

		ArrayList<RecommendData> addlist = new ArrayList<RecommendData>();
		ArrayList<RecommendData> dellist = new ArrayList<RecommendData>();

		ArrayList<RecommendData> relatedList = new ArrayList<RecommendData>();

		String delId = "";
		String commentId = "";
		int delCommentNum = 0;// 记录评论删除个数
		int i;
		if (list != null && list.size() > 0 && list.get(0).blogId != null
				&& !list.get(0).blogId.equals("")) {
			for (i = 0; i < list.size(); i++) {
				commentId = commentId + list.get(i).commentId + ",";
				if (list.get(i).status != null && "0".equals(list.get(i).status))
					addlist.add(list.get(i));
				if (list.get(i).status != null && "2".equals(list.get(i).status))
					dellist.add(list.get(i));
			}
			for (RecommendData rd : dellist) {
				delId = delId + rd.commentId + ",";
			}
			// 循环评论表
			for (i = dellist.size() - 1; i >= 0; i--) {
				RecommendData ls = dellist.get(i);
				// A deletion counts only if the comment is stored. Every reply of that blog whose
				// id is listed in delId is removed and counted in delCommentNum.
				if (mNewsDisplayManager.getImBlogCommentByCommentId(ls.commentId).size() > 0) {
					mNewsDisplayManager.deleteImBlogCommentCommentId(ls.commentId);
					loop: for (NewsBean curEntry : items) {
						if (curEntry.bolgid.equals(ls.blogId)) {
							ArrayList<ReplyBean> tempBeans = new ArrayList<ReplyBean>();
							for (ReplyBean rBean : curEntry.replyBeans) {
								// delId lists every deletion in the batch, so one pass can remove
								// several replies of this blog. Each removed reply adds one to
								// delCommentNum.
								if (("," + delId).contains("," + rBean.commentId + ",")) {
									tempBeans.add(rBean);
									delCommentNum++;
								}
							}
							curEntry.replyBeans.removeAll(tempBeans);
							break loop;
						}
					}
				}
			}

			for (i = addlist.size() - 1; i >= 0; i--) {
				RecommendData ls = addlist.get(i);
				if (mNewsDisplayManager.getImBlogCommentByCommentId(ls.commentId).size() < 1) {
					ReplyBean rbn = this.changeRecommendDataToReplyBean(ls);
					mNewsDisplayManager.insertImBlogCommentByReplyBean(ls.blogId, rbn);
					loop: for (NewsBean curEntry : items) {
						if (curEntry.bolgid.equals(ls.blogId)) {
							ArrayList<ReplyBean> tempBeans = new ArrayList<ReplyBean>();
							tempBeans.add(rbn);
							curEntry.replyBeans.addAll(tempBeans);
							break loop;
						}
					}
				}
			}
			manager.PushCommentMessageFromServer(
					String.valueOf(mSelfContact.getUser_id()),
					commentId.substring(0, commentId.lastIndexOf(',')));
		}
		int num = 0;
		// 循环点赞表
		if (agreelist != null && agreelist.size() > 0
				&& agreelist.get(0).blogId != null
				&& !agreelist.get(0).blogId.equals("")) {
			num = agreelist.size();
			String blogId = "";
			for (AgreeData ls : agreelist) {
				blogId = blogId + ls.blogId + ",";
				// The stored like count and the first item with this blog id are both updated.
				// praiseNum must parse as an int.
				mNewsDisplayManager.updateImBlogList(ls.blogId,
						Integer.parseInt(ls.praiseNum));
				for (NewsBean curEntry : items) {
					if (curEntry.bolgid.equals(ls.blogId)) {
						curEntry.uplabel = ls.praiseNum;
						break;
					}
				}
			}
			String tempid = blogId;
			manager.PushAgreeMessageFromServer(
					String.valueOf(mSelfContact.getUser_id()),
					tempid.substring(0, tempid.lastIndexOf(',')));
		}

		Message msg = new Message();

		// With S as the own id, an added comment is related when userId is S and sendUserId is not
		// S. When neither field is S, it is related if any stored comment on that blog has
		// commentUserId S. All other cases are ignored.
		for (RecommendData addData : addlist) {
			if (addData.userId
					.equals(String.valueOf(mSelfContact.getUser_id()))
					&& String.valueOf(mSelfContact.getUser_id())
							.equals(addData.sendUserId)) {

			} else if (addData.userId.equals(String.valueOf(mSelfContact
					.getUser_id()))
					&& !String.valueOf(mSelfContact.getUser_id())
							.equals(addData.sendUserId)) {
				relatedList.add(addData);
			} else if (!addData.userId.equals(String.valueOf(mSelfContact
					.getUser_id()))
					&& String.valueOf(mSelfContact.getUser_id())
							.equals(addData.sendUserId)) {

			} else if (addData.userId.equals(String.valueOf(mSelfContact
					.getUser_id()))
					|| String.valueOf(mSelfContact.getUser_id())
							.equals(addData.sendUserId)) {

			} else {
				ArrayList<ImBlogEntity> ImBlogComment = mNewsDisplayManager
						.getImBlogCommentByBlogId(addData.blogId);
				for (ImBlogEntity entity : ImBlogComment) {
					if (entity.getCommentUserId().equals(
							String.valueOf(mSelfContact.getUser_id()))) {
						relatedList.add(addData);
						break;
					}
				}
			}
		}

		// The recommend list grows with each call until clearMsg empties it, so what counts every
		// related comment received since then.
		mNewsDisplayManager.getRecommendList().addAll(relatedList);
		msg.obj = mNewsDisplayManager.getRecommendList();
		msg.what = mNewsDisplayManager.getRecommendList() == null ? 0
				: mNewsDisplayManager.getRecommendList().size();

		// arg1 is the number of added comments. If none were added, it falls back to the like
		// count, and then to the number of deleted replies. Example: 0 added, 3 likes and 2
		// deletions give 3.
		msg.arg1 = addlist.size();
		if (msg.arg1 == 0) {
			msg.arg1 = num != 0 ? num : delCommentNum;
		}

		remindHandler.sendMessage(msg);
	}

	/**
	 * Sets up the comment query on mHandler. It reuses the Timer and cancels any earlier task, so
	 * calling onResume again still leaves one task. The first query runs after 60000 ms and then
	 * every 60000 ms on the timer's thread.
	 */
	private void startRemindTime() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 每1分钟执行一次
				if (remindTimer == null) {
					remindTimer = new Timer();
				} else {
					if (remindTimer != null && remindTimerTask != null) {
						remindTimerTask.cancel();
					}
				}

				remindTimerTask = new TimerTask() {

					@Override
					public void run() {
						manager.QueryCommentMessageFromServer(
								String.valueOf(mSelfContact.getUser_id()));
					}
				};

				remindTimer.schedule(remindTimerTask, 1 * 60 * 1000, 1 * 60
						* 1000);
			}
		});
	}

	/**
	 * Registers the display listener again, since onDestroy clears it, and starts the reminder
	 * timer.
	 */
	public void onResume() {
		super.onResume();
		mNewsDisplayManager.setListener(mNewsListViewListener);
		mAdapter.notifyDataSetChanged();
		startRemindTime();
	}

	/**
	 * Runs on the UI thread, so clearMsg's runOnUiThread work runs at once. The recommend list is
	 * cleared before the listeners are removed. Then the pending init check and timer start are
	 * dropped, the timer is cancelled, and all three listeners are unregistered.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (manager.getmCommentAttentionListener() != null) {
			manager.getmCommentAttentionListener().clearMsg();
		}

		mHandler.removeCallbacksAndMessages(null);
		if (remindTimer != null) {
			if (remindTimerTask != null) {
				remindTimerTask.cancel();
			}
			remindTimer.cancel();
			remindTimer = null;
		}
		mNewsDisplayManager.setListener(null);
		manager.setmNewsAttentionListener(null);
		manager.setmCommentAttentionListener(null);

	}

	/**
	 * The reminder timer is not stopped here. It keeps querying until onDestroy.
	 */
	public void onPause() {
		super.onPause();
	}

	class SortByPublishTime implements Comparator<NewsBean> {

		/**
		 * Compares bolgid in descending numeric order, so "10" sorts before "9".
		 */
		public int compare(NewsBean bn1, NewsBean bn2) {
			// Equal lengths compare as strings in reverse. For "130" and "123", "130" sorts first.
			if (bn1.bolgid.length() != bn2.bolgid.length()) {
				return bn2.bolgid.length() - bn1.bolgid.length();
			}
			return bn2.bolgid.compareTo(bn1.bolgid);
		}

	}
}
