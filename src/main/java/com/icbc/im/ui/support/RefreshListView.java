package com.icbc.im.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.icbc.im.R;

/**
 * 下拉加载更早消息的列表：在列表顶部下拉超过一定距离后松手，调用OnRefreshListener.onRefresh。
 * 第0行为下拉头（refresh_head_layout），消息从第1行起
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 触发刷新需要下拉的距离（dp） */
	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshListener mRefreshListener;
	private boolean mRefreshable = true;
	private boolean mRefreshing = false;
	private boolean mRecording = false;
	private float mStartY;
	private View mHeadTips;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View head = LayoutInflater.from(context).inflate(R.layout.refresh_head_layout, null);
		mHeadTips = head.findViewById(R.id.head_tipsTextView);
		addHeaderView(head, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/** 全部消息已加载，不再下拉刷新 */
	public void closeRefresh() {
		mRefreshable = false;
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && atTop()) {
				mRecording = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float pull = ev.getY() - mStartY;
			if (mRecording && mRefreshable && !mRefreshing && mRefreshListener != null
					&& pull >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mRefreshing = true;
				mRefreshListener.onRefresh();
			}
			mRecording = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			break;
		}
		mHeadTips.setVisibility(mRecording && mRefreshable && ev.getY() > mStartY ? VISIBLE : GONE);
		return super.onTouchEvent(ev);
	}
}
