/*
 * Shows the chat-history lines that matched a search inside one conversation and opens that
 * conversation at a chosen match. onCreate sets the layout, findViews binds the title, count and
 * list widgets, then initViews reads the intent extras, looks up the display name and thumbnail
 * through the collection manager, and attaches the adapter and click handler. The adapter and the
 * click handler both read smscontents and indexLists by row position, so the two lists must stay
 * aligned. Every row shows the same portrait and nickname; only the message text changes.
 */
package com.icbc.im.ui.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;

import java.util.ArrayList;

public class SearchMsgListActivity extends BaseActivity {

	private TextView nickname_title; //搜索界面对应的朋友名称(昵称)
	private TextView relative_count; //搜索界面对应的聊天记录条数
	private ListView lv_content; //内容
	private Long userId;//搜索界面对应的朋友或者群的id
	private ArrayList<String> smscontents;//搜索到的聊天记录内容
	private ArrayList<Long> indexLists; //搜索到的聊天记录对应的数据库中的index
	private String nickname; //搜索界面对应的朋友名称、群名、公众账号名称
	private Bitmap portrait;
	private PersonalCollectionManager myCoManager;
	/**
	 * Compared against 1, 2 and 3 in the click handler to pick the chat screen to open.
	 */
	private int sessonType; //公众账号，单聊、群聊

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_in_a_friend);
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}

	protected void initViews() {
		Intent sintent = getIntent();
		// A missing extra yields 0, and that id is then used for the name and portrait lookups.
		userId = sintent.getLongExtra("userId", 0l);
		smscontents = (ArrayList<String>) sintent.getSerializableExtra("smscontents");
		indexLists = (ArrayList<Long>) sintent.getSerializableExtra("indexLists");
		sessonType = sintent.getIntExtra("sessonType", 2014);
		myCoManager = IMApp.getInstance().getCollectionManager();
		nickname = myCoManager.getDisplayName(userId);
		portrait = myCoManager.getThumbPortrait(userId);
		nickname_title.setText(nickname);
		// smscontents must be non-null here; with 5 matches the text reads 共有5条相关的记录.
		relative_count.setText("共有" + smscontents.size() + "条相关的记录");
		SearchedListAdapter searchedAdapter = new SearchedListAdapter();
		lv_content.setAdapter(searchedAdapter);
		// 1: 单聊, 2: 群聊, 3: 公众账号
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Held as a field, so each click overwrites the intent built by the previous one.
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sessonType == 1) {
					intent = new Intent(SearchMsgListActivity.this, SingleChatActivity.class);
					intent.putExtra("chat_contact_id", userId);
					// The Long index goes through its decimal string to an int, so 42L becomes 42;
					// a value outside int range makes parseInt throw.
					intent.putExtra("message_index", Integer.parseInt(String.valueOf(indexLists.get(position))));
				} else if (sessonType == 2) {
					intent = new Intent(SearchMsgListActivity.this, GroupChatActivity.class);
					intent.putExtra("chat_session_id", userId);
					intent.putExtra("message_index", Integer.parseInt(String.valueOf(indexLists.get(position))));
				} else if (sessonType == 3) {
					intent = new Intent(SearchMsgListActivity.this, PublicChatActivity.class);
					// Public-account chats get no message index, so that screen opens without
					// jumping to a match.
					intent.putExtra("chat_session_id", userId);
				}
				startActivity(intent);
				
			}
		});
				
	}

	protected void findViews() {
		nickname_title = (TextView) findViewById(R.id.tv_nickname_in_title);
		relative_count = (TextView) findViewById(R.id.tv_relative_count);
		lv_content = (ListView) findViewById(R.id.lv_search_detail_content);
	}		
	
	class SearchedListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from smscontents alone, so indexLists needs at least as many
			// entries for every click to resolve.
			return smscontents.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder vh = null;
			// A recycled row already carries its ViewHolder in its tag, so only new rows need
			// inflating and lookups.
			if(null != convertView) {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(SearchMsgListActivity.this, R.layout.activity_search_detail_item, null);
				vh = new ViewHolder();
				vh.iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait_in_search_detail);
				vh.tv_username = (TextView) view.findViewById(R.id.tv_username_in_search_detail);
				vh.tv_content = (TextView) view.findViewById(R.id.tv_content_in_search_detail);
				view.setTag(vh);
			}
			// All results belong to one conversation, so the shared portrait and name fill every
			// row.
			vh.iv_portrait.setImageBitmap(portrait);
			vh.tv_username.setText(nickname);
			vh.tv_content.setText(smscontents.get(position));
			return view;
		}
		class ViewHolder {
			ImageView iv_portrait;
			TextView tv_username;
			TextView tv_content;
		}
		
	}

}
