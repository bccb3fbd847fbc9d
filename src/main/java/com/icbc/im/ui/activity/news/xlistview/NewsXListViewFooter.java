/*
 * The load-more footer row for NewsXListView: a content view that shows a hint text or a progress
 * bar for the current load state. Its bottom margin grows as the user pulls up, which makes the
 * row taller. hide and show switch the content height between 0 and wrap content instead of
 * changing visibility, so the row stays in the list.
 */
package com.icbc.im.ui.activity.news.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;

/**
 * 列表底部"查看更多"，上拉时底边距变大
 */
public class NewsXListViewFooter extends LinearLayout {
	/** 0 正常，1 松开载入，2 正在载入，3 没有更多 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_STOP = 3;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public NewsXListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public NewsXListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_news_xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Every call first resets to the same baseline, progress hidden and hint shown; only the
		// loading state swaps them.
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.VISIBLE);
		switch (state) {
		case STATE_READY:
			mHintView.setText(R.string.news_xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case STATE_STOP:
			mHintView.setText(R.string.news_xlistview_footer_hint_stop);
			break;
		// Any value other than the ready, loading and stop states gets the normal label.
		default:
			mHintView.setText(R.string.news_xlistview_footer_hint_normal);
			break;
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin never goes below 0; NewsXListView relies on
		// this when an upward drag gives a negative sum.
		if (height < 0) {
			return;
		}
		// The cast requires the content view's layout params to be LinearLayout.LayoutParams, and
		// the same holds in getBottomMargin, hide and show.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 隐藏：高度为0 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
