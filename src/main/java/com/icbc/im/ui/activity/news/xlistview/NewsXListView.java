/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer. Finger moves in
 * onTouchEvent resize the header container's height or the footer's bottom margin by the move
 * distance divided by 1.8. On release it decides whether to fire onRefresh or onLoadMore, then
 * starts a Scroller that computeScroll replays frame by frame to animate the header or footer
 * back. mPullRefreshing and mPullLoading block new triggers until the caller ends the work with
 * stopRefresh or stopLoadMore. The list registers itself as its own scroll listener to capture the
 * total item count, and forwards scroll events to any listener given through setOnScrollListener.
 */
package com.icbc.im.ui.activity.news.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.icbc.im.R;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class NewsXListView extends ListView implements OnScrollListener {

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过50px松开加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动的距离除以1.8得到头部或底部的变化 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; it is set back to -1 on every action other than down
	 * and move.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Selects what the running Scroller animation drives: the header height (SCROLLBACK_HEADER) or
	 * the footer bottom margin (SCROLLBACK_FOOTER).
	 */
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * Taken from onScroll, so it counts the header and footer rows too; lastVisiblePosition ==
	 * mTotalItemCount - 1 therefore means the footer row is on screen.
	 */
	private int mTotalItemCount;

	// 头部
	private LinearLayout mHeaderContainer;
	private View mHeaderViewContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Measured height of the header content; it is both the pull distance that arms a refresh and
	 * the height held open while refreshing, and it stays 0 until the first layout.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private NewsXListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public NewsXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public NewsXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public NewsXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super because the override of setOnScrollListener below only stores the caller's
		// listener; this keeps the list itself as the real listener.
		super.setOnScrollListener(this);

		// 头部的可见高度由mHeaderContainer的高度决定，开始为0
		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_news_xlistview_header, null);
		// Height 0 keeps the header hidden until it is pulled; all header resizing goes through
		// these layout params.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);
		// The listener is never removed, so mHeaderViewHeight is refreshed on every layout pass.
		mHeaderViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mHeaderViewHeight = mHeaderViewContent.getHeight();
			}
		});

		mFooterView = new NewsXListViewFooter(context);
		// Header and footer are added in the constructor, ahead of any setAdapter call, which
		// older ListView versions require.
		addFooterView(mFooterView);
	}

	public NewsXListViewFooter getmFooterView() {
		return mFooterView;
	}

	/**
	 * 打开上拉加载更多，底部也可以点击加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling collapses the footer to zero height and drops its click handler; enabling also
		// clears mPullLoading so a pull or a tap can start a load again.
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(NewsXListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示头部的"正在刷新"并通知监听器刷新
	 */
	public void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		// Opens the header straight to full content height, with no animation.
		setHeaderState(2);
		setHeaderVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(0);
			// mPullRefreshing is already false here, so the reset animates the header down to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(NewsXListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position when a gesture reaches this view without a down event.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; for example, a 36 px downward move changes the
			// header by 36 / 1.8 = 20 px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch is checked first; while the header is partly open, upward moves
			// shrink it instead of letting the footer grow.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项可见时下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见时上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Covers up, cancel and any other action: ends tracking and decides what to trigger.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Example: content height 60 and visible height 90 start a refresh, and the reset
				// below then animates 90 down to 60.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// The footer must be pulled more than 50 px, and loading must be enabled and idle.
				if (mEnablePullLoad && !mPullLoading && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The parent handler always runs, so ordinary list scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns true while an animation runs; each frame applies currY to the target chosen by
		// mScrollBack, and postInvalidate schedules the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	/**
	 * 0 下拉刷新，1 松开刷新，2 正在刷新
	 */
	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		if (state == 1) {
			mHeaderHintView.setText(R.string.news_xlistview_header_hint_ready);
		} else if (state == 2) {
			mHeaderHintView.setText(R.string.news_xlistview_header_hint_loading);
		} else {
			mHeaderHintView.setText(R.string.news_xlistview_header_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights are clamped to 0, so an upward drag cannot shrink the header below
		// closed.
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? 1 : 0);
		}
		// Keeps the first row at the top while the header is being dragged.
		setSelection(0);
	}

	/**
	 * 头部收回：正在刷新时停在头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Skips animation when the header is already closed, or when a refresh is running and the
		// header is no taller than its content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the target over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		// The footer label tracks the arm threshold only while pull loading is enabled and no load
		// is running.
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? NewsXListViewFooter.STATE_READY
					: NewsXListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Always animates the margin back to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Sets the flag that the pull path checks, so a second pull cannot start a load until
		// stopLoadMore.
		mPullLoading = true;
		mFooterView.setState(NewsXListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 刷新和加载更多的监听器
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 头部或底部变化时也会通知的滚动监听器
	 */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called on header drags and on every header or footer animation frame, in addition to the
		 * normal scroll callbacks.
		 */
		void onXScrolling(View view);
	}
}
