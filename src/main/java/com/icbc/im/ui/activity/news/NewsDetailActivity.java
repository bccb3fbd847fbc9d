/*
 * Shows the news entries that share one blog ID, passed in the "blogId" extra, in a list built
 * with NewsListAdapter, and registers a listener on the shared NewsDisplayManager so deletions
 * made through the list reach this screen. A deletion removes the entry from both the manager's
 * display list and the local list, then finishes with RESULT_OK so the caller can refresh. The
 * back area just finishes without setting a result.
 */
package com.icbc.im.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.NewsDisplayManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.news.image.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<NewsBean> dataList = new ArrayList<NewsBean>();
	protected ListView mListView;// listview
	protected NewsDisplayManager mDisplayManager = IMApp.getInstance().getNewsDisplayManager();
	protected NewsListAdapter mAdapter;

	/**
	 * Only delMsg acts; sendMsg and refreshMsg are empty, so those events are ignored while this
	 * screen holds the listener.
	 */
	private NewsDisplayManager.NewsListViewListener mNewsListViewListener = new NewsDisplayManager.NewsListViewListener() {
		@Override
		public void sendMsg(NewsBean bn) {
		}

		@Override
		public void refreshMsg() {
		}

		@Override
		public void delMsg(int position) {
			// Returns unless the position is 0 and the local list has a non-null entry there, so
			// only the first entry can be deleted from here.
			if (position != 0 || null == dataList || dataList.size() <= 0 || null == dataList.get(position))
				return;
			String blogID = dataList.get(position).bolgid;
			List<NewsBean> list = mDisplayManager.getDisplayList();
			for (NewsBean bn : list) {
				if (bn.bolgid.equals(blogID)) {
					mDisplayManager.getDisplayList().remove(bn);
					// Leaving the for-each right after the removal avoids the
					// ConcurrentModificationException that a further step over the changed list
					// would raise; only the first bean with a matching ID is removed.
					break;
				}
			}
			dataList.remove(position);
			mAdapter.notifyDataSetChanged();
			returnActivityResult();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail_view);
		mTopBackArea = (LinearLayout) findViewById(R.id.topleft_back_area);
		mTopBackArea.setOnClickListener(this);
		/* 获取bolgid */
		String blogId = getIntent().getStringExtra("blogId").toString();
		/* 根据bolgid获取数据 */
		dataList = mDisplayManager.getNewsBeanByblogId(blogId);
		mListView = (ListView) findViewById(R.id.detaillistview);
		/* 初始化适配器 */
		mAdapter = new NewsListAdapter(dataList, this, mListView, null);
		mListView.setAdapter(mAdapter);

		// The manager holds a single listener, so setting it here replaces the one the list page
		// registered.
		mDisplayManager.setListener(mNewsListViewListener);
	}

	@Override
	protected void onDestroy() {
		// A list page resumed under this one has registered its own listener again by now.
		if (mDisplayManager.getListener() == mNewsListViewListener)
			mDisplayManager.setListener(null);
		super.onDestroy();
	}

	void returnActivityResult() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回 */
		case R.id.topleft_back_area:
			finish();
			break;
		}
	}
}
