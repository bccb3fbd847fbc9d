/*
 * Shows a list of public accounts, each row with the account's thumbnail portrait (or the shared
 * default) and its name; tapping a row opens the user info screen for that account's user id and
 * closes this screen. The inner adapter reads straight from the activity's list, so the list, the
 * adapter and the click handler share one index space. onResume only asks the adapter to redraw. A
 * single progress dialog field is created on demand and dismissed on the UI thread.
 */
package com.icbc.im.ui.activity.chat;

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
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	/**
	 * Backing list for the adapter and the click handler: position n in the ListView is element n
	 * here.
	 */
	private List<PublicAccount> mPublicAccountList = new ArrayList<PublicAccount>();
	private MyManagerListAdapter mAdapter;
	private Dialog progressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.my_manageer_list_layout);
		super.onCreate(savedInstanceState);
	
		getIntent();
		init();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<PublicAccount> mPublicAccountListP = new CopyOnWriteArrayList<PublicAccount>();
		// mAdapter is built by initView during onCreate, which runs before onResume, so it is set
		// by this point.
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		
	}
	private void InitListView() {
		mListView = (ListView) this.findViewById(R.id.my_manager_listview);
		mAdapter = new MyManagerListAdapter(this);
		mListView.setAdapter(mAdapter);
		//跳转到公众号的详细资料页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes the same list the adapter draws from, so the row
				// and the account match.
				PublicAccount uc = mPublicAccountList.get(position);
				long id2 = uc.getUser_id();
				Intent intent = new Intent(thisActivity, UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", id2);
				startActivity(intent);
				// This screen is closed after the info screen starts, so going back skips it.
				finish();
			}
		});
	}
	private void initView() {
		InitListView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void leftTopReturn() {
		this.finish();
	}
	

	/**
	 * The dialog is built only when the field is null, so content takes effect only on that first
	 * call. Later calls reuse the same dialog and its original text.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory
							.createIndeterminateProgressDialog(
									MyManagerActivity.this, null, content,
									true, true);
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
						// Clearing the field lets the next showProgressBar build a fresh dialog.
						progressBar = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	};
	
	class MyManagerListAdapter extends BaseAdapter{
		private Context mContext;
		public MyManagerListAdapter(Context c){
			this.mContext = c;
		}
		@Override
		public int getCount() {
			return mPublicAccountList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mPublicAccountList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The position itself serves as the row id; rows have no other stable key.
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row view is inflated only when none is recycled. Its child views are cached in
			// a ViewHolder stored as the tag.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_manager_item_list, parent,false);
				mViewHolder.head_pic = (ImageView)convertView.findViewById(R.id.head_pic);
				mViewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
				mViewHolder.rightPic = (ImageView) convertView.findViewById(R.id.iv_right_chevron);
				// The chevron is made visible only on inflation; recycled views keep that state.
				mViewHolder.rightPic.setVisibility(View.VISIBLE);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = mPublicAccountList.get(position).getThumbPortraitBitmap();
			if (bitmap == null) {
				// Accounts with no thumbnail fall back to the shared default portrait.
				bitmap = UserCard.DEFAULT_PORTRAIT;
			}
			mViewHolder.head_pic.setImageBitmap(bitmap);

			mViewHolder.user_name.setText(mPublicAccountList.get(position)
					.getPublic_account_user_name());
			return convertView;
		}
		class ViewHolder{
			ImageView head_pic;
			TextView user_name;
			ImageView rightPic;
		}
	}
}
