/*
 * Shows a public account's messages filtered by business type, with a dropdown to switch types and
 * a search box that filters the loaded list. onCreate builds the type list from the third-account
 * manager, wires the views and the dropdown adapter, then loads messages for the first type. Each
 * load fetches the messages on the calling thread, converts each message's content to pinyin in a
 * background task, and on completion swaps in the new list and rebuilds the list adapter and
 * search hooks. Typing filters by content or pinyin into a separate list, and tapping a row opens
 * the chat at that message.
 */
package com.icbc.im.ui.activity.accountbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.accountbalance.support.InformationClassify;
import com.icbc.im.ui.activity.accountbalance.support.SpinerAdapter;
import com.icbc.im.ui.activity.accountbalance.support.SpinerPopWindow;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceRemindActivity extends BaseActivity implements
		View.OnClickListener, SpinerAdapter.IOnItemSelectListener {

	/**
	 * Progress dialog, created on the first showProgressBar call and reused for every later load.
	 */
	private Dialog mProgressBar = null;

	/**
	 * Main-thread handler used to post the dialog's show and dismiss calls.
	 */
	private Handler mHandler = new Handler();

	private RelativeLayout rlRoot;

	private LinearLayout account_balance_search_ll;

	private ImageView mSearchImageView;

	private TextView mSearchTextView;

	private TextView tv_cancel_search;

	private EditText mSearchText;

	private TextView mActionView;

	private TextView mTitleView;

	/**
	 * True while the search box is open or has been typed into; cleared by quitSearchView.
	 */
	private boolean mSearchViewFlag = false;

	private ListView mSearchListView;
	private InputMethodManager mInputMethodManager;

	private SessionManager mSessionManager;

	/**
	 * Id of the public account session, read from the launching intent and passed back to
	 * PublicChatActivity.
	 */
	private long mSessionID;

	/**
	 * Messages for the selected business type; replaced as a whole when a background load
	 * finishes.
	 */
	private ArrayList<MessageBase> items = new ArrayList<MessageBase>();

	// 当前列表中显示的数据
	private ArrayList<MessageBase> mShownList = new ArrayList<MessageBase>();

	private SpinerAdapter mSpinerAdapter;

	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * Dropdown entries, one per account type; the index matches the position passed to
	 * onItemClick.
	 */
	private List<InformationClassify> nameList = new ArrayList<InformationClassify>();

	/**
	 * Buffer for filter results, cleared on each keystroke and shared with the adapter and
	 * mShownList.
	 */
	private ArrayList<MessageBase> mSearchList = new ArrayList<MessageBase>();

	/**
	 * Pinyin of each message in items at the same index, so the filter reads both lists with one
	 * counter.
	 */
	private ArrayList<String> mSearchPinyinList;

	protected AccountBalanceListAdapter mAdapter;

	private ExpandableListView mContactExpandListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_account_balance_layout);
		super.onCreate(savedInstanceState);
		rlRoot = (RelativeLayout) findViewById(R.id.rl_layout);
		mSessionManager = IMApp.getInstance().getSessionManager();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the intent lacks the session id extra, a fixed default id is used.
		mSessionID = this.getIntent().getLongExtra("chat_session_id",
				900000003L);

		// initData must run before findViews, since the dropdown adapter is filled from nameList
		// there; findViews must run before initViews, which reads the adapter's first entry.
		initData();
		findViews();
		// 第一次进来时按第一个分类加载数据
		initViews(mSpinerAdapter.getItem(0).businessType);
	}

	protected void initData() {
		List<String> typeList = IMApp.getInstance()
				.getPublicThirdAcountManager().getTypeList(mSessionID);
		// 填充需要查询的账户类型
		for (String str : typeList) {
			// Each type string serves both as the shown label and as the business type used for
			// the query.
			InformationClassify object = new InformationClassify();
			object.data = str;
			object.businessType = str;
			nameList.add(object);
		}
	}

	private SessionPublicAccount mSession;

	private void findViews() {
		mSearchListView = (ListView) findViewById(R.id.select_account_balance_listview);
		mSearchImageView = (ImageView) findViewById(R.id.account_balance_search_imageview);
		mSearchTextView = (TextView) findViewById(R.id.account_balance_search_textview);
		mSearchText = (EditText) findViewById(R.id.account_balance_searchText);
		account_balance_search_ll = (LinearLayout) findViewById(R.id.account_balance_search_ll);
		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
		tv_cancel_search.setOnClickListener(this);

		mTitleView = (TextView) findViewById(R.id.title);
		mActionView = (TextView) findViewById(R.id.menu_action);
		mTopBackArea = (LinearLayout) findViewById(R.id.topleft_back_area);
		mTopBackArea.setOnClickListener(this);

		mSpinerAdapter = new SpinerAdapter(AccountBalanceRemindActivity.this);
		mSpinerAdapter.refreshData(nameList, 0);

		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mSpinerAdapter);
		mSpinerPopWindow.setItemListener(this);

		mActionView.setOnClickListener(this);
	}

	protected void initViews(String mBussinessType) {

		// The session is looked up again on every load, so a type switch uses the current session
		// object.
		mSession = (SessionPublicAccount) mSessionManager
				.findSessionSingleByUserId(mSessionID);

		// 按业务类型查询消息列表
		final ArrayList<MessageBase> newItems = (ArrayList<MessageBase>) IMApp.getInstance()
				.getPublicThirdAcountManager()
				.searcheMsgListByMessageBussines(mSession, mBussinessType);
		// The message query above runs on the calling thread; only the pinyin conversion below
		// runs in the background, behind the progress dialog.
		showProgressBar("数据加载中");
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				// Builds one pinyin string per message in list order, keeping it index-aligned
				// with newItems.
				ArrayList<String> pinyins = new ArrayList<String>();
				for (MessageBase item : newItems) {
					pinyins.add(LocalStringUtils.stringToPinyin(item
							.getMessageContent()));
				}
				return pinyins;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				// items and the pinyin list are replaced together on the main thread so they stay
				// aligned for the search filter.
				items = newItems;
				mSearchPinyinList = result;
				hideAllProgressBar();
				// 填充搜索框中的数据
				afterData();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_action:
			showSpinWindow(v);
			break;
		case R.id.tv_cancel_search:
			quitSearchView();
			break;
		case R.id.topleft_back_area:
			backKeyPress();
			break;
		}
	}

    /**
     * 显示菜单
     * @param v
     */
	private void showSpinWindow(View v) {

		Log.e("", "showSpinWindow");
		// The popup is 65% of the display width, e.g. 702 px on a 1080 px wide display.
		int mDeviceWidth = getWindowManager().getDefaultDisplay().getWidth();
		mSpinerPopWindow.setWidth((int) (mDeviceWidth * 0.65));
		// 获取状态栏高度
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The y offset is the status bar height in frame.top plus the root layout height, e.g. 72
		// + 1700 places the popup 1772 px from the top.
		int top = frame.top;

		mSpinerPopWindow.showAtLocation(rlRoot, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                (top +rlRoot.getHeight()));

	}

    /**
     * 显示进度条
     * @param tip
     */
	private void showProgressBar(String tip) {
		// Created once; the cancel listener routes back through hideAllProgressBar so dismissal
		// takes the same posted path.
		if (mProgressBar == null) {
			mProgressBar = DialogFactory
					.createIndeterminateProgressDialog(this, null, tip, true,
							true);
			mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					hideAllProgressBar();
				}
			});
		}

		// Showing is posted rather than done inline, so it runs on the handler's thread after the
		// current call returns.
		mHandler.post(new Runnable() {
			public void run() {
				mProgressBar.show();
			}
		});
	}

    /**
     * 隐藏进度条
     */
	private void hideAllProgressBar() {
		if (mProgressBar != null) {
			mHandler.post(new Runnable() {
				public void run() {
					mProgressBar.dismiss();
				}
			});
		}
	}

	/**
	 * 填充搜索框中的数据
	 */
	private void afterData() {
		// 填充数据
		fillSearchView();

		// 搜索的点击事件
		initSearchButton();
	}

    /**
     * 填充搜索框中的数据
     */
	private void fillSearchView() {
		mSearchListView = (ListView) findViewById(R.id.select_account_balance_listview);
		// A new adapter is built on each load and bound to items itself, and mShownList points at
		// the same list so row taps map to the unfiltered data.
		mAdapter = new AccountBalanceListAdapter(items,
				AccountBalanceRemindActivity.this);
		mShownList = items;
		mSearchListView.setAdapter(mAdapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mShownList follows whatever the adapter currently shows, so the tapped position
				// indexes the filtered or the unfiltered list accordingly.
				MessageBase mbaseBase = mShownList.get(position);
				Intent intent = new Intent();
				intent = new Intent(AccountBalanceRemindActivity.this,
						PublicChatActivity.class);
				intent.putExtra("chat_session_id", mSessionID);
				intent.putExtra("infoMessageId", mbaseBase.getMessageId());
				// With CLEAR_TOP, if a PublicChatActivity is already in the task, the activities
				// above it are finished and it receives this intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
		tv_cancel_search.setOnClickListener(this);
	}

	private void initSearchButton() {
		// Tapping the collapsed search bar expands it into the text field.
		account_balance_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toSearchView();
			}
		});
		mSearchText.addTextChangedListener(mSearchTextWarcher);
	}

	private void toSearchView() {
		// Hides the placeholder icon and text, shows the field and cancel button, then focuses the
		// field and asks for the soft keyboard.
		mSearchViewFlag = true;
		mSearchImageView.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.GONE);
		mSearchText.setVisibility(View.VISIBLE);
		tv_cancel_search.setVisibility(View.VISIBLE);
		mSearchText.requestFocus();// 获得焦点
		mInputMethodManager.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
		
	}

	private void quitSearchView() {
		// Clearing the text triggers the watcher, which re-runs the filter before the search views
		// are hidden.
		mSearchText.setText("");
		mInputMethodManager.hideSoftInputFromWindow(mSearchText
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mSearchViewFlag = false;
		mSearchText.setVisibility(View.GONE);
		tv_cancel_search.setVisibility(View.GONE);
		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 监听输入框，按内容或拼音过滤列表
	 */
	private TextWatcher mSearchTextWarcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence charSeq, int start, int before,
				int count) {
			// Each keystroke rebuilds mSearchList over all of items, keeping a message if its
			// content or its pinyin contains the typed text; messages with null content are
			// skipped.
			mSearchViewFlag = true;
			mSearchListView.setVisibility(View.VISIBLE);
			String searchKey = String.valueOf(charSeq);
			mSearchList.clear();
			for (int i = 0; i < items.size(); i++) {
				String name = items.get(i).getMessageContent();
				// Relies on mSearchPinyinList having an entry for every index of items.
				String pinyin = mSearchPinyinList.get(i);
				if (name != null) {
					if (name.contains(searchKey) || pinyin.contains(searchKey)) {
						mSearchList.add(items.get(i));
					}
				}
			}
			// The adapter and mShownList now share mSearchList, so later clears of that buffer
			// change what they show as well.
			mAdapter.setData(mSearchList);
			mShownList = mSearchList;
			mAdapter.notifyDataSetChanged();
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * 接口回调
	 */
	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}

	
	private void setHero(int pos) {
		// Shows the chosen type's label as the title and reloads messages for its business type;
		// negative positions are ignored.
		if (pos >= 0 && pos <= nameList.size()) {
			InformationClassify value = nameList.get(pos);
			mTitleView.setText(value.data);
			// 重新查数据库
			initViews(value.businessType);
		} 
	}
	
	/**
	 * 返回键的处理
	 */
	@Override
	public void backKeyPress() {
		// Back opens PublicChatActivity for the same session instead of finishing this screen.
		Intent intent = new Intent();
		intent = new Intent(this, PublicChatActivity.class);
		intent.putExtra("chat_session_id", mSessionID);
		startActivity(intent);
	}
}
