/*
 * Shows a paged list of advert entries fetched through the app-wide recommend-server manager, with
 * a banner header and pull-up footer supplied by AdvertListView. onCreateView registers the result
 * listener and wires the list. onResume, unless an entry has been opened, clears the entries and
 * cursor and requests the first page. Each result is appended on the UI thread, the cursor moves
 * to the last entry's recommendId, and a Handler message whose what is the page size pushes the
 * entries into the adapter. onStart and onStop start and shut down a timer that advances the
 * banner every 10 seconds.
 */
package com.icbc.im.ui.activity.news.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.NewsRecommendServerManager;
import com.icbc.im.ui.activity.news.advert.AdvertBean;
import com.icbc.im.ui.activity.news.xlistview.NewsXListView;
import com.icbc.im.ui.activity.news.xlistview.NewsXListViewFooter;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertListFragment extends Fragment implements NewsXListView.IXListViewListener {

    private View mView;
    private Context mContext;
	private AdvertListView mListView;
	protected AdvertListAdapter mAdapter;
    ArrayList<AdvertBean> list;
	/**
	 * Entries accumulated across pages. The same list is passed to the adapter on every update,
	 * and onResume replaces it with a new one on a fresh load.
	 */
	ArrayList<AdvertBean> items = new ArrayList<AdvertBean>() ;
	private Handler handler;
	NewsRecommendServerManager manager = IMApp.getInstance().getNewsRecommendServerManager();
	/**
	 * Being static, the cursor outlives this fragment instance. onResume sets it back to empty
	 * before requesting a fresh first page.
	 */
	private static String lastRecommentId = "";

	private ImageView empty_avator;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Null means no entry has been opened since the view was created, so onResume reloads. Once
	 * set, later resumes keep the current list.
	 */
	private String lastClickItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The manager keeps this listener until onDestroyView sets it to null.
        manager.setmNewsAdvMessageRecommendListener(mNewsAdvMessageRecommendListener);
		mView = inflater.inflate(R.layout.activity_news_advert_main, container, false);
        // Later cast to Activity for runOnUiThread and used to start the web view activity.
        mContext = container.getContext();
		mListView = (AdvertListView)mView.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(mListOnItemClickListener);
		mAdapter = new AdvertListAdapter(getActivity());
		mListView.setAdapter(mAdapter);

        empty_avator = (ImageView)mView.findViewById(R.id.empty_avator);
        // Cleared so the first onResume after a new view loads page one.
        lastClickItemId = null;


		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);

				// msg.what is the number of entries just received. A value of 0 means the server
				// returned nothing, so the footer is set to STATE_STOP. Any other value, e.g. 5,
				// ends the load-more state through stopLoadMore.
				switch (msg.what){
					case 0:
						mAdapter.setData(items);
						mAdapter.notifyDataSetChanged();
						mListView.getmFooterView().setState(NewsXListViewFooter.STATE_STOP);
						break;
					default:
						mAdapter.setData(items);
						mAdapter.notifyDataSetChanged();
						mListView.stopLoadMore();
						break;
				}

				// With nothing loaded the list is hidden; it is shown again once items arrive.
				if(items.size() < 1){
					mListView.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.VISIBLE);
				}
			}
		};

		return mView;
	}


	@Override
	public void onStart() {
		// A new executor is created on each start because onStop shuts the previous one down, and
		// a shut-down executor cannot run tasks again. The task first runs after 1 s and then
		// every 10 s, off the UI thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(mListView.task, 1, 10, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onResume() {
		// Only onCreateView clears lastClickItemId. After the first click, later resumes therefore
		// keep the list until the view is recreated.
		if(lastClickItemId == null){
			items = new ArrayList<AdvertBean>();
			lastRecommentId = "";
			onLoadMore();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Stops the banner timer while the fragment is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Detaches so the manager no longer calls back into a fragment whose views are gone.
		manager.setmNewsAdvMessageRecommendListener(null);
		super.onDestroyView();
	}

	private AdapterView.OnItemClickListener mListOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Offset by one because AdvertListView adds the banner as a header row at position 0.
			// A tap on the first entry arrives as position 1, which reads items.get(0).
			final String mUrl = items.get(position- 1).detailUrl;
			lastClickItemId = items.get(position- 1).recommendId;
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
		}
	};
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Sends the cursor: empty on a fresh load, otherwise the recommendId of the last entry
		// received.
		manager.GetRecommendPicMessageFromServer(lastRecommentId);
	}

	private NewsRecommendServerManager.NewsAdvMessageRecommendListener mNewsAdvMessageRecommendListener = new NewsRecommendServerManager.NewsAdvMessageRecommendListener() {
		@Override
		public void sendPicMessageMsg(final ArrayList<AdvertBean> advData) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(advData == null || advData.size() == 0){
						handler.sendEmptyMessage(0);
					}else {
						items.addAll(advData);
						// Cursor example: a page whose last entry has recommendId "c" makes the
						// next onLoadMore send "c".
						lastRecommentId = advData.get(advData.size() - 1).recommendId;
						// Non-zero here, so the handler takes its default branch.
						handler.sendEmptyMessage(advData.size());
					}
				}
			});
		}
	};

}
