/*
 * Lists the recommend list held by the app's news display manager, and on leaving clears the
 * unread notice through the server manager's comment attention listener.
 */
package com.icbc.im.ui.activity.news;

import android.os.Bundle;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.NewsServerManager;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 与我相关的新评论列表，看过后清除未读提示
 */
public class NewsCommentAttentionListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_comment_attention_list);
		super.onCreate(savedInstanceState);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new NewsCommentAttentionListAdapter(
				IMApp.getInstance().getNewsDisplayManager().getRecommendList(), this));
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	@Override
	protected void onDestroy() {
		NewsServerManager manager = IMApp.getInstance().getNewsServerManager();
		// The listener may not be registered, so it is checked for null before clearMsg is called.
		if (manager.getmCommentAttentionListener() != null) {
			manager.getmCommentAttentionListener().clearMsg();
		}
		super.onDestroy();
	}
}
