/*
 * Lists the public accounts held by the contact manager and opens a public-account chat with the
 * one tapped. The adapter has no list of its own: it reads the activity's mPublicAccountList field
 * for its count, its items and its rows. onResume swaps in a fresh list from the contact manager
 * and then refreshes the adapter. Each row and each click resolves a ContactFriend's user id to a
 * PublicAccount through the public account manager. Both "more" views open ThirdPartyListActivity,
 * and a progress dialog can be shown and hidden from any thread.
 */
package com.icbc.im.ui.activity.chat.thirdUsers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.contact.ThirdPartyListActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyUsersActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ThirdPartyUsersActivity";

	private ListView mListView;
	private ThirdPartyUsersListAdapter mAdapter;
	private Dialog progressBar = null;
	/**
	 * Starts empty, so before the first onResume the list shows no rows.
	 */
	private List<ContactFriend> mPublicAccountList = new ArrayList<ContactFriend>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.third_party_users_list_layout);
		super.onCreate(savedInstanceState);

		getIntent();
		init();
		InitListView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The field is replaced rather than filled, which works only because the adapter reads the
		// field on every call; the refresh below then picks up the new list.
		mPublicAccountList = IMApp.getInstance().getContactManager().getmContactPublicAccountList();
		// onResume already runs on the UI thread, where runOnUiThread runs the task at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		aQuery.id(R.id.messagefragment_more_btn).clicked(this);
		aQuery.id(R.id.messagefragment_more_ll).clicked(this);
	}

	private void InitListView() {
		mListView = (ListView) findViewById(R.id.third_party_listview);
		mAdapter = new ThirdPartyUsersListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter drew from, so the row tapped and
				// the account opened match.
				ContactFriend publiContactFriend = mPublicAccountList.get(position);
				PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(publiContactFriend.getUser_id());
				// The chat is keyed by the PublicAccount's user id, looked up from the friend's
				// id.
				long userId = publicAccount.getUser_id();
				Intent intent = new Intent(thisActivity, PublicChatActivity.class);
				intent.putExtra("chat_session_id", userId);
				startActivity(intent);
				// This picker closes, so going back from the chat skips it.
				finish();
			}
		});
	}

	private void initView() {
		InitListView();
	}

	@Override
	public void onClick(View v) {
		// Both the "more" button and its surrounding layout lead to the same screen.
		switch (v.getId()) {
			case R.id.messagefragment_more_ll:
				Intent i = new Intent(thisActivity, ThirdPartyListActivity.class);
				startActivity(i);
				break;
			case R.id.messagefragment_more_btn:
				Intent intent  = new Intent(thisActivity, ThirdPartyListActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	/**
	 * The dialog is built once and reused, so content only takes effect when it is created. A
	 * second call with other text still shows the first text until hideAllProgressBar clears the
	 * field.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(ThirdPartyUsersActivity.this, null, content, true, true);
				}
				progressBar.show();
			}
		});
	}

	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						// Clearing the field makes the next showProgressBar build a new dialog
						// with its own text.
						progressBar = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inner class so it can read the activity's current list directly.
	 */
	class ThirdPartyUsersListAdapter extends BaseAdapter {

		private Context mContext;

		public ThirdPartyUsersListAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mPublicAccountList.size();
		}

		public Object getItem(int position) {
			return mPublicAccountList.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the views are looked up only when
			// a row is first inflated. The chevron is made visible only at that point, because a
			// recycled row already has it set.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.third_party_account_item, parent, false);
				holder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.rightPic = (ImageView) convertView.findViewById(R.id.iv_right_chevron);
				holder.rightPic.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContactFriend publiContactFriend = mPublicAccountList.get(position);
			PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(publiContactFriend.getUser_id());
			Bitmap bitmap = publicAccount.getThumbPortraitBitmap();
			// Accounts without a thumbnail show the shared default portrait.
			if (bitmap == null) {
				bitmap = UserCard.DEFAULT_PORTRAIT;
			}
			holder.head_pic.setImageBitmap(bitmap);
			holder.user_name.setText(publicAccount.getPublic_account_user_name());
			return convertView;
		}

		class ViewHolder {
			ImageView head_pic;
			TextView user_name;
			ImageView rightPic;
		}
	}
}
