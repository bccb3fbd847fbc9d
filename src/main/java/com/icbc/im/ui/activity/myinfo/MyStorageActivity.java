/*
 * Shows the user's saved collections in a searchable list and lets them be opened, deleted or
 * sent. Every load replaces mCollections from PersonalCollectionManager, filtered by the trimmed
 * search text, and StorageAdapter renders that list. The selection is kept as a set of collection
 * ids, which the adapter also reports as item ids. In edit mode a tap toggles a row's id, and the
 * bottom buttons either delete the selected collections or send them, straight to the chat session
 * the screen was opened from or through ForwardSelectActivity. When opened from a chat, the screen
 * stays in edit mode with only the send button.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.lang.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * 我的收藏：收藏列表，可搜索；点击打开收藏详情；编辑时可多选删除或转发。
 * 从聊天界面进入（flag_from_where为is_from_chat_session）时，选中的收藏直接发送到该会话。
 */
public class MyStorageActivity extends BaseActivity implements View.OnClickListener {
	private PersonalCollectionManager mCollectionManager;
	/**
	 * Replaced as a whole by each load rather than edited in place.
	 */
	private ArrayList<PersonalCollection> mCollections = new ArrayList<PersonalCollection>();
	/**
	 * Ids of the selected collections. Reloads do not clear it, so ids hidden by a search stay
	 * selected; only setEditing empties it.
	 */
	private HashSet<Long> mSelectedIds = new HashSet<Long>();
	private StorageAdapter mAdapter;
	private ListView mListView;
	private EditText mSearchView;
	private TextView mEditView;
	private View mBottomView;
	private boolean mIsEditing = false;
	// 从聊天界面进入时的会话
	private boolean mFromChat;
	/**
	 * Session type of the chat the screen was opened from: 2 means a group and any other value a
	 * single chat, as sendToChat reads it.
	 */
	private int mSessionType;
	/**
	 * Group id when mSessionType is 2, otherwise the other user's id; 0 when the extra is absent.
	 */
	private long mUserId;
	/**
	 * One formatter is shared by the list rows and the detail screen extras.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mystorage);
		super.onCreate(savedInstanceState);
		mCollectionManager = IMApp.getInstance().getCollectionManager();
		Intent intent = getIntent();
		mFromChat = "is_from_chat_session".equals(intent.getStringExtra("flag_from_where"));
		mSessionType = intent.getIntExtra("sessionType", 0);
		mUserId = intent.getLongExtra("userId", 0);

		mListView = (ListView) findViewById(R.id.collectlistview);
		mSearchView = (EditText) findViewById(R.id.et_storage_real_search_view);
		mEditView = (TextView) findViewById(R.id.tv_storage_edit);
		mBottomView = findViewById(R.id.rl_bottom);
		mAdapter = new StorageAdapter();
		mListView.setAdapter(mAdapter);
		// When a search matches nothing, this empty view appears instead of the screen being left.
		mListView.setEmptyView(findViewById(R.id.tv_search_result));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsEditing) {
					// The id comes from StorageAdapter.getItemId, so it is the collection id. If
					// remove returns false, the id was not yet selected and is added, which
					// toggles the row.
					if (!mSelectedIds.remove(id)) {
						mSelectedIds.add(id);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					openDetail(mCollections.get(position));
				}
			}
		});
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke reloads from the manager, so the list always matches the current
				// search text.
				loadCollections();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEditView.setOnClickListener(this);
		findViewById(R.id.tv_storage_delete).setOnClickListener(this);
		findViewById(R.id.tv_storage_send).setOnClickListener(this);
		if (mFromChat) {
			// 从聊天进入：直接多选，只能发送
			mEditView.setVisibility(View.GONE);
			findViewById(R.id.tv_storage_delete).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_storage_send)).setText(R.string.send_btn_name);
			// Edit mode is forced on and its toggle is hidden, so this screen never leaves
			// selection mode.
			setEditing(true);
		} else {
			setEditing(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made while another screen was in front, and
		// redirects if no collections remain.
		showCollections();
	}

	/**
	 * 没有任何收藏时转到空收藏页面
	 */
	private void showCollections() {
		loadCollections();
		// Redirects only when the search box is empty, so a search with no results keeps the user
		// on this screen.
		if (mCollections.isEmpty() && TextUtils.isEmpty(mSearchView.getText())) {
			startActivity(new Intent(this, NullStorageActivity.class));
			finish();
		}
	}

	private void loadCollections() {
		String keywords = mSearchView.getText().toString().trim();
		// Blank or all-space text loads the full list; any other text goes to the keyword search.
		mCollections = keywords.length() == 0 ? mCollectionManager.queryCollectionList()
				: mCollectionManager.searcherCollectionList(keywords);
		mAdapter.notifyDataSetChanged();
	}

	private void setEditing(boolean editing) {
		mIsEditing = editing;
		// Switching mode in either direction drops the current selection.
		mSelectedIds.clear();
		mEditView.setText(editing ? R.string.title_right_cancel : R.string.title_right_edit);
		mBottomView.setVisibility(editing ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_storage_edit:
			setEditing(!mIsEditing);
			break;
		case R.id.tv_storage_delete:
			// Deletes every selected id, including any the current search hides, then leaves edit
			// mode and reloads, which may open the empty page.
			mCollectionManager.deteleCollectionList(new ArrayList<Long>(mSelectedIds));
			setEditing(false);
			showCollections();
			break;
		case R.id.tv_storage_send:
			// With nothing selected the button does nothing and the screen stays open.
			if (mSelectedIds.isEmpty()) {
				break;
			}
			if (mFromChat) {
				sendToChat();
			} else {
				forward();
			}
			// The screen closes after sending, or after starting the forward picker.
			finish();
			break;
		}
	}

	private ArrayList<PersonalCollection> getSelected() {
		// Keeps list order and includes only collections currently loaded, so ids filtered out by
		// the search are not sent or forwarded.
		ArrayList<PersonalCollection> selected = new ArrayList<PersonalCollection>();
		for (PersonalCollection collection : mCollections) {
			if (mSelectedIds.contains(collection.getId())) {
				selected.add(collection);
			}
		}
		return selected;
	}

	/**
	 * 选中的收藏交给ForwardSelectActivity（选择会话后发送）
	 */
	private void forward() {
		// Twelve parallel lists: entry i of each describes the same collection, in list order, and
		// ForwardSelectActivity reads them under the matching keys.
		ArrayList<Integer> sessionTypes = new ArrayList<Integer>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> imagePaths = new ArrayList<String>();
		ArrayList<String> thumbPaths = new ArrayList<String>();
		ArrayList<Integer> contentTypes = new ArrayList<Integer>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> descs = new ArrayList<String>();
		ArrayList<String> linkUrls = new ArrayList<String>();
		ArrayList<String> imageUrls = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> businessTypes = new ArrayList<String>();
		ArrayList<String> businessDatas = new ArrayList<String>();
		for (PersonalCollection collection : getSelected()) {
			sessionTypes.add((int) collection.getSource_type());
			contents.add(collection.getCollection_content());
			imagePaths.add(collection.getImageHDPath());
			thumbPaths.add(collection.getThumbPath());
			contentTypes.add((int) collection.getContent_type());
			titles.add(collection.getTitle());
			descs.add(collection.getDescription());
			linkUrls.add(collection.getUrl());
			imageUrls.add(collection.getPicUrl());
			types.add(collection.getType());
			businessTypes.add(collection.getBusinessType());
			businessDatas.add(collection.getBusinessData());
		}
		Intent intent = new Intent(this, ForwardSelectActivity.class);
		intent.putExtra(ForwardSelectActivity.IS_FROM_WHERE_FLAG, "from_mystorage");
		intent.putExtra(ForwardSelectActivity.FORWARD_SESSIONTYPE_FLAG, sessionTypes);
		intent.putExtra(ForwardSelectActivity.FORWARD_CONTENT_FLAG, contents);
		intent.putExtra(ForwardSelectActivity.FORWARD_IMAGEPATH_FLAG, imagePaths);
		intent.putExtra(ForwardSelectActivity.FORWARD_THUMBPATH_FLAG, thumbPaths);
		intent.putExtra(ForwardSelectActivity.FORWARD_CONTENTTYPE_FLAG, contentTypes);
		intent.putExtra(ForwardSelectActivity.FORWARD_TITLE_FLAG, titles);
		intent.putExtra(ForwardSelectActivity.FORWARD_DESC_FLAG, descs);
		intent.putExtra(ForwardSelectActivity.FORWARD_LINKURL_FLAG, linkUrls);
		intent.putExtra(ForwardSelectActivity.FORWARD_IMAGEURL_FLAG, imageUrls);
		intent.putExtra(ForwardSelectActivity.FORWARD_LINK_TYPE_FLAG, types);
		intent.putExtra(ForwardSelectActivity.FORWARD_BUSSINESS_TYPE_FLAG, businessTypes);
		intent.putExtra(ForwardSelectActivity.FORWARD_BUSSINESS_DATA_FLAG, businessDatas);
		startActivity(intent);
	}

	/**
	 * 选中的文字、图片和链接收藏发送到进入时的会话（语音收藏不发送）
	 */
	private void sendToChat() {
		SessionGroup group = null;
		SessionSingle single = null;
		// 2 selects the group lookup; every other type uses the single-chat lookup by user id.
		if (mSessionType == 2) {
			group = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(mUserId);
		} else {
			single = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(mUserId);
		}
		// Each selected collection goes out as its own message, in list order.
		for (PersonalCollection c : getSelected()) {
			if (c.getContent_type() == PersonalCollection.CONTENT_TYPE_TEXT) {
				if (group != null) {
					group.sendTextMessage(c.getCollection_content());
				} else {
					single.sendTextMessage(c.getCollection_content());
				}
			} else if (c.getContent_type() == PersonalCollection.CONTENT_TYPE_IMAGE) {
				// The full image bytes are read from the HD path as a URI and sent together with
				// both paths.
				byte[] data = BitmapUtils.getImageDataByUri(Uri.parse(c.getImageHDPath()), this);
				if (group != null) {
					group.sendImageMessage(c.getImageHDPath(), c.getThumbPath(), data, "");
				} else {
					single.sendImageMessage(c.getImageHDPath(), c.getThumbPath(), data, "");
				}
			} else if (c.getContent_type() == PersonalCollection.CONTENT_TYPE_LINK) {
				if (group != null) {
					group.sendICBCLinkMessage(c.getTitle(), c.getDescription(), c.getPicUrl(), c.getUrl(),
							c.getType(), c.getBusinessType(), c.getBusinessData());
				} else {
					single.sendICBCLinkMessage(c.getTitle(), c.getDescription(), c.getPicUrl(), c.getUrl(),
							c.getType(), c.getBusinessType(), c.getBusinessData());
				}
			}
		}
	}

	/**
	 * 收藏来源：群收藏为群id，其他为用户id
	 */
	private long getSourceId(PersonalCollection collection) {
		// Group collections are credited to the group id and all others to the sending user; both
		// the list rows and the detail screens show that source's name.
		return collection.getSource_type() == PersonalCollection.COLLECTION_SOURCE_GROUP
				? collection.getSource_group_id() : collection.getSource_user_id();
	}

	private void openDetail(PersonalCollection collection) {
		long userId = getSourceId(collection);
		Intent intent;
		if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_TEXT) {
			intent = new Intent(this, MyStorageDetailTextActivity.class);
			intent.putExtra("textContent", collection.getCollection_content());
		} else if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_IMAGE) {
			intent = new Intent(this, MyStorageDetailImageActivity.class);
			intent.putExtra("bigImagePath", collection.getImageHDPath());
		} else if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_VOICE) {
			intent = new Intent(this, MyStorageDetailVoiceActivity.class);
			intent.putExtra("voicePath", collection.getVoicePath());
			intent.putExtra("totalTime", collection.getTotalTime());
		} else if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_LINK) {
			// Links open as a web page that receives only the URL, without the nickname, time and
			// user id extras added below.
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", collection.getUrl());
			startActivity(intent);
			return;
		} else {
			// Unknown content types open nothing.
			return;
		}
		intent.putExtra("nickname", mCollectionManager.getDisplayName(userId));
		intent.putExtra("storageTime", mDateFormat.format(new Date(collection.getCollection_time())));
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	private class StorageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCollections.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollections.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the collection id rather than the position; onItemClick receives this value
			// and mSelectedIds stores it.
			return mCollections.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_storage_item, parent, false);
			}
			PersonalCollection collection = mCollections.get(position);
			long userId = getSourceId(collection);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_storage);
			check.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
			// The checkbox reflects the selection set, so it stays correct when rows are recycled
			// or the list reloads.
			check.setChecked(mSelectedIds.contains(collection.getId()));
			((ImageView) convertView.findViewById(R.id.iv_headPic))
					.setImageBitmap(mCollectionManager.getThumbPortrait(userId));
			((TextView) convertView.findViewById(R.id.tv_title)).setText(mCollectionManager.getDisplayName(userId));
			((TextView) convertView.findViewById(R.id.time))
					.setText(mDateFormat.format(new Date(collection.getCollection_time())));
			TextView content = (TextView) convertView.findViewById(R.id.tv_storage_content);
			ImageView image = (ImageView) convertView.findViewById(R.id.single_image);
			// Rows are recycled, so both views are reset here before the content type chooses
			// which one to show.
			image.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_TEXT) {
				// Text goes through the smiley manager at the row's text size, so smileys are
				// drawn to match the text.
				content.setText(IMApp.getInstance().getSmileyManager()
						.getSmileyCharSequence(collection.getCollection_content(), (int) content.getTextSize(), true));
			} else if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_IMAGE) {
				content.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				// The thumbnail is decoded from its file each time the row is bound.
				image.setImageBitmap(BitmapFactory.decodeFile(collection.getThumbPath()));
			} else if (collection.getContent_type() == PersonalCollection.CONTENT_TYPE_VOICE) {
				// Voice rows show the total time followed by a double-quote mark; links and other
				// types show their title.
				content.setText("[语音] " + collection.getTotalTime() + "\"");
			} else {
				content.setText(collection.getTitle());
			}
			return convertView;
		}
	}
}
