/*
 * Searches the message history of one chat session, either a single chat or a group chat, and
 * lists the matches. Tapping a match opens the matching chat screen at that message. onCreate
 * reads "searchContactID" and "isGroup" from the launching intent, looks up the session through
 * the session manager and binds an adapter to a list. Each text change trims the query, asks the
 * session for matching messages and hands them to the adapter. The empty view shows only when a
 * non-blank query finds nothing, and the click handler indexes whichever list the last search
 * stored.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.support.SearchChatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索和联系人聊天记录
 */
public class SearchChatRecordActivity extends BaseActivity {

	/**
	 * Read from the "searchContactID" extra, and -1 when the extra is absent; isGroup decides
	 * whether it is used as a group ID or a user ID.
	 */
	private long mSearchSessionID; // 搜索的会话ID（好友ID或群ID）
	private Boolean isGroup = false;
	private SessionBase mSession; // 会话

	private EditText mSearchEditText; // 搜索框

	protected List<MessageBase> mMessageList; // 消息列表，消息实体集合

	private TextView mEmptyView; // 无搜索结果时显示的界面

	private ListView mListView;

	private SearchChatAdapter mAdapter;

	private TextView mBackView;

	@Override
	public void onCreate(Bundle savedIns) {
		super.onCreate(savedIns);
		setContentView(R.layout.search_chat_record_layout);

		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mEmptyView.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mMessageList, which is the list the search listener last
				// assigned, so it matches the rows the adapter is showing after a non-blank
				// search.
				MessageBase mMessageBase = mMessageList.get(position);

				// 消息索引
				int messageIndex = (int) mMessageBase.getMessageIndex();
				// The message index is narrowed from long to int and sent as the "message_index"
				// extra, so the chat screen can use it to locate the tapped message.
				Intent intent;
				// A group chat is opened by group ID under "chat_session_id", and a single chat by
				// the peer's user ID under "chat_contact_id". The cast relies on isGroup matching
				// the type of session looked up in onCreate.
				if (isGroup) {
					intent = new Intent(SearchChatRecordActivity.this,
							GroupChatActivity.class);
					intent.putExtra("chat_session_id",
							((SessionGroup) mSession).getGroupId());
					intent.putExtra("message_index", messageIndex);
				} else {
					intent = new Intent(SearchChatRecordActivity.this,
							SingleChatActivity.class);
					intent.putExtra("chat_contact_id",
							mSession.getUserId());
					intent.putExtra("message_index", messageIndex);
				}
				startActivity(intent);
			}
		});

		Intent preIntent = getIntent();
		mSearchSessionID = preIntent.getLongExtra("searchContactID", -1);
		// 群聊天记录
		isGroup = preIntent.getBooleanExtra("isGroup", false);
		// The same ID goes to a group lookup or a single-user lookup, depending only on the
		// "isGroup" extra.
		if (isGroup) {
			mSession = IMApp.getInstance().getSessionManager()
					.findSessionGroupByGroupId(mSearchSessionID);
		} else {
			mSession = IMApp.getInstance().getSessionManager()
					.findSessionSingleByUserId(mSearchSessionID);
		}
		// The adapter starts with this empty list; each non-blank search puts a new list in the
		// field and passes it to the adapter through setEntity.
		mMessageList = new ArrayList<MessageBase>(); // 消息列表
		mAdapter = new SearchChatAdapter(SearchChatRecordActivity.this, 0,
				mMessageList);
		mListView.setAdapter(mAdapter);

		mSearchEditText = (EditText) findViewById(R.id.et_searchText);
		mSearchEditText.addTextChangedListener(mSearchTextWarcher);

		mBackView = (TextView) findViewById(R.id.btn_back);
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 搜索框监听函数
	TextWatcher mSearchTextWarcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSeq, int start, int before,
				int count) {

			String searchText = charSeq.toString();

			if (null != searchText) {
				searchText = searchText.trim();
			}
			// 如果为空
			if (null == searchText || searchText.length() == 0) {
				mEmptyView.setVisibility(View.GONE);
				mAdapter.setEntity(new ArrayList<MessageBase>());
				mAdapter.notifyDataSetChanged();
			} else { // 不为空，则进行查询
				// 清空
				mMessageList.clear();
				// searcheMessages supplies a new list that replaces the one just cleared. A null
				// or empty result shows the empty view.
				mMessageList = mSession.searcheMessages(searchText);
				if (mMessageList == null || mMessageList.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				// 设置适配器的数据（实体对象）
				try {
					mAdapter.setEntity(mMessageList);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void backKeyPress() {
		// The back key closes the search screen at once.
		thisActivity.finish();
	}
}
