/*
 * Hosts the five bottom tabs and swaps one fragment per tab into realtabcontent. onCreate builds
 * the tabs from three parallel arrays and then routes every tab change through onTabChanged, which
 * detaches the other tabs' fragments and attaches or creates the selected one by its tag. It also
 * registers a reminder listener with the shared NewsServerManager, and onDestroy removes that
 * listener only if it is still the registered one.
 */
package com.icbc.im.ui.activity.mainframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.NewsServerManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.message.MessageFrameFragment;
import com.icbc.im.ui.activity.myinfo.MyInfoFragment;
import com.icbc.im.ui.activity.news.NewsFoundFragmentManager;
import com.icbc.im.ui.activity.setting.SettingFrameFragment;
import com.icbc.im.ui.activity.wallet.WalletFrameFragment;

/**
 * 主界面：底部标签（消息、发现、钱包、我、设置），
 * 每个标签的内容是一个Fragment，按标签名放进realtabcontent
 */
public class MainFrameActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_FOUND = "found";
	private static final String TAG_WALLET = "wallet";
	private static final String TAG_ME = "me";
	private static final String TAG_SETTING = "setting";

	/**
	 * The three arrays are parallel: index i gives the tag, label and icon of one tab, so they
	 * must keep the same length and order.
	 */
	private String[] mTags = { TAG_MESSAGE, TAG_FOUND, TAG_WALLET, TAG_ME, TAG_SETTING };
	private String[] mNames = { "消息", "发现", "钱包", "我", "设置" };
	private int[] mDrawables = { R.drawable.mainpage_tab_message_selector, R.drawable.mainpage_tab_found_selector, R.drawable.mainpage_tab_wallet_selector,
			R.drawable.mainpage_tab_me_selector, R.drawable.mainpage_tab_function_selector };

	private TabHost tHost;
	private NewsServerManager.NewsRemindListener mRemindListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		tHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost comes from a layout rather than a
		// TabActivity.
		tHost.setup();
		for (int i = 0; i < mTags.length; i++) {
			TabHost.TabSpec tSpec = tHost.newTabSpec(mTags[i]);
			tSpec.setIndicator(mNames[i], getResources().getDrawable(mDrawables[i]));
			tSpec.setContent(new DummyTabContent(this));
			tHost.addTab(tSpec);
		}
		// 第一个标签在设置监听之前已选中，这里放入它的Fragment
		tHost.setOnTabChangedListener(this);
		onTabChanged(tHost.getCurrentTabTag());
		// 朋友圈新动态提醒：定时查询（F0001）的结果记在NewsServerManager里，并交给"发现"页的提示
		final NewsServerManager newsManager = IMApp.getInstance().getNewsServerManager();
		mRemindListener = new NewsServerManager.NewsRemindListener() {
			public void sendMsg(String[] num) {
				showNewsRemind(newsManager, num);
			}

			public void delMsg() {
				showNewsRemind(newsManager, null);
			}
		};
		newsManager.setmRemindListener(mRemindListener);
		UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
		// Polling restarts only when the user's own card exists and its notice switch read with
		// 0x0008 is 1.
		if (selfCard != null && selfCard.getNewsNoticeSwitchFromSQLite(0x0008) == 1) {
			newsManager.restart();
		}
	}

	private void showNewsRemind(final NewsServerManager newsManager, final String[] num) {
		// Runs on the UI thread whatever thread the reminder arrives on.
		runOnUiThread(new Runnable() {
			public void run() {
				// The flag is set only when num holds a non-empty first entry; delMsg passes null,
				// which clears it, and null is also forwarded to the community listener.
				newsManager.setmCommunityListenerFlag(num != null && num[0] != null && !"".equals(num[0]));
				if (newsManager.getmCommunityListener() != null) {
					newsManager.getmCommunityListener().sendMsg(num);
				}
			}
		});
	}

	private Fragment newFragment(String tag) {
		if (TAG_MESSAGE.equals(tag)) {
			return new MessageFrameFragment();
		} else if (TAG_FOUND.equals(tag)) {
			return new NewsFoundFragmentManager();
		} else if (TAG_WALLET.equals(tag)) {
			return new WalletFrameFragment();
		} else if (TAG_ME.equals(tag)) {
			return new MyInfoFragment();
		}
		// Any tag other than the first four gets the settings fragment.
		return new SettingFrameFragment();
	}

	@Override
	protected void onDestroy() {
		// A main frame created before this one was destroyed has set its own listener already.
		NewsServerManager newsManager = IMApp.getInstance().getNewsServerManager();
		if (newsManager.getmRemindListener() == mRemindListener) {
			newsManager.setmRemindListener(null);
		}
		super.onDestroy();
	}

	/**
	 * 其他标签的Fragment只分离（保留状态），选中的标签的Fragment已有则重新连接，否则新建
	 */
	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String tag : mTags) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null && !tag.equals(tabId)) {
				ft.detach(fragment);
			}
		}
		Fragment current = fm.findFragmentByTag(tabId);
		if (current == null) {
			// The fragment is added under its tab tag so the next switch finds it with
			// findFragmentByTag. Going from message to wallet the first time detaches message and
			// adds wallet; going back attaches the existing message fragment with its state.
			ft.add(R.id.realtabcontent, newFragment(tabId), tabId);
		} else {
			ft.attach(current);
		}
		// commit schedules the transaction rather than running it at once.
		ft.commit();
	}
}
