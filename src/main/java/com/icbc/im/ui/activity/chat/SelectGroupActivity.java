/*
 * Lists the locally stored groups that are flagged as contacts, lets the user filter them by name,
 * and then either returns the chosen group's ID or opens its group chat. The "from" intent extra
 * sets the mode: "ForwardSelectActivity" returns the ID as a result, "contactlist" changes the
 * title, and a missing value makes back navigation open CreateGroupChatActivity before finishing.
 * onResume reloads the group list and resets search mode. The text watcher filters that list into
 * a second list, which backs a search ListView shown in place of the main one, and mSearchViewFlag
 * records which view is showing.
 */
package com.icbc.im.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群组(转发消息)
 */
public class SelectGroupActivity extends BaseActivity implements View.OnClickListener {

	private ListView mGroupChatListView;
	private SelectGroupChatListViewAdapter mGroupChatListViewAdapter;
	private ListView mSearchListView;
	private SelectGroupChatListViewAdapter mSearchListAdapter;
	private SessionManager mSessionManager;

	private ImageView mSearchImageView;
	// "搜索"
	private TextView mSearchTextView;

	private EditText mSearchText;
	private InputMethodManager mInputMethodManager;

	/**
	 * Value of the "from" extra. Item clicks compare it with "ForwardSelectActivity", init
	 * compares it with "contactlist", and returnBack tests it for null.
	 */
	private String injectFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.groupchat_select_layout);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		injectFrom = getIntent().getStringExtra("from");
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The cancel button is handled in onClick below, which leaves search mode.
		aQuery.id(R.id.tv_cancel_search).clicked(this);

		initView();
		if ("contactlist".equals(injectFrom)) {
			aQuery.id(R.id.title).text("群聊");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing resets search mode, so the screen comes back showing the full list.
		quitSearchView(); // 退出搜索框
	}

	/**
	 * 查询本地所有的好友群聊
	 */
	private void getContactGroupInfoList() {
		// Only groups whose isContact value equals 1 are kept. Results are appended, so callers
		// clear mGroupInfoList first, as onResume does.
		List<GroupInfo> GroupInfoList = GroupListAndMemberDAO.getInstance()
				.queryAllGroupInfo();
		for (GroupInfo mGroupInfo : GroupInfoList) {
			if (mGroupInfo.getIsContact() == 1) {
				mGroupInfoList.add(mGroupInfo);
			}
		}
	}

	/**
	 * The main adapter holds this same list instance, and the search filter reads it. It is
	 * cleared and refilled in place so the adapter keeps seeing its contents.
	 */
	List<GroupInfo> mGroupInfoList = new ArrayList<GroupInfo>();
	/**
	 * Created on the first non-empty search and refilled in place after that; clicks on the search
	 * list index into it.
	 */
	private List<GroupInfo> mGroupInfoSearchList;

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing and then reloading keeps the list object the adapter was built with, so
		// notifyDataSetChanged picks up the reloaded rows.
		mGroupInfoList.clear();
		getContactGroupInfoList();
		initSearchButton(); // 搜索
		mGroupChatListViewAdapter.notifyDataSetChanged();
		quitSearchView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mGroupChatListView = (ListView) findViewById(R.id.select_groupchat_listview);

		mSearchImageView = (ImageView) findViewById(R.id.groupchat_search_imageview);
		mSearchTextView = (TextView) findViewById(R.id.groupchat_search_textview);
		mSearchText = (EditText) findViewById(R.id.groupchat_searchText);

		mSearchListView = (ListView) findViewById(R.id.search_groupchat_listview);

		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In forward mode the chosen group's ID goes back as "mGroupID" with RESULT_OK,
				// and the screen finishes instead of opening a chat.
				if ("ForwardSelectActivity".equals(injectFrom)) {
					Intent intent = new Intent();
					intent.putExtra(
							"mGroupID",
							mGroupInfoSearchList.get(position)
									.getGroup_id());
					SelectGroupActivity.this.setResult(Activity.RESULT_OK,
							intent);
					finish();
				} else {
					gotoGroupChat(mGroupInfoSearchList.get(position));
				}
			}
		});

		mGroupChatListViewAdapter = new SelectGroupChatListViewAdapter(this,
				mGroupInfoList);
		mGroupChatListView.setAdapter(mGroupChatListViewAdapter);
		mGroupChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same handling as the search list, but it indexes the full contact group list.
				if ("ForwardSelectActivity".equals(injectFrom)) {
					Intent intent = new Intent();
					intent.putExtra("mGroupID", mGroupInfoList.get(position)
							.getGroup_id());
					SelectGroupActivity.this.setResult(Activity.RESULT_OK,
							intent);
					finish();
				} else {
					gotoGroupChat(mGroupInfoList.get(position));
				}
			}
		});
	}

	/**
	 * 跳转至GroupChat
	 */
	private void gotoGroupChat(GroupInfo mGroupInfo) {
		Intent intent = new Intent(this, GroupChatActivity.class);
		intent.putExtra("chat_session_id",
				mGroupInfo.getGroup_id());
		startActivity(intent);
	}

	@Override
	public void leftTopReturn() {
		returnBack();
	}

	/**
	 * 获取群聊的头像的bitmap 注意：只取前9个人的头像
	 */
	public Bitmap getGroupChatBitmap(int groupHeaderWidth, long groupID) {
		// The array size is the member count capped at nine. For example, 12 members give 9 slots
		// and 4 members give 4. Slots take the first members in the order the DAO returns them. A
		// member with no known UserCard gets UserCard.DEFAULT_PORTRAIT, and
		// ICBCUtil.jointGroupBitmap merges the array at the given width.
		Bitmap bitmap = null;
		Bitmap[] bitmapArrs;
		List<GroupMemberInfo> groupMemberInfoList = GroupListAndMemberDAO
				.getInstance().queryGroupMembers(groupID);
		if (groupMemberInfoList.size() >= 9) {
			bitmapArrs = new Bitmap[9];
		} else {
			bitmapArrs = new Bitmap[groupMemberInfoList.size()];
		}
		for (int i = 0; i < bitmapArrs.length; i++) {
			UserCard userCard = IMApp
					.getInstance()
					.getContactManager()
					.findUserCardById(
							groupMemberInfoList.get(i).getUser_id());
			if (userCard != null) {
				bitmap = userCard.getThumbPortraitBitmap();
				bitmapArrs[i] = bitmap;
			} else {
				bitmapArrs[i] = UserCard.DEFAULT_PORTRAIT;
			}
		}
		bitmap = ICBCUtil.jointGroupBitmap(groupHeaderWidth, bitmapArrs);
		return bitmap;
	}

	@Override
	public void backKeyPress() {
		leftTopReturn();
	}

	// 返回到上一界面
	private void returnBack() {
		// Back leaves search mode first when it is showing; only a second back leaves the screen.
		if (mSearchViewFlag) {
			quitSearchView(); // 退出搜索框
		} else {
			// With no "from" extra, leaving the screen opens CreateGroupChatActivity before
			// finishing.
			if (null == injectFrom) {
				Intent mainIntent = new Intent(this, CreateGroupChatActivity.class);
				startActivity(mainIntent);
			}
			finish();
		}
	}

	/**
	 * 查询的标志 (若为true，则说明正处于搜索界面)
	 */
	private boolean mSearchViewFlag = false;

	private void quitSearchView() {
		// Clearing the text fires the watcher, but the watcher ignores empty text, so the hidden
		// search list keeps its last results.
		mSearchText.setText("");
		if (mGroupInfoList == null) {
			mGroupInfoList = new ArrayList<GroupInfo>();
		}
		mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 2);
		mSearchViewFlag = false;
		mSearchText.setVisibility(View.GONE);
		mSearchListView.setVisibility(View.GONE);
		aQuery.id(R.id.tv_cancel_search).gone();
		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchTextView.setVisibility(View.VISIBLE);
		mGroupChatListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 跳转到 搜索
	 */
	private void toSearchView() {
		// Only the input box appears here; the result list appears once text is typed.
		mSearchViewFlag = true;
		mSearchImageView.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.GONE);
		mSearchText.setVisibility(View.VISIBLE);

		aQuery.id(R.id.tv_cancel_search).visible();

		mSearchText.requestFocus();
		mInputMethodManager.showSoftInput(mSearchText,
				InputMethodManager.SHOW_IMPLICIT);
	}

	// 初始化搜索按钮
	private void initSearchButton() {

		LinearLayout creategroupchat_search_ll = (LinearLayout) findViewById(R.id.contactlist_groupchat_search_ll);
		creategroupchat_search_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearchView(); // 跳转到查询的界面
			}
		});

		mSearchText.addTextChangedListener(mSearchTextWarcher);
	}

	// 搜索框变化时
	private TextWatcher mSearchTextWarcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSeq, int start, int before,
				int count) {
			// Empty text changes neither list; quitSearchView is what restores the main list.
			if (!TextUtils.isEmpty(charSeq)) {
				mSearchViewFlag = true;
				mSearchListView.setVisibility(View.VISIBLE);
				mGroupChatListView.setVisibility(View.GONE);

				String searchKey = String.valueOf(charSeq);
				if (mGroupInfoSearchList == null) {
					mGroupInfoSearchList = new ArrayList<GroupInfo>();
				} else {
					mGroupInfoSearchList.clear();
				}
				for (int i = 0; i < mGroupInfoList.size(); ++i) {
					String name = mGroupInfoList.get(i).getGroup_name();
					// Matching is a case-sensitive substring test on the stored group name. For
					// example, "dev" matches "devteam" but not "Dev". A group with a null stored
					// name never matches, even though its row shows a name built from its members.
					if (name != null && name.contains(searchKey)) {
						mGroupInfoSearchList.add(mGroupInfoList
								.get(i));
					}
				}
				// Each keystroke creates a new adapter, but all of them share the same reused
				// search list.
				mSearchListAdapter = new SelectGroupChatListViewAdapter(thisActivity,
						mGroupInfoSearchList);
				mSearchListView.setAdapter(mSearchListAdapter);
				mSearchListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据群聊ID获取群聊名称
	 */
	public String getGroupName(long mGroupID) {
		// With no session found, the name is the members' nicknames joined with commas, and the
		// trailing comma is cut off, so "a,b," becomes "a,b". A group with no members gets "未命名".
		// When a session exists, UserCardAdapter.getGroupName names it instead.
		String mGroupName = "";
		SessionGroup mSessionGroup = IMApp.getInstance().getSessionManager()
				.findSessionGroupByGroupId(mGroupID);
		if (mSessionGroup == null) {
			List<GroupMemberInfo> memberInfoList = GroupListAndMemberDAO
					.getInstance().queryGroupMembers(mGroupID);
			if (memberInfoList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (GroupMemberInfo mGroupMemberInfo : memberInfoList) {
					String name = getNickNameInGroup(mGroupMemberInfo);
					sb.append(name + ",");
				}
				mGroupName = sb.toString();
				if (mGroupName.length() > 0) {
					mGroupName = mGroupName.substring(0,
							mGroupName.length() - 1);
				}
			} else {
				mGroupName = "未命名";
			}
		} else {
			mGroupName = UserCardAdapter.getGroupName(mSessionGroup);
		}

		return mGroupName;
	}

	/**
	 * Uses the group nickname if it is set. Otherwise it falls back to the contact card's nick
	 * name, and to "" when no card is found, so an unknown member adds an empty segment such as
	 * "a,,b".
	 */
	public String getNickNameInGroup(GroupMemberInfo groupMemberInfo) {
		IMLog.i("获取自己在群中的昵称");
		String nickName = "";
		long userId;
		userId = groupMemberInfo.getUser_id();
		nickName = groupMemberInfo.getGroup_nick_name();
		if (nickName == null || "".equals(nickName)) {
			UserCard userCard = IMApp.getInstance().getContactManager()
					.findUserCardById(userId);
			if (userCard != null) {
				nickName = userCard.getNick_name();
			} else {
				nickName = "";
			}
		}
		return nickName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			quitSearchView();
			break;
		}
	}

	/**
	 * Holds a reference to the caller's list rather than a copy, so changes made to that list
	 * appear after notifyDataSetChanged.
	 */
	class SelectGroupChatListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<GroupInfo> mListEntity;

		public SelectGroupChatListViewAdapter(Context context,
				List<GroupInfo> listEntity) {
			this.mContext = context;
			this.mListEntity = listEntity;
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
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder item;
			// New rows store their two child views in the view tag, so recycled rows reuse them
			// without calling findViewById again.
			if (convertView == null) {
				item = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.select_groupchat_activity_item, parent, false);
				item.portrait = (ImageView) convertView
						.findViewById(R.id.select_group_portrait_imageview);
				item.groupName = (TextView) convertView
						.findViewById(R.id.select_group_username_textview);
				convertView.setTag(item);
			} else {
				item = (ViewHolder) convertView.getTag();
			}

			String name = mListEntity.get(position).getGroup_name();
			// A group with no stored name shows the name that getGroupName derives from its
			// session or its members.
			if (name == null || "".equals(name)) {
				item.groupName.setText(getGroupName(mListEntity.get(position)
						.getGroup_id()));
			} else {
				item.groupName.setText(name);
			}
			// Width passed to jointGroupBitmap when it builds the composite portrait for each row.
			int groupHeaderWidth = 66;
			Bitmap portrait = getGroupChatBitmap(groupHeaderWidth,
							mListEntity.get(position).getGroup_id());

			if (null != portrait) {
				item.portrait.setImageBitmap(portrait);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView portrait; // 群头像图片
			TextView groupName; // 群名称
		}
	}
}
