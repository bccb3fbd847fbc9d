/*
 * Renders the footer of one post from a NewsBean: its time, a delete link on the user's own post,
 * the like count, the comment rows, and a popup for liking or commenting. initValues must run
 * before any click handler fires, because the handlers read mBean and mPosition. It rebuilds every
 * child each time, and liking, commenting and deleting a comment all end by calling it again to
 * redraw.
 */
package com.icbc.im.ui.activity.news.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.NewsDisplayManager;
import com.icbc.im.ui.activity.news.DeleteCommentPopupWindow;
import com.icbc.im.ui.activity.news.NewsCommendPopupWindow;
import com.icbc.im.ui.activity.news.NewsCommentPopupWindow;
import com.icbc.im.ui.activity.news.NewsReplyListAdapter;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.ReplyBean;

/**
 * 一条动态下面的发布时间、删除、赞、评论和评论列表
 */
public class UpAndCommentView extends LinearLayout implements NewsCommentPopupWindow.CommentListViewListener {

	private Context mContext;
	private View mView;
	private NewsBean mBean;
	private int mPosition;

	public UpAndCommentView(Context context) {
		super(context);
		mContext = context;
		initWithContext(context);
	}

	public UpAndCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWithContext(context);
	}

	public UpAndCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Inflating with this view as the root attaches the layout to this LinearLayout, so mView
		// is this view itself.
		mView = LayoutInflater.from(context).inflate(R.layout.activity_news_upandcomment, this);
	}

	/**
	 * 方法描述：初始化数据
	 *
	 * @param position 动态在列表中的位置
	 */
	public void initValues(NewsBean bean, int position) {
		mBean = bean;
		mPosition = position;
		// The current user's id is read once per bind, and the click handlers below compare
		// against this captured value.
		final long selfId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();

		((TextView) mView.findViewById(R.id.time)).setText(bean.time);

		// 自己的动态可以删除
		TextView delView = (TextView) mView.findViewById(R.id.delSign);
		// The link is visible only when the post's author is the current user; the -1 passed on
		// tap means the whole post.
		delView.setVisibility(bean.userid == selfId ? View.VISIBLE : View.GONE);
		delView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteWindow(v, -1);
			}
		});

		mView.findViewById(R.id.more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 服务器还没有返回动态id时不能赞和评论
				if (!TextUtils.isEmpty(mBean.bolgid)) {
					showCommendWindow(v);
				}
			}
		});

		// 点赞数："", "null" 或 "0" 都不显示
		int upNum = 0;
		try {
			// parseInt throws NumberFormatException for null, "" and "null", and all three become
			// 0. So "3" shows the label and "0" hides it.
			upNum = Integer.parseInt(bean.uplabel);
		} catch (NumberFormatException e) {
			upNum = 0;
		}
		TextView upView = (TextView) mView.findViewById(R.id.uplabel);
		upView.setText(bean.uplabel);
		upView.setVisibility(upNum > 0 ? View.VISIBLE : View.GONE);

		// 评论列表：点自己的评论删除，点别人的评论回复
		LinearLayout replyList = (LinearLayout) mView.findViewById(R.id.replylistview);
		// Rows from the previous bind are removed first, since initValues runs again after every
		// change.
		replyList.removeAllViews();
		NewsReplyListAdapter adapter = new NewsReplyListAdapter(bean.replyBeans, mContext);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int replyPosition = i;
			final ReplyBean rbn = adapter.getItem(i);
			// The adapter only supplies the row views. They go into a plain LinearLayout without
			// recycling, so each reply gets a fresh row with its own click listener.
			View row = adapter.getView(i, null, replyList);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rbn.commentUserId == selfId) {
						showDeleteWindow(v, replyPosition);
					} else {
						showCommentWindow(v, replyPosition);
					}
				}
			});
			replyList.addView(row);
		}
		// The whole like and comment block hides when there are no likes and no comments.
		mView.findViewById(R.id.up_comment_layout).setVisibility(
				upNum > 0 || adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 赞、评论的选择窗口
	 */
	private void showCommendWindow(final View anchor) {
		final NewsCommendPopupWindow window = new NewsCommendPopupWindow(anchor);
		View content = window.getContentView();
		content.findViewById(R.id.layout_popupwindow_up).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				praise();
			}
		});
		content.findViewById(R.id.layout_popupwindow_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				showCommentWindow(anchor, -1);
			}
		});
		window.showAsDropDown(anchor);
	}

	/**
	 * 赞：每人一条动态只赞一次，新的赞数由服务器返回
	 */
	private void praise() {
		NewsDisplayManager manager = IMApp.getInstance().getNewsDisplayManager();
		long selfId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
		// A praise record already stored locally for this post and user blocks a second like.
		if (manager.getImBlogPraiseByBlogId(mBean.bolgid, String.valueOf(selfId)).size() > 0) {
			Toast.makeText(mContext, "已经赞过了", Toast.LENGTH_SHORT).show();
			return;
		}
		// The bean is captured so the later callback can check by reference that this view still
		// shows the same post; if the view has been rebound, the redraw is skipped.
		final NewsBean bean = mBean;
		manager.setUplistener(new NewsDisplayManager.NewsListItemUpListener() {
			@Override
			public void onViewChange(String count) {
				// post queues the redraw on the UI thread, where views may be touched.
				post(new Runnable() {
					@Override
					public void run() {
						if (mBean == bean) {
							initValues(mBean, mPosition);
						}
					}
				});
			}
		});
		// The user's own id is appended before the request, so it is the last entry.
		bean.praiseBeans.add(selfId);
		manager.appendNewsPraise(bean);
	}

	/**
	 * 评论窗口
	 *
	 * @param replyPosition 回复的评论的位置，-1为直接评论
	 */
	private void showCommentWindow(View anchor, int replyPosition) {
		NewsCommentPopupWindow window = new NewsCommentPopupWindow(anchor);
		// The popup gets this view as its listener, together with the post and the reply index, so
		// its sendMsg and onViewChange calls come back here.
		window.setListener(this, mPosition, replyPosition, mBean);
		window.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 删除确认窗口
	 *
	 * @param replyPosition 删除的评论的位置，-1为删除动态
	 */
	private void showDeleteWindow(View anchor, final int replyPosition) {
		final DeleteCommentPopupWindow window = new DeleteCommentPopupWindow(anchor);
		window.getDelBt().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				NewsDisplayManager manager = IMApp.getInstance().getNewsDisplayManager();
				// -1 deletes the whole post by its list position and id, without redrawing this
				// view.
				if (replyPosition == -1) {
					manager.deleteNews(mPosition, mBean.bolgid, String.valueOf(mBean.userid));
				} else {
					// The reply is removed from the local list first, then its server id is sent
					// for deletion and the footer is redrawn. replyPosition indexes replyBeans as
					// they were when the row was built.
					ReplyBean rbn = mBean.replyBeans.remove(replyPosition);
					manager.deleteNewsComment(rbn.commentId, String.valueOf(mBean.userid));
					initValues(mBean, mPosition);
				}
			}
		});
		window.getCancleBt().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onViewChange() {
		initValues(mBean, mPosition);
	}

	/**
	 * 评论窗口先回调这里，再把评论加入动态，所以稍后刷新
	 */
	@Override
	public void sendMsg(ReplyBean bean, int position) {
		post(new Runnable() {
			@Override
			public void run() {
				initValues(mBean, mPosition);
			}
		});
	}
}
