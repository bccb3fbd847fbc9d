/*
 * Shows the contact manager's block-list friends in a grouped, letter-indexed expandable list,
 * with a name and pinyin search overlay, and opens a user's profile when one is tapped.
 * onCreateView reads the list once in initData, then initViews reloads it on a background
 * AsyncTask through doInBack, which builds the CombinedContactList and a pinyin list that lines up
 * by index with mBuddyList. On the UI thread, afterData then binds both adapters and the search
 * listeners. Resumes after the first repeat the background load and rebind the existing expandable
 * adapter. toSearchView and quitSearchView switch modes by swapping the visibility of the search
 * views, the expandable list and the letter bar.
 */
package com.icbc.im.ui.activity.myinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.chat.SelectGroupActivity;
import com.icbc.im.ui.activity.chat.support.CombinedContactBean;
import com.icbc.im.ui.activity.chat.support.CombinedContactList;
import com.icbc.im.ui.activity.chat.support.CombinedContactListAdapter;
import com.icbc.im.ui.activity.chat.thirdUsers.ThirdPartyUsersActivity;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.recommend.BuddyRecommendActivity;
import com.icbc.im.ui.support.LetterNavigateSupport;
import com.icbc.im.ui.support.LetterNavigateView;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class AddBlackListFragment extends GeneralBaseFragment
		implements View.OnClickListener {

    /**
     * Used as the item id and group id of the context menu's delete entry; both are zero.
     */
    public static final byte MENUITEM_DELETE = 0x00; // 删除联系人
	public static final byte MENUGROUP_Contact = 0x00; // 联系人分组
	
	private Activity mActivity;
	private ContactManager mContactManager;
	/**
	 * Holds "CommonActivity" only when the host is a CommonActivity, and findViews reads it to
	 * decide whether the back controls are shown and wired, so it must be set before findViews
	 * runs.
	 */
	private String mFromAcitivityName = "";
	/**
	 * True until the first onResume, which only clears it; the first load comes from initViews, so
	 * later resumes are the ones that reload.
	 */
	private boolean createflag = true;

	private List<ContactFriend> mBuddyList;
	/**
	 * One reused result list: onTextChanged clears and refills it, the search adapter displays it,
	 * and the search item click indexes into it.
	 */
	private ArrayList<ContactFriend> mSearchList = new ArrayList<ContactFriend>();
	private boolean mSearchViewFlag = false;
	private Dialog mProgressBar = null;
	private InputMethodManager mInputMethodManager;
	private PopupWindow mDialogPopupWindow;
	private ImageView mSearchImageView;
	private TextView mSearchTextView;
	private EditText mSearchText;
	private TextView tv_cancel_search;
	private LinearLayout mcreategroupchat_search_ll;

	private ExpandableListView mContactExpandListView;
	private CombinedContactListAdapter mExpandListViewAdapter; // 有排序的联系人列表
	private CombinedContactList mCombinedList;
	private ContactListViewAdapter mAdapter;
	private ListView mSearchListView;
	private LetterNavigateView mLetterNavigateView;
	private View mDialogLayoutView;
	private TextView mDialogTextView;
	/**
	 * Entry i is the pinyin of mBuddyList entry i; doInBack replaces both lists together under the
	 * fragment lock.
	 */
	private ArrayList<String> mSearchPinyinList; // 拼音搜索数据
	// 联系人分类标记
	private String initFlag;
	private List<String> mLetterList;// 字母搜索
	private View mTopview; // 主界面
	private Button mBtn_back;
	/**
	 * Group and child position used by the context menu header and by the delete in
	 * onContextItemSelected; -1 until set.
	 */
	private int mContextGroup = -1;
	private int mContextChild = -1;
	private String mFriendVersion = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getActivity();

		if (mActivity instanceof CommonActivity) {
			mFromAcitivityName = "CommonActivity";
		}

		mInputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mTopview = inflater.inflate(R.layout.address_black_list_layout, container,
				false);

		// findViews must run before initViews, because the background load finishes by filling and
		// wiring the views found there.
		initData();
		findViews(mTopview);
		initViews();

		mContactExpandListView.setChildDivider(getResources().getDrawable(
				R.drawable.expandablelist_line));
		mContactExpandListView.setHeaderDividersEnabled(false);
		mContactExpandListView.setFooterDividersEnabled(false);
		return mTopview;
	}

	@Override
	protected void initData() {
		mContactManager = IMApp.getInstance().getContactManager();
		// Synchronous first read, so mBuddyList is non-null before the background reload replaces
		// it.
		mBuddyList = mContactManager.getContactBlockFriendList();
		initFlag = "black";
	}

	@Override
	protected void findViews(View parentView) {
		mContactExpandListView = (ExpandableListView) parentView
				.findViewById(R.id.elv_groupchat); // 带排序的联系人列表
		mSearchListView = (ListView) parentView.findViewById(R.id.lv_groupchat); // 搜索结果列表
		mSearchImageView = (ImageView) parentView
				.findViewById(R.id.creategroupchat_search_imageview);
		mSearchTextView = (TextView) parentView
				.findViewById(R.id.creategroupchat_search_textview);
		mcreategroupchat_search_ll = (LinearLayout) parentView
				.findViewById(R.id.creategroupchat_search_ll);

		mSearchText = (EditText) parentView
				.findViewById(R.id.create_groupchat_searchText);
		mLetterNavigateView = (LetterNavigateView) parentView
				.findViewById(R.id.contactlist_letter_navi);
		// The letter bar shows the letters from resources, and each touch goes to
		// mLetterChangedListener, which scrolls the expandable list.
		mLetterList = LetterNavigateSupport.getLetters(getResources());

		mLetterNavigateView.setIndexer(mLetterList);
		mLetterNavigateView
				.setOnTouchingLetterChangedListener(mLetterChangedListener);

		mBtn_back = (Button) parentView.findViewById(R.id.btn_back);
		// Only under CommonActivity do the back button and the top-left area route to onClick,
		// where the top-left area finishes the host; otherwise the button is hidden.
		if (mFromAcitivityName.equals("CommonActivity")) {
			mBtn_back.setOnClickListener(this);
			TextView view1 = (TextView) parentView
					.findViewById(R.id.tv_common_return);
			LinearLayout mTopBackArea = (LinearLayout) parentView
					.findViewById(R.id.topleft_back_area);
			mTopBackArea.setOnClickListener(this);
		} else {
			mBtn_back.setVisibility(View.GONE);
		}

		tv_cancel_search = (TextView) parentView
				.findViewById(R.id.tv_cancel_search);
		tv_cancel_search.setOnClickListener(this);

		// Popup content is inflated once here and reused each time the letter popup is shown.
		mDialogLayoutView = LayoutInflater.from(getActivity()).inflate(
				R.layout.letter_bar_dialog, null);
		mDialogTextView = (TextView) mDialogLayoutView
				.findViewById(R.id.letter_bar_dialog_content);

		mContactExpandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent;
						// Looks up the tapped contact by group and child position in mCombinedList
						// and opens its profile with hostFlag "NO"; returning true marks the click
						// as handled.
						CombinedContactBean contactBean = mCombinedList
								.getChild(groupPosition, childPosition);
						intent = new Intent(getActivity(), UserInfoActivity.class);
						intent.putExtra("hostFlag", "NO");
						intent.putExtra("chat_contact_id",
								contactBean.getUserId());
						startActivity(intent);

						return true;
					}

				});
	}

	@Override
	protected void initViews() {
		// The progress dialog opens before the task starts, and onPostExecute closes it.
		showProgressBar("数据加载中");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				doInBack();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hideAllProgressBar();
				// The fragment may have been detached while loading; without an activity there is
				// no context for the adapters, so binding is skipped.
				if (getActivity() == null) {
					return;
				}
				// 通知UI刷新
				afterData();
			}
		}.execute();
	}

	private void doInBack() {
		// Runs off the UI thread; it adds one pinyin per friend in list order, so index i in both
		// lists refers to the same friend.
		List<ContactFriend> buddyList = mContactManager.getContactBlockFriendList();
		mCombinedList = new CombinedContactList(initFlag, buddyList);
		ArrayList<String> searchPinyinList = new ArrayList<String>();
		for (final ContactFriend item : buddyList) {
			String pinyin = item.getName_pinyin();
			searchPinyinList.add(pinyin);
		}
		// Same lock the search watcher takes, so a search never pairs a new buddy list with a
		// pinyin list of a different length.
		synchronized (this) {
			mBuddyList = buddyList;
			mSearchPinyinList = searchPinyinList;
		}
	}

	/**
	 * Listeners are attached last because the text watcher calls mAdapter, which fillSearchView
	 * creates.
	 */
	private void afterData() {
		// 有排序的联系人列表
		fillExpandListView();
		// 搜索结果的联系人列表
		fillSearchView();
		// 搜索框
		initSearchButton();

	}

	private void fillExpandListView() {
		mExpandListViewAdapter = new CombinedContactListAdapter(getActivity(),
				mCombinedList, mContactExpandListView);
		mContactExpandListView.setAdapter(mExpandListViewAdapter);
		// Expands every group so all contacts are visible without tapping group headers.
		int len = mExpandListViewAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {// 展开所有分组
			mContactExpandListView.expandGroup(i);
		}
	}

	private void fillSearchView() {
		// 联系人的搜索界面
		mSearchListView = (ListView) mTopview.findViewById(R.id.lv_groupchat);
		// Starts on the whole buddy list, but results only become visible in onTextChanged, which
		// first points the adapter at mSearchList, so clicks always index the shown list.
		mAdapter = new ContactListViewAdapter(getActivity(), mBuddyList);
		mSearchListView.setAdapter(mAdapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactFriend item = mSearchList.get(position);
				long userID = item.getUser_id();

				// Leaves search mode before opening the profile, so coming back shows the full
				// list.
				quitSearchView();
				Intent intent;
				intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", userID);
				startActivity(intent);

			}
		});

	}

	private TextWatcher mSearchTextWarcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence charSeq, int arg1, int arg2,
				int arg3) {
			// Any text change switches to the result list, including clearing to "", which makes
			// contains match every friend that has a display name.
			mSearchViewFlag = true;

			mSearchListView.setVisibility(View.VISIBLE);
			mContactExpandListView.setVisibility(View.GONE);
			// Query and names are uppercased for a case-insensitive match, e.g. typing "zh"
			// becomes "ZH" and matches pinyin "zhang" as "ZHANG".
			final String text = String.valueOf(charSeq).toUpperCase();
			mSearchList.clear();
			ContactFriend contact_info;

			synchronized (AddBlackListFragment.this) {
				for (int i = 0; i < mBuddyList.size(); i++) {
					contact_info = mBuddyList.get(i);
					String name = contact_info.getDisplayName();
					// A friend with a null display name is never listed, even when its pinyin
					// matches.
					name = name == null ? null : name.toUpperCase();
					String pinyinName = mSearchPinyinList.get(i).toUpperCase();
					if (name != null
							&& (name.contains(text) || pinyinName.contains(text)))
						mSearchList.add(mBuddyList.get(i));
				}
			}
			// Points the adapter at the shared result list, then redraws it.
			mAdapter.setDisplayList(mSearchList);
			mAdapter.notifyDataSetChanged();
		}
	};

	// 输入框搜索
	private void initSearchButton() {
		// The icon, the hint text and their container all enter search mode.
		mSearchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearchView();
			}
		});
		mSearchTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearchView();
			}
		});
		mcreategroupchat_search_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearchView();
			}
		});

		mSearchText.addTextChangedListener(mSearchTextWarcher);
	}

	@Override
	public void onClick(View v) {
		// The cancel label leaves search mode, the top-left area closes the host, and the header
		// ids open the new-friend, group-chat or third-party screens.
		switch (v.getId()) {

		case R.id.tv_cancel_search:
			quitSearchView();
			break;

		case R.id.topleft_back_area:
			mActivity.finish();
			break;
		// 新朋友点击
		case R.id.contact_header_newfriend:
			Intent iNewfriend = new Intent(getActivity(),
					BuddyRecommendActivity.class);
			startActivity(iNewfriend);
			break;
		// 群聊点击
		case R.id.contact_header_groupchat:
			Intent iGroupchat = new Intent(getActivity(),
					SelectGroupActivity.class);
			iGroupchat.putExtra("from", "contactlist");
			startActivity(iGroupchat);
			break;
		// 第三方用户点击
		case R.id.contact_header_thirdparty:
			Intent iThird = new Intent(getActivity(),
					ThirdPartyUsersActivity.class);
			startActivity(iThird);
			break;
		default:
			break;
		}
	}

	private void showProgressBar(String warming) {
		// The dialog is built once and reused, so later calls show it with the message from its
		// first creation; cancelling it runs hideAllProgressBar.
		if (mProgressBar == null) {
			mProgressBar = DialogFactory.createIndeterminateProgressDialog(
					getActivity(), null, warming, true, true);
			mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hideAllProgressBar();
				}
			});
		}
		
		// Posted through runOnUiThread so it can be called from any thread; it needs the fragment
		// to be attached.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.show();
			}
		});
	}

	private void hideAllProgressBar() {
		Activity activity = getActivity();
		// Does nothing if the dialog was never created or the fragment is detached.
		if (mProgressBar != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.dismiss();
				}
			});
		}
	}

	protected LetterNavigateView.OnTouchingLetterChangedListener mLetterChangedListener = new LetterNavigateView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The 200 by 200 popup is created and centered only on the first letter of a touch;
			// onTouchingLetterUp dismisses it and clears the field so the next touch makes a new
			// one.
			if (mDialogPopupWindow == null) {
				mDialogPopupWindow = new PopupWindow(mDialogLayoutView, 200,
						200, false);
				mDialogPopupWindow.showAtLocation(getActivity().getWindow()
						.getDecorView(), Gravity.CENTER, 0, 0);
			}
			mDialogTextView.setText(s);
			// Before the list loads the adapter is null, giving -1, and a -1 index leaves the
			// selection unchanged.
			int index = mExpandListViewAdapter == null ? -1 : mExpandListViewAdapter.getKeyIndex(s);
			if (index != -1) {
				mContactExpandListView.setSelectedGroup(index);
			}
		}

		@Override
		public void onTouchingLetterUp() {
			if (mDialogPopupWindow != null) {
				mDialogPopupWindow.dismiss();
				mDialogPopupWindow = null;
			}
		}

	};

	@SuppressLint("NewApi")
	private void quitSearchView() {
		// Clearing the text fires the watcher, which makes the result list visible; the visibility
		// changes below run afterwards and hide it again, so this order must stay.
		mSearchText.setText("");
		mInputMethodManager.hideSoftInputFromWindow(mSearchText
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mSearchViewFlag = false;

		mSearchText.setVisibility(View.GONE);
		mSearchListView.setVisibility(View.GONE);
		tv_cancel_search.setVisibility(View.GONE);

		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchTextView.setVisibility(View.VISIBLE);
		mContactExpandListView.setVisibility(View.VISIBLE);
		mLetterNavigateView.setVisibility(View.VISIBLE);
	}

	private void toSearchView() {
		// The lists are left as they are here; onTextChanged swaps them on the first edit.
		mSearchViewFlag = true;

		mSearchImageView.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.GONE);
		mSearchText.setVisibility(View.VISIBLE);
		tv_cancel_search.setVisibility(View.VISIBLE);
		mSearchText.requestFocus();
		mLetterNavigateView.setVisibility(View.GONE);

		mInputMethodManager.showSoftInput(mSearchText,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Sets a context menu whose header is the name of the contact at mContextGroup and
	 * mContextChild, with one delete entry ordered by pos.
	 */
	@SuppressWarnings("deprecation")
	private void addContextMenu(View tv, final int pos) {
		tv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu conMenu, View view,
					final ContextMenu.ContextMenuInfo menuInfo) {
				CombinedContactBean contactBean = mCombinedList.getChild(
						mContextGroup, mContextChild);
				conMenu.setHeaderTitle(contactBean.getName());
				conMenu.add(MENUGROUP_Contact, MENUITEM_DELETE, pos, "删除联系人");
			}
		});
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Deletes the contact at the stored positions, then sets a listener: on success it removes
		// the child from its group in mCombinedList and refreshes the list, and on either result
		// it closes the dialog and shows a toast.
		showProgressBar(getString(R.string.prompt_deteleContact_please_wait));
		super.onContextItemSelected(item);
		int order = item.getOrder();

		CombinedContactBean contactBean = mCombinedList.getChild(mContextGroup,
				mContextChild);
		ContactManager mContactManager = IMApp.getInstance()
				.getContactManager();
		long id = contactBean.getUserId();
		mContactManager.deleteFriendICBC(id);
		mContactManager
				.setDeleteContactListener(new ContactManager.DeleteContactListener() {
					@Override
					public void removeContactOKUpdateUI() {
						//更新内存列表
						mCombinedList.getGroup(mContextGroup).remove(mContextChild);
						//切换到UI线程更新界面
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mExpandListViewAdapter.notifyDataSetChanged();
								hideAllProgressBar();
								Toast.makeText(getActivity(), "删除联系人成功", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void removeContactFailedUpdateUI() {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideAllProgressBar();
								Toast.makeText(getActivity(), "删除联系人失败",
										Toast.LENGTH_SHORT).show();		
							}
						});
					}
				});	
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume is skipped because initViews has already started the initial load.
		if (createflag) {
			createflag = false;
		} else {
			showProgressBar("数据加载中");
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					doInBack();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					hideAllProgressBar();
					// 通知UI刷新
					mBuddyList = mContactManager.getContactBlockFriendList();
					mExpandListViewAdapter
							.setmContactList(mCombinedList);
					mExpandListViewAdapter.notifyDataSetChanged();
					// Groups are expanded again because the reload may change how many there are.
					int len = mCombinedList.getGroupCount();
					for (int i = 0; i < len; i++) {
						// 展开所有分组
						mContactExpandListView.expandGroup(i);
					}
				}
			}.execute();
		}

	}
	
	/**
	 * Plain list adapter over a list that can be swapped; each item's id is its position.
	 */
	class ContactListViewAdapter extends BaseAdapter {
		private List<ContactFriend> mListEntity;
		private Context mContext;

		public ContactListViewAdapter(Context c, List<ContactFriend> listEntity) {
			mContext = c;
			mListEntity = listEntity;
		}

		/**
		 * Replaces the reference without copying; the caller must call notifyDataSetChanged for
		 * the change to show.
		 */
		public void setDisplayList(List<ContactFriend> list) {
			this.mListEntity = list;
		}

		public int getCount() {
			return mListEntity.size();// 返回数组的长度
		}

		public Object getItem(int position) {
			return mListEntity.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 获得条目布局，Item内容
			ViewHolder viewHolder = null;
			// Inflates a row only when none is recycled and keeps its two views in the tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.combined_contact__item, parent, false);

				viewHolder.head_pic = (ImageView) convertView
						.findViewById(R.id.head_pic);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				convertView.setTag(viewHolder);
			} else {
				// 取出复用的标签
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 填充内容
			String name;
			name = mListEntity.get(position).getDisplayName();
			viewHolder.user_name.setText(name);
			viewHolder.head_pic.setImageBitmap(mListEntity.get(position)
					.getPortraitThumbBitmap());
			return convertView;
		}

		class ViewHolder {
			private ImageView head_pic;
			private TextView user_name;
		}
	}


}
