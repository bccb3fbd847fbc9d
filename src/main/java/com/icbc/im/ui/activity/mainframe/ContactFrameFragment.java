/*
 * Shows the user's contacts as a pinyin-sorted, grouped expandable list. It adds a letter index
 * bar, a search mode that filters a flat list, and header rows that open friend recommendations,
 * groups and third-party users. A long-press menu deletes a contact. initBuddyList builds the list
 * on a worker thread: it takes the contact manager's friend list, appends self and sorts.
 * afterData then binds that list to the adapters. Later resumes, DataMonitor friend-card updates
 * and a successful delete rebuild the list and swap it into the existing adapters. mBuddyList and
 * mCombinedList are the shared state behind both views, and every rebuild assigns them together.
 */
package com.icbc.im.ui.activity.mainframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.chat.SelectGroupActivity;
import com.icbc.im.ui.activity.chat.support.CombinedContactBean;
import com.icbc.im.ui.activity.chat.support.CombinedContactList;
import com.icbc.im.ui.activity.chat.support.CombinedContactListAdapter;
import com.icbc.im.ui.activity.chat.thirdUsers.ThirdPartyUsersActivity;
import com.icbc.im.ui.activity.contact.AddContactActivity;
import com.icbc.im.ui.activity.contact.ContactActivity;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.myinfo.GeneralBaseFragment;
import com.icbc.im.ui.activity.recommend.BuddyRecommendActivity;
import com.icbc.im.ui.support.BadgeView;
import com.icbc.im.ui.support.LetterNavigateSupport;
import com.icbc.im.ui.support.LetterNavigateView;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles view clicks, routed by view id in onClick, and DataMonitor updates. The two static
 * constants identify the single context-menu entry that addContextMenu builds and
 * onContextItemSelected checks.
 */
public class ContactFrameFragment extends GeneralBaseFragment implements View.OnClickListener, DataListener {
	/**
	 * 长按菜单项组ID
	 */
	public static final byte MENUGROUP_Contact = 0;
	/**
	 * 长按菜单项ID【删除联系人】
	 */
	public static final byte MENUITEM_DELETE = 0;

	/**
	 * Flat sorted friends plus self. It feeds the search filter and the total count, and it is
	 * replaced wholesale rather than changed in place.
	 */
	private List<ContactFriend> mBuddyList;
	private ContactListViewAdapter mAdapter;
	/**
	 * Adapter for the grouped list. It is null until fillExpandListView runs, so the letter
	 * listener treats null as no match.
	 */
	private CombinedContactListAdapter mExpandListViewAdapter;

	private ExpandableListView mContactExpandListView;
	private ListView mSearchListView;
	private EditText mSearchText;
	private Button mBtn_AddNew;
	private Activity mActivity;
	private ImageView mSearchImageView;
	private TextView mSearchTextView;

	/** 快速索引TextView **/
	private TextView mDialogTextView;
	/** 弹出层的容器 **/
	private PopupWindow mDialogPopupWindow;
	/** 弹出层 **/
	private View mDialogLayoutView;

	private LetterNavigateView mLetterNavigateView;
	private List<String> mLetterList;
	/**
	 * On the first letter change of a drag, opens a 200x200 popup showing the touched letter and
	 * reuses it until the finger lifts. It jumps the grouped list to the matching group when the
	 * adapter knows that key.
	 */
	protected LetterNavigateView.OnTouchingLetterChangedListener mLetterChangedListener = new LetterNavigateView.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			final Activity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// 如果在弹出层中没有则将它加到弹出层中
			if (mDialogPopupWindow == null) {
				// The null check creates the popup only once per drag instead of stacking a new
				// one on every letter change.
				mDialogPopupWindow = new PopupWindow(mDialogLayoutView, 200, 200, false);
				mDialogPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
			mDialogTextView.setText(s);
			// -1 means no group exists for this letter, or no adapter exists yet; the list then
			// stays where it is.
			int index = mExpandListViewAdapter == null ? -1 : mExpandListViewAdapter.getKeyIndex(s);
			if (index != -1) {
				mContactExpandListView.setSelectedGroup(index);
			}
		}

		@Override
		public void onTouchingLetterUp() {
			// 删除弹出层
			if (mDialogPopupWindow != null) {
				mDialogPopupWindow.dismiss();
				// Cleared so the next touch creates and shows a fresh popup.
				mDialogPopupWindow = null;
			}
		}
	};

	/**
	 * True only until the first onResume, which skips the reload because initViews has already
	 * started LoadAsyncTask.
	 */
	private boolean createflag = true;
	/**
	 * Current search hits. Item clicks in the search list index into this list, so it must match
	 * what the search adapter displays.
	 */
	private ArrayList<ContactFriend> mSearchList = new ArrayList<ContactFriend>();
	/**
	 * Set by toSearchView and the text watcher, and cleared by quitSearchView.
	 */
	private boolean mSearchViewFlag = false;
	private Dialog mProgressBar = null;
	private InputMethodManager mInputMethodManager;

	/**
	 * Group and child of the last long-pressed contact row. Both stay -1 until a long press, and
	 * onContextItemSelected refuses to act while either is negative.
	 */
	private int mContextGroup = -1;
	private int mContextChild = -1;

	private ContactManager mContactManager;
	private String mFriendVersion = "";
	private CombinedContactList mCombinedList;
	private Handler mHandler = new Handler();

	/** 根布局 **/
	private View mTopview;

	/** 联系人总数 **/
	private TextView tv_contact_list_size;

	/**
	 * Set to "ContactActivity" when that activity hosts the fragment; findViews then wires the
	 * back area, and otherwise hides it.
	 */
	private String mFromAcitivityName = "";
	/** 取消搜索 **/
	private TextView tv_cancel_search;
	TextView tv_new_friend;

	// HeaderView 头部控件
	private RelativeLayout contact_header_newfriend; // 新的朋友
	private RelativeLayout contact_header_groupchat; // 群组
	private RelativeLayout contact_header_thirdparty; // 第三方联系人
	private BadgeView mbadge = null;

	public AQuery aQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Registers for onUpdateData callbacks, so adds and updates of friend cards trigger
		// updateDataList.
		DataMonitor.getInstance().registerDataListener(this);

		// mFromAcitivityName must be set before findViews runs, because findViews reads it to
		// decide about the back area.
		mActivity = getActivity();
		if (mActivity instanceof ContactActivity) {
			mFromAcitivityName = "ContactActivity";
		}
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mTopview = inflater.inflate(R.layout.contact_common_layout, container, false);
		aQuery = new AQuery(mTopview);
		// 更多

		aQuery.id(R.id.messagefragment_more_ll).clicked(this);
		aQuery.id(R.id.messagefragment_more_btn).clicked(this);
		// Order matters. initData sets mContactManager, which initBuddyList uses. findViews binds
		// the views and listeners before initViews starts the loader, whose onPostExecute fills
		// those views.
		initData();
		findViews(mTopview);
		initViews();

		// 初始化列表需要用到的HeaderView-联系人列表头部
		View iewExpandListHeaderView = inflater.inflate(R.layout.combined_contact__item_header, null);
		// Header and footer are added before setAdapter, which happens only when the loader's
		// onPostExecute runs after this method returns on the UI thread.
		mContactExpandListView.addHeaderView(iewExpandListHeaderView);

		// 添加ListView的页脚 //联系人列表底部
		View iewExpandListFooterView = inflater.inflate(R.layout.combined_contact__item_footer, null);
		mContactExpandListView.addFooterView(iewExpandListFooterView);

		// 初始化HeaderView 控件
		contact_header_newfriend = (RelativeLayout) mTopview.findViewById(R.id.contact_header_newfriend);
		contact_header_groupchat = (RelativeLayout) mTopview.findViewById(R.id.contact_header_groupchat);
		contact_header_thirdparty = (RelativeLayout) mTopview.findViewById(R.id.contact_header_thirdparty);

		// 设置监听
		contact_header_newfriend.setOnClickListener(this);
		contact_header_groupchat.setOnClickListener(this);
		contact_header_thirdparty.setOnClickListener(this);
		tv_new_friend = (TextView) mTopview.findViewById(R.id.tv_new_friend);

		// 设置ExpandListView的分割线
		mContactExpandListView.setChildDivider(getResources().getDrawable(R.drawable.expandablelist_line));
		mContactExpandListView.setHeaderDividersEnabled(false);// 顶部
		mContactExpandListView.setFooterDividersEnabled(false);// 底部

		return mTopview;
	}

	@Override
	protected void initData() {
		// Starts empty so the count and search work before the first load finishes.
		mBuddyList = new ArrayList<ContactFriend>();
		mContactManager = IMApp.getInstance().getContactManager();
		mFriendVersion = IMApp.getInstance().getContactManager().getContactVersionFromSysParam();
	}

	/**
	 * Callers add self to the returned list and sort it, so it must be a list they are free to
	 * modify. Both callers handle a null result.
	 */
	public List<ContactFriend> getSortableContactFriendList() {
		List<ContactFriend> tmpList = IMApp.getInstance().getContactManager().getClonedContactFriendList();
		return tmpList;
	}

	private void sortContactFriendList(List<ContactFriend> starList) {
		if (starList != null) {
			// Orders by pinyin string using String.compareTo. Entries with null pinyin sort before
			// all others, e.g. (null, "LI", "WANG").
			Collections.sort(starList, new Comparator<ContactFriend>() {
				@Override
				public int compare(ContactFriend lBean, ContactFriend rBean) {
					String lstr = lBean.getName_pinyin();
					String rstr = rBean.getName_pinyin();
					if (lstr != null && rstr != null) {
						return lstr.compareTo(rstr);
					}
					if (lstr == null && rstr == null) {
						return 0;
					}
					return lstr == null ? -1 : 1;
				}
			});
		}
	}

	/**
	 * Rebuilds mBuddyList as a new list; a null friend list leaves it holding only self, or empty.
	 */
	private void initBuddyList() {
		// 获取联系人总数
		List<ContactFriend> tmpList = getSortableContactFriendList();
		// A fresh list receives self and the sort, and still works when tmpList is null.
		List<ContactFriend> buddyList = new ArrayList<ContactFriend>();
		if (tmpList != null) {
			buddyList.addAll(tmpList);
		}

		// 把自己加到联系人列表
		ContactFriend selfContactFriend = mContactManager.getSelfContactFriend();
		if (selfContactFriend != null) {
			buddyList.add(selfContactFriend);
		}
		// Sorting after self is added places self at its pinyin position rather than at the end.
		sortContactFriendList(buddyList);

		// Runs on the worker thread of either loader, so both fields are written off the UI thread
		// and read later in onPostExecute. The grouped adapter and letter lookups read
		// mCombinedList; search and the count read mBuddyList.
		mCombinedList = new CombinedContactList(null, buddyList);
		mBuddyList = buddyList;
	}

	@Override
	protected void findViews(View parentView) {
		mContactExpandListView = (ExpandableListView) parentView.findViewById(R.id.elv_groupchat);

		mSearchListView = (ListView) parentView.findViewById(R.id.lv_groupchat);
		mSearchImageView = (ImageView) parentView.findViewById(R.id.creategroupchat_search_imageview);
		mSearchTextView = (TextView) parentView.findViewById(R.id.creategroupchat_search_textview);
		mSearchText = (EditText) parentView.findViewById(R.id.create_groupchat_searchText);

		// 索引列表
		mLetterNavigateView = (LetterNavigateView) parentView.findViewById(R.id.contactlist_letter_navi);
		// This letter list drives the index bar, and each touched letter is passed to getKeyIndex.
		mLetterList = LetterNavigateSupport.getLetters(getResources());
		mLetterNavigateView.setIndexer(mLetterList);
		mLetterNavigateView.setOnTouchingLetterChangedListener(mLetterChangedListener);

		// 左上角点击返回关闭会退出联系人列表页面
		LinearLayout mTopBackArea = (LinearLayout) parentView.findViewById(R.id.topleft_back_area);
		if (mFromAcitivityName.equals("ContactActivity")) {
			TextView view1 = (TextView) parentView.findViewById(R.id.tv_common_return);
			mTopBackArea.setOnClickListener(this);
		} else {
			mTopBackArea.setVisibility(View.GONE);
		}
		// 取消搜索按钮
		tv_cancel_search = (TextView) parentView.findViewById(R.id.tv_cancel_search);
		tv_cancel_search.setOnClickListener(this);

		// 初始化索引弹出框
		mDialogLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.letter_bar_dialog, null);
		mDialogTextView = (TextView) mDialogLayoutView.findViewById(R.id.letter_bar_dialog_content);

		// A child click opens that contact's profile, passing the hostFlag "NO" and
		// chat_contact_id extras.
		mContactExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				CombinedContactBean contactBean = mCombinedList.getChild(groupPosition, childPosition);

				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", contactBean.getUserId());
				startActivity(intent);
				return true;
			}

		});

		// Converts the flat position, which counts the header row, into a packed group/child pair.
		// Only child rows go on; group rows, the header and the footer return false.
		mContactExpandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPos, long id) {
				ExpandableListView elv = (ExpandableListView) parent;

				long packedPos = elv.getExpandableListPosition(flatPos);
				int type = ExpandableListView.getPackedPositionType(packedPos);
				int group = ExpandableListView.getPackedPositionGroup(packedPos);
				int child = ExpandableListView.getPackedPositionChild(packedPos);
				// 判断是否是子项的长按事件
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					IMLog.i("com.icbc.im", "ExpandableListView type==" + type);
					IMLog.i("com.icbc.im", "ExpandableListView group==" + group);
					IMLog.i("com.icbc.im", "ExpandableListView group==" + group);
					// Stored for the menu callbacks, which run later and receive no position of
					// their own.
					mContextGroup = group;
					mContextChild = child;
					CombinedContactBean contactBean = mCombinedList.getChild(mContextGroup, mContextChild);

					ContactManager mContactManager = IMApp.getInstance().getContactManager();// 内存的当前一份联系人信息
					// The user's own row gets no menu. Returning true consumes the long press, so
					// no context menu opens.
					if (contactBean.getUserId() == mContactManager.getSelfCard().getUser_id()) {
						return true;
					}

					// Attaches the menu listener to the row, then returns false so the list goes
					// on to open the context menu for that row.
					addContextMenu(view, flatPos);
					return false;
				}

				return false;
			}
		});
	}

	@Override
	protected void initViews() {
		// Loading is asynchronous, and the list stays empty until onPostExecute calls afterData.
		loadAsyncTask = new LoadAsyncTask();
		loadAsyncTask.execute((Void[]) null);
	}

	private void doInBack() {
		initBuddyList();
	}

	/**
	 * Runs on the UI thread after the first load; each step returns early if the activity is gone.
	 */
	private void afterData() {
		fillExpandListView();
		fillSearchView();
		initSearchButton();
	}

	private void fillExpandListView() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// 联系人列表展开式ListView--》add & 绑定适配器
		mExpandListViewAdapter = new CombinedContactListAdapter(getActivity(), mCombinedList, mContactExpandListView);// 所有联系人的动态内容数据
		mContactExpandListView.setAdapter(mExpandListViewAdapter);

		//设置默认展开
		int length = mExpandListViewAdapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			mContactExpandListView.expandGroup(i);
		}
		// 联系人总数
		String contactSize = "共" + String.valueOf(mBuddyList.size()) + "位联系人";
		tv_contact_list_size = (TextView) mTopview.findViewById(R.id.tv_contact_list_size);// 联系人总数
		tv_contact_list_size.setText(contactSize);
	}

	private void fillSearchView() {
		// 联系人搜索列表View-〉add & 初始化适配器
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		mSearchListView = (ListView) mTopview.findViewById(R.id.lv_groupchat);// searchView-搜索界面
		// The search adapter starts on the full list; the text watcher later points it at
		// mSearchList.
		mAdapter = new ContactListViewAdapter(getActivity(), mBuddyList);
		mSearchListView.setAdapter(mAdapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSearchList, which matches the displayed rows once the
				// watcher has made it the display list.
				ContactFriend item = mSearchList.get(position);
				long userId = item.getUser_id();
				// Search is closed before leaving so the grouped list shows when the user returns.
				quitSearchView();
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", userId);
				startActivity(intent);
			}
		});
	}

	private void initSearchButton() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		LinearLayout creategroupchat_search_ll = (LinearLayout) mTopview.findViewById(R.id.creategroupchat_search_ll);

		// 监听展开联系人搜索页的按钮
		creategroupchat_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearchView();
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mSearchText.addTextChangedListener(mSearchTextWarcher);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks for the views registered in onCreateView and findViews.
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			quitSearchView();
			break;
		case R.id.messagefragment_more_ll:
			toAddContactActivity();
			break;
		case R.id.messagefragment_more_btn:// 添加联系人按钮
			toAddContactActivity();
			break;
		// The back area is wired only when ContactActivity hosts the fragment. Loaders are
		// cancelled before the host finishes.
		case R.id.topleft_back_area:
			// 返回(点击左上角返回之后结束本页面)

			cancelAllTask();
			mActivity.finish();
			break;
		case R.id.contact_header_newfriend:
			Intent iNewfriend = new Intent(getActivity(), BuddyRecommendActivity.class);
			startActivity(iNewfriend);
			break;
		case R.id.contact_header_groupchat:
			Intent iGroupchat = new Intent(getActivity(), SelectGroupActivity.class);
			// from=contactlist tells SelectGroupActivity where it was opened from.
			iGroupchat.putExtra("from", "contactlist");// 判断跳转到群聊的位置
			startActivity(iGroupchat);
			break;
		case R.id.contact_header_thirdparty:
			Intent iThird = new Intent(getActivity(), ThirdPartyUsersActivity.class);
			startActivity(iThird);
			break;
		default:
			break;
		}
	}

	private void toAddContactActivity() {
		final Intent intent = new Intent(getActivity(), AddContactActivity.class);
		startActivity(intent);
	}

	private void showProgressBar(String tip) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The dialog is built once and reused, so tip takes effect only when it is first built.
		if (mProgressBar == null) {
			mProgressBar = DialogFactory.createIndeterminateProgressDialog(getActivity(), null, tip, true, true);
			mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					// Cancelling by back press or outside touch routes through hideAllProgressBar.
					hideAllProgressBar();
				}
			});

			mProgressBar.setCancelable(true);
		}
		// runOnUiThread runs at once when already on the UI thread and posts otherwise.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.show();
			}
		});
	}

	private void hideAllProgressBar() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Does nothing before the first showProgressBar. The dialog is only dismissed, and kept
		// for reuse.
		if (mProgressBar != null) {
			try {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.dismiss();
					}
				});
			} catch (Exception e) {

			}
		}
	}

	// 退出搜索功能
	private void quitSearchView() {
		// Clearing the text fires the watcher with empty text, which already swaps the lists back.
		// The lines below also hide the box, the cancel button and the keyboard.
		mSearchText.setText(""); // 清空输入框
		if (mSearchList == null) {
			mSearchList = new ArrayList<ContactFriend>();
		}
		// Cleared in place, so a search adapter still showing mSearchList becomes empty.
		mSearchList.clear();

		mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mSearchViewFlag = false;
		mSearchText.setVisibility(View.GONE);
		mSearchListView.setVisibility(View.GONE);
		tv_cancel_search.setVisibility(View.GONE);
		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchTextView.setVisibility(View.VISIBLE);

		mContactExpandListView.setVisibility(View.VISIBLE);
		mLetterNavigateView.setVisibility(View.VISIBLE);
	}

	// 进入搜索功能
	private void toSearchView() {
		// Shows the input box and cancel button and hides the index bar. The search list itself
		// appears only once text is typed.
		mSearchViewFlag = true;
		mSearchImageView.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.GONE);
		mSearchText.setVisibility(View.VISIBLE);
		
		tv_cancel_search.setVisibility(View.VISIBLE);
		mSearchText.requestFocus();
		// SHOW_IMPLICIT asks for the keyboard after focus has moved to the box.
		mInputMethodManager.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
		mLetterNavigateView.setVisibility(View.GONE);
	}

	// 添加ContextMenu
	private void addContextMenu(View tv, final int pos) {

		// Each long press sets a new listener on the row. The menu title comes from the stored
		// group and child, not from pos.
		tv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// 菜单的标题
				CombinedContactBean contactBean = mCombinedList.getChild(mContextGroup, mContextChild);
				conMenu.setHeaderTitle(contactBean.getName());
				// 第一个参数表示改菜单项的组,方便我们区分
				// 第二个参数表示每个组中的自定义的ID
				// 第三个参数表示菜单出现的位置,每个菜单项均有一个位置
				// 第四个参数是菜单显示的内容
				conMenu.add(MENUGROUP_Contact, MENUITEM_DELETE, pos, "删除联系人");
			}
		});

	}

	// 是否删除的回调函数
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		item.getOrder();
		// Ignores items from other menus, and presses that never recorded a child row.
		if (item.getGroupId() != MENUGROUP_Contact || item.getItemId() != MENUITEM_DELETE
				|| mContextGroup < 0 || mContextChild < 0) {
			return false;
		}

		CombinedContactBean contactBean = mCombinedList.getChild(mContextGroup, mContextChild);

		ContactManager mContactManager = IMApp.getInstance().getContactManager();// 内存的当前一份联系人信息
		long id = contactBean.getUserId();

		// 添加回调函数，删除之后要在回调函数里刷新列表,异步执行的
		mContactManager.setDeleteContactListener(new ContactManager.DeleteContactListener() {

			@Override
			public void removeContactOKUpdateUI() {
				final Activity activity = getActivity();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				try {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// On success, shows a progress dialog and reloads; updateDataList
							// hides the dialog again at its end.
							showProgressBar("删除联系人成功,数据加载中..");
							updateDataList();
						}

					});
				} catch (Exception e) {

				}

			}

			@Override
			public void removeContactFailedUpdateUI() {
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				try {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// On failure, only dismisses any dialog and shows a toast; the list is
							// left unchanged.
							hideAllProgressBar();
							Toast.makeText(getActivity(), "删除联系人失败", Toast.LENGTH_SHORT).show();
						}

					});
				} catch (Exception e) {

				}

			}
		});
		// The outcome arrives through the listener set above.
		mContactManager.deleteFriendICBC(id);

		return true;// 菜单项处理完请返回true
	}

	@Override
	public void onResume() {
		super.onResume();
		// Search is closed on both resume and pause so the grouped list shows on return.
		quitSearchView();

		// onResume is already on the UI thread, so the badge update runs at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBuddyInviteBadge();
			}
		});

		// The first resume follows onCreateView, where LoadAsyncTask is already loading; later
		// resumes reload with ResumeAsyncTask.
		if (createflag) {
			createflag = false;

		} else {
			resumeAsyncTask = new ResumeAsyncTask();
			resumeAsyncTask.execute((Void[]) null);
		}
	}

	/**
	 * 初始化好友邀请红点
	 */
	private void initBuddyInviteBadge() {
		// Shows the new-friend dot when the settings' mReceiveApplyCount is above 0. A null
		// anywhere in the settings chain hides it.
		if (tv_new_friend != null) {
			if (IMApp.getInstance().getSettingManager() != null
					&& IMApp.getInstance().getSettingManager().mDataFlowSetting != null
					&& IMApp.getInstance().getSettingManager().mDataFlowSetting.mReceiveApplyCount > 0) {
				aQuery.id(R.id.has_new_badge).visible();
			} else {
				aQuery.id(R.id.has_new_badge).gone();
			}
		}
	}

	@Override
	public void onUpdateData(int dataType, int RCode, Object data) {
		switch (dataType) {
		// Only adds and updates of friend cards with a positive Long payload reload the list.
		// Other actions, a null or non-Long payload, or an id of 0 or below return early; the cast
		// failure or unboxing exception is caught.
		case DataMonitor.DATA_TYPE_CARD_FRIEND: {
			if (RCode != DataMonitor.ACT_TYPE_OPERATION_UPDATE && RCode != DataMonitor.ACT_TYPE_OPERATION_ADD) {
				return;
			}

			try {
				long friend_id = (Long) data;
				if (friend_id <= 0) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			// updateDataList builds the new lists on the calling thread and posts the swap to the
			// UI thread.
			updateDataList();
			break;
		}
		}
	}

	@Override
	public void onReleaseListener() {
	}

	private LoadAsyncTask loadAsyncTask;

	/**
	 * Initial load: builds the lists in the background, then binds adapters and listeners once
	 * through afterData.
	 */
	private class LoadAsyncTask extends AsyncTask<Void, Void, Void> {

		public LoadAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			doInBack();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			hideAllProgressBar();
			afterData();
		}
	}

	private ResumeAsyncTask resumeAsyncTask;

	/**
	 * Reload on later resumes: swaps the rebuilt lists into the adapters made by the first load
	 * instead of creating new ones.
	 */
	private class ResumeAsyncTask extends AsyncTask<Void, Void, Void> {

		public ResumeAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			doInBack();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			hideAllProgressBar();
			mAdapter.setDisplayList(mBuddyList);
			mExpandListViewAdapter.setmContactList(mCombinedList);
			mExpandListViewAdapter.notifyDataSetChanged();

			//设置默认展开
			for (int i = 0; i < mCombinedList.getGroupCount(); i++) {
				mContactExpandListView.expandGroup(i);
			}

			String contactSize = "共" + String.valueOf(mBuddyList.size()) + "位联系人";
			tv_contact_list_size.setText(contactSize);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		quitSearchView();
	}

	/**
	 * Not a Fragment callback, so it runs only if the host forwards key events. A first back press
	 * cancels the loaders and finishes the host. Repeats and other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelAllTask();
			this.getActivity().finish();
			return true;
		}
		return false;
	}

	/**
	 * cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute, so no
	 * view is filled after finishing.
	 */
	private void cancelAllTask() {
		if (loadAsyncTask != null) {
			loadAsyncTask.cancel(true);
		}

		if (resumeAsyncTask != null) {
			resumeAsyncTask.cancel(true);
		}
	}

	/** 控件监听 **/
	private TextWatcher mSearchTextWarcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence charSeq, int arg1, int arg2, int arg3) {
			// 输入的过程中实现搜索功能
			if (!TextUtils.isEmpty(charSeq)) {
				mSearchViewFlag = true;
				mSearchListView.setVisibility(View.VISIBLE);// 显示ListView
				mContactExpandListView.setVisibility(View.GONE);// 隐藏Expand

				try {
					// Matching is case-insensitive. A friend matches if the upper-cased display
					// name contains the key or the upper-cased pinyin starts with it; e.g. key
					// "zh" matches pinyin "ZHANGSAN". A friend with null pinyin or null name never
					// matches.
					String searchKey = String.valueOf(charSeq).toUpperCase();
					// Cleared in place; the adapter holds this same list once pointed at it, so it
					// shows the new results after notifyDataSetChanged.
					mSearchList.clear();
					for (ContactFriend mContactFriend : mBuddyList) {
						String name = mContactFriend.getDisplayName();
						name = name == null ? null : name.toUpperCase();
						String pinyin = mContactFriend.getName_pinyin();
						if (pinyin != null) {
							pinyin = pinyin.toUpperCase();
							if ((name != null) && (name.contains(searchKey) || pinyin.startsWith(searchKey))) {
								mSearchList.add(mContactFriend);
							}
						}
					}
					if (getActivity() != null && !getActivity().isFinishing()) {
						// A TextWatcher already runs on the UI thread, so this executes at once
						// and points the adapter at mSearchList.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.setDisplayList(mSearchList);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {

				}
			} else {
				// Empty text restores the grouped list but leaves the box and the cancel button as
				// they are.
				mSearchListView.setVisibility(View.GONE);
				mContactExpandListView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** 重新获取数据并加载 **/
	public void updateDataList() {
		// 获取联系人总数
		List<ContactFriend> clonedList = getSortableContactFriendList();
		// A null result becomes an empty list so self can still be added.
		final List<ContactFriend> tmpList = clonedList != null ? clonedList : new ArrayList<ContactFriend>();

		// 把自己加到联系人列表
		ContactFriend selfContactFriend = mContactManager.getSelfContactFriend();
		if (selfContactFriend != null) {
			tmpList.add(selfContactFriend);
		}
		sortContactFriendList(tmpList);
		// 获得的数据为联系人列表
		final CombinedContactList tmpCombinedList = new CombinedContactList(null, tmpList);
		
		if (getActivity() != null && !getActivity().isFinishing()) {
			try {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Search is closed first so the swapped lists show in the grouped view.
						quitSearchView();// 退出搜索功能

						mBuddyList = tmpList;
						mCombinedList = tmpCombinedList;
						
						// If the first load has not finished, new adapters are created here.
						// fillExpandListView and fillSearchView later make and attach their own.
						if (mAdapter == null) {// 搜索模式的适配器
							mAdapter = new ContactListViewAdapter(getActivity(), mBuddyList);
						} else {
							mAdapter.setDisplayList(mBuddyList);
						}

						if (mExpandListViewAdapter == null) {
							mExpandListViewAdapter = new CombinedContactListAdapter(getActivity(), mCombinedList, mContactExpandListView);
						} else {
							mExpandListViewAdapter.setmContactList(mCombinedList);
						}

						mExpandListViewAdapter.notifyDataSetChanged();

						//设置默认展开
						int length = mCombinedList.getGroupCount();
						for (int i = 0; i < length; i++) {
							mContactExpandListView.expandGroup(i);
						}

						String contactSize = "共" + String.valueOf(mBuddyList.size()) + "位联系人";
						tv_contact_list_size.setText(contactSize);
					}
				});

			} catch (Exception e) {
				IMLog.i("=============contact error=============" + e.getMessage());
			}
		}

		// Dismisses the dialog shown after a successful delete, and does nothing if no dialog was
		// ever created.
		hideAllProgressBar();
	}

	// 自定义ListView的内嵌布局的ListView适配器
	class ContactListViewAdapter extends BaseAdapter {
		/**
		 * Keeps a reference to the given list. setDisplayList swaps that reference, and callers
		 * call notifyDataSetChanged to redraw.
		 */
		private List<ContactFriend> mListEntity;// 搜索的结果集合包括搜索结果
		private Context mContext;

		public ContactListViewAdapter(Context c, List<ContactFriend> listEntity) {
			this.mContext = c;
			this.mListEntity = listEntity;// 转存为适配器缓存
		}

		public void setDisplayList(List<ContactFriend> list) {
			mListEntity = list;
		}

		@Override
		public int getCount() {
			return mListEntity.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListEntity.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The position doubles as the id, so ids change as the filter changes.
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder item = null;
			// Rows are inflated once and then recycled, and the ViewHolder tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				// 实例化条目
				item = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.combined_contact__item, parent, false);
				item.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
				item.user_name = (TextView) convertView.findViewById(R.id.user_name);
				item.authentication_badge = (ImageView) convertView.findViewById(R.id.authentication_badge);
				convertView.setTag(item);
			} else {
				item = (ViewHolder) convertView.getTag();
			}

			String name = mListEntity.get(position).getDisplayName();// 获取目标集合上的内容
			item.user_name.setText(name);
			item.head_pic.setImageBitmap(mListEntity.get(position).getPortraitThumbBitmap());
			// 认证标识
			UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mListEntity.get(position).getUser_id());
			if (mUserCard != null) {
				if ("2".equals(mUserCard.getUser_type())) {
					item.authentication_badge.setVisibility(View.VISIBLE);
					item.authentication_badge.setBackgroundResource(R.drawable.badge_icbcmanager);
				} else if ("1".equals(mUserCard.getCustomer_type())) {	// 工行认证
					item.authentication_badge.setVisibility(View.VISIBLE);
					item.authentication_badge.setBackgroundResource(R.drawable.icbc_authentication);
				} else {
					item.authentication_badge.setVisibility(View.GONE);
				}	
			} else {
				item.authentication_badge.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView head_pic;
			TextView user_name;
			ImageView authentication_badge;
		}
	}

}
