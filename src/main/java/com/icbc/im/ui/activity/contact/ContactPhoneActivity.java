/*
 * Shows the phone's address-book contacts, excluding the signed-in user, as a list split into
 * invite targets and, for white-listed users, registered IM users too, and offers a name search
 * over that list. getMobileContactList loads the contacts from MobileContactDAO and rebuilds the
 * shared mAdapterList, which both the main adapter and the search filter read. Typing in the
 * search box fills mMobileContactSearchList from mAdapterList and swaps the search list in. When a
 * DATA_TYPE_MOBILE_CONTACT update arrives, the lists are rebuilt, then the UI thread leaves search
 * mode and refreshes the main list. Tapping a row in either list opens a user-info screen chosen
 * by the contact's IM status.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactPhoneActivity extends BaseActivity implements View.OnClickListener,
		DataListener {

	private ListView mListView;

	private ListViewAdapter mAdapter;

	private MobileContactDAO mobileContactDAO = new MobileContactDAO();

	private List<MobileContact> mMobileContactList;

	/**
	 * Registered IM users that the contact manager also holds as friends; shown last and only for
	 * white-listed users.
	 */
	private List<MobileContact> mAddedContactList = new ArrayList<MobileContact>(); // im好友

	/**
	 * Registered IM users that the contact manager does not hold as friends.
	 */
	private List<MobileContact> mIMContactList = new ArrayList<MobileContact>(); // 注册成IM用户的

	private List<MobileContact> mInviteContactList = new ArrayList<MobileContact>(); // 没有注册IM用户的

	/**
	 * The rows the main list shows, rebuilt by getMobileContactList; the search filter also reads
	 * from it, so a search covers only what is shown.
	 */
	private List<MobileContact> mAdapterList = new ArrayList<MobileContact>();

	/**
	 * Read once, when the activity object is constructed; getMobileContactList uses it to leave
	 * the user's own entry out of every list.
	 */
	private long mselfUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();

	protected Dialog progressBar = null;
	private SearchListViewAdapter mSearchListAdapter;
	/**
	 * Filtered rows for mSearchListView; the item-click handler for that list indexes into it by
	 * position.
	 */
	private List<MobileContact> mMobileContactSearchList = new ArrayList<MobileContact>();
	private ImageView mSearchImageView;
	private TextView mSearchTextView;
	private EditText mSearchText;
	private ListView mSearchListView;
	/**
	 * Set to true on entering search and back to false in quitSearchView.
	 */
	private boolean mSearchViewFlag = false;

	private InputMethodManager mInputMethodManager;

	/**
	 * True when the self card's white-list value equals "1"; it decides whether IM users appear in
	 * the list.
	 */
	private boolean isWhite = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.contact_phone_layout);
		super.onCreate(savedInstanceState);

		IMApp.getInstance().getSynchronizeManager().asynStartSynchronize();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		init();
		initSearchButton();
	}

	private void init() {
		// isWhite has to be set before getMobileContactList runs, because it controls which groups
		// go into mAdapterList.
		isWhite = "1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list());
		getMobileContactList();

		mListView = (ListView) findViewById(R.id.lv_phonecontact);
		mAdapter = new ListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2,
					final long arg3) {
				// The position indexes mAdapterList directly, so that list must not change between
				// a refresh and the tap.
				MobileContact mobileContact = mAdapterList.get(arg2);
				Intent intent = null;
				if (mobileContact.isIs_im_user()) {
					intent = new Intent(thisActivity, UserInfoActivity.class);
				} else {
					intent = new Intent(thisActivity, MobileUserInfoActivity.class);
				}
				intent.putExtra("from", "ContactPhoneActivity");
				intent.putExtra("hostFlag", "no");
				// contactType tells the next screen the relationship: "2" for an IM friend, "1"
				// for an IM user who is not a friend, "3" for a contact who is not an IM user.
				if (mobileContact.isIs_im_user()) {
					if (mobileContact.isIs_friend()) {
						intent.putExtra("contactType", "2");
					} else
						intent.putExtra("contactType", "1");
				} else {
					intent.putExtra("contactType", "3");
				}
				intent.putExtra("mobileno", Long.valueOf(mobileContact.getMobile_no()).toString());
				intent.putExtra("name", mobileContact.getName());
				intent.putExtra("chat_contact_id", mobileContact.getUser_id());
				startActivity(intent);
			}

		});
		mSearchImageView = (ImageView) findViewById(R.id.groupchat_search_imageview);
		mSearchTextView = (TextView) findViewById(R.id.groupchat_search_textview);
		mSearchText = (EditText) findViewById(R.id.groupchat_searchText);
		mSearchListView = (ListView) findViewById(R.id.lv_search_mobile);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2,
					final long arg3) {
				// Same routing as the main list, but the position indexes the filtered search
				// list.
				MobileContact mobileContact = mMobileContactSearchList.get(arg2);
				Intent intent = null;
				if (mobileContact.isIs_im_user()) {
					intent = new Intent(thisActivity, UserInfoActivity.class);
				} else {
					intent = new Intent(thisActivity, MobileUserInfoActivity.class);
				}
				intent.putExtra("from", "ContactPhoneActivity");
				intent.putExtra("hostFlag", "no");
				if (mobileContact.isIs_im_user()) {
					if (mobileContact.isIs_friend()) {
						intent.putExtra("contactType", "2");
					} else
						intent.putExtra("contactType", "1");
				} else {
					intent.putExtra("contactType", "3");
				}
				intent.putExtra("mobileno", Long.valueOf(mobileContact.getMobile_no()).toString());
				intent.putExtra("name", mobileContact.getName());
				intent.putExtra("chat_contact_id", mobileContact.getUser_id());
				startActivity(intent);
			}

		});
		// The activity's onClick handles the cancel button by leaving search mode.
		aQuery.id(R.id.tv_cancel_search).clicked(this);
	}

	private void initSearchButton() {
		mSearchListAdapter = new SearchListViewAdapter(thisActivity);
		mSearchListView.setAdapter(mSearchListAdapter);
		// Attached once, here, after the search adapter exists, because the watcher calls
		// notifyDataSetChanged on it.
		mSearchText.addTextChangedListener(mSearchTextWarcher);
		LinearLayout creategroupchat_search_ll = (LinearLayout) findViewById(R.id.contactlist_groupchat_search_ll);

		creategroupchat_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				toSearchView();
			}
		});
	}

	/**
	 * Only shows the input field and keyboard; the results list appears later, when onTextChanged
	 * receives non-empty text.
	 */
	private void toSearchView() {
		mSearchViewFlag = true;
		// search view
		mSearchImageView.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.GONE);
		mSearchText.setVisibility(View.VISIBLE);
		aQuery.id(R.id.tv_cancel_search).visible();

		mSearchText.requestFocus();
		mInputMethodManager.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void quitSearchView() {
		// Clearing the text fires onTextChanged with empty input, which returns early, so the
		// search list is not filled again before it is cleared below.
		mSearchText.setText("");
		if (mMobileContactSearchList == null) {
			mMobileContactSearchList = new ArrayList<MobileContact>();
		}
		mMobileContactSearchList.clear();

		mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		mSearchViewFlag = false;
		mSearchText.setVisibility(View.GONE);
		mSearchListView.setVisibility(View.GONE);
		aQuery.id(R.id.tv_cancel_search).gone();

		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchTextView.setVisibility(View.VISIBLE);

		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each contact except the user's own goes into one of three groups. An IM user goes into the
	 * added group when the contact manager finds a friend for that user id, and otherwise into the
	 * IM group. A stored is_friend flag that disagrees with the manager is corrected and written
	 * back through the DAO. Example: self, A (IM friend), B (IM non-friend), C (not IM) gives [B,
	 * C, A] when isWhite is true and [C] when it is false.
	 */
	private void getMobileContactList() {
		mMobileContactList = mobileContactDAO.getPhones();
		// All four lists are cleared first, so repeated calls from onUpdateData rebuild them
		// instead of appending duplicates.
		mAdapterList.clear();
		mAddedContactList.clear();
		mIMContactList.clear();
		mInviteContactList.clear();
		for (MobileContact mobileContact : mMobileContactList) {
			if (mobileContact.getUser_id() != mselfUserId) {
				if (mobileContact.isIs_im_user()) {
					if (IMApp.getInstance().getContactManager()
							.getContactFriendFromWhole(mobileContact.getUser_id()) != null) {
						mAddedContactList.add(mobileContact);
						// The DAO is written only when the flag actually changes, which avoids a
						// database update for every contact on every rebuild.
						if (!mobileContact.isIs_friend()) {
							mobileContact.setIs_friend(true);
							mobileContactDAO.updatePhone(mobileContact);
						}
					} else {
						mIMContactList.add(mobileContact);
						if (mobileContact.isIs_friend()) {
							mobileContact.setIs_friend(false);
							mobileContactDAO.updatePhone(mobileContact);
						}
					}
				} else {
					mInviteContactList.add(mobileContact);
				}
			}
		}
		// The add order fixes the on-screen order: IM non-friends, then invite targets, then
		// existing friends.
		if(isWhite){
			mAdapterList.addAll(mIMContactList);
		}
		mAdapterList.addAll(mInviteContactList);
		if(isWhite){
			mAdapterList.addAll(mAddedContactList);
		}
	}

	private void getPhoneContact() {
	}

	/**
	 * 邀请注册，发送短信信息
	 * */
	private void inviteFriendToIM(final String mobileNo,final String SmsParamValue) {
		// The request is sent through doAsync. On success it closes any progress dialog and shows
		// a confirmation. On failure it closes the dialog and shows the server's RETMSG value as
		// the reason.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("Channel", "IM");
		reqParams.put("fCode", "I0043");
		reqParams.put("Mobile",mobileNo);
		reqParams.put("ContentType", "2");
		reqParams.put("SmsTempType", "INVITENEWFRIENDINFOANDROID");
		reqParams.put("SmsParamValue", SmsParamValue);
		// The sender id comes from the system settings, not from mselfUserId.
		reqParams.put("SendUserId", IMApp.getInstance().getSystemSetting().mICBCUserid);
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(reqParams);
		req.setUrl("https://mims.example/IMServiceServer/servlet/ThirdPartyServlet");

		req.setTransactionType(TransactionService.TransactionType.Normal);

		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(final HttpRespEntity result) {
				hideAllProgressBar();
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "发送邀请成功！");
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface arg0, final int arg1) {
								arg0.dismiss();
							}
						});
				MessageDialog2.show();
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(final HttpRespEntity result) {
				hideAllProgressBar();
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "发送邀请失败，原因：" + result.getPublicValue("RETMSG"));
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0, final int arg1) {
						arg0.dismiss();
					}
				});
				MessageDialog2.show();
			}
		});
	}

	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// An existing dialog is shown again as it is, so content takes effect only when a
				// new dialog is created after hideAllProgressBar has cleared the field.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(ContactPhoneActivity.this, null,
									content, true, true);
				}
				// 显示等待对话框
				progressBar.show();
			}
		});
	}

	/**
	 * Dismissing and nulling happen on the UI thread, so the next showProgressBar builds a fresh
	 * dialog.
	 */
	protected void hideAllProgressBar() {
		// 销毁等待对话框
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open progress dialog, so it is not left attached to a window that is being
		// destroyed.
		hideAllProgressBar();
	}

	/**
	 * Draws mAdapterList rows and reuses inflated rows through the ViewHolder stored in each
	 * view's tag.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext;

		public ListViewAdapter(final Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mAdapterList.size();
		}

		@Override
		public Object getItem(final int pos) {
			return mAdapterList.get(pos);
		}

		@Override
		public long getItemId(final int pos) {
			return pos;
		}
		class ViewHolder {
			TextView tv_userName;
			TextView tv_addedTip;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder item;
			if(convertView==null){
				item=new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_phone_item_layout,
						parent, false);
				item.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
				item.tv_addedTip = (TextView) convertView.findViewById(R.id.tv_addedTip);
				convertView.setTag(item);
			}else
				item=(ViewHolder)convertView.getTag();
			String name = mAdapterList.get(position).getName();
			item.tv_userName.setText(name);
			// is_friend is checked before is_im_user, so a friend always shows "已添加" even though
			// it is also an IM user. Non-IM contacts get the invite label.
			if (mAdapterList.get(position).isIs_friend()) {
				item.tv_addedTip.setText("已添加");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.lightgreen));
			} else if (mAdapterList.get(position).isIs_im_user()) {
				item.tv_addedTip.setText("添加");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.green));
			} else {
				item.tv_addedTip.setText("邀请");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.blue));
			}
			return convertView;
		}
	}

	/**
	 * Same row layout and label rules as ListViewAdapter, but it reads mMobileContactSearchList.
	 */
	class SearchListViewAdapter extends BaseAdapter {

		private Context mContext;

		public SearchListViewAdapter(final Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mMobileContactSearchList.size();
		}

		@Override
		public Object getItem(final int pos) {
			return mMobileContactSearchList.get(pos);
		}

		@Override
		public long getItemId(final int pos) {
			return pos;
		}
		class ViewHolder {
		
			TextView tv_userName;
			TextView tv_addedTip;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder item;
			if(convertView==null){
				item=new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_phone_item_layout,
						parent, false);
				item.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
				item.tv_addedTip = (TextView) convertView.findViewById(R.id.tv_addedTip);
				convertView.setTag(item);
			}else
				item=(ViewHolder)convertView.getTag();
			String name = mMobileContactSearchList.get(position).getName();
			item.tv_userName.setText(name);
			if (mMobileContactSearchList.get(position).isIs_friend()) {
				item.tv_addedTip.setText("已添加");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.lightgreen));
			} else if (mMobileContactSearchList.get(position).isIs_im_user()) {
				item.tv_addedTip.setText("添加");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.green));
			} else {
				item.tv_addedTip.setText("邀请");
				item.tv_addedTip.setTextColor(getResources().getColor(R.color.blue));
			}
			return convertView;
		}
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			quitSearchView();
			break;
		}
	}

	@Override
	public void onUpdateData(final int dataType, final int action, final Object data) {
		switch (dataType) {
		// 联系人数据变更
		case DataMonitor.DATA_TYPE_MOBILE_CONTACT:
			getMobileContactList();
			if(thisActivity!=null&&!(thisActivity.isFinishing())){
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Leaving search mode first drops any search results built from the old
						// list before the main list is redrawn.
						quitSearchView();
						mAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				IMLog.i("=============contact error============="+e.getMessage());
			}
		}
			break;
		}
	}

	private TextWatcher mSearchTextWarcher = new TextWatcher() {

		@Override
		public void onTextChanged(final CharSequence charSeq, final int arg1, final int arg2,final int arg3) {
			// Empty text is ignored, so deleting the whole query leaves the last results on
			// screen; only quitSearchView restores the main list.
			if (TextUtils.isEmpty(charSeq)) {
				return;
			}

			mSearchViewFlag = true;
			mSearchListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			String searchKey = charSeq + "";

			if (mMobileContactSearchList == null) {
				mMobileContactSearchList = new ArrayList<MobileContact>();
			} else
				mMobileContactSearchList.clear();

			for (int i = 0; i < mAdapterList.size(); i++) {
				String name = mAdapterList.get(i).getName();
				// The match is a case-sensitive substring test on the display name, and contacts
				// with a null name are skipped. For example, "Li" matches "Li Wei" but not "lily".
				if (name != null && name.contains(searchKey)) {
					mMobileContactSearchList.add(mAdapterList.get(i));
				}
			}

			mSearchListAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,final int arg3) {

		}

		@Override
		public void afterTextChanged(final Editable arg0) {

		}
	};

	@Override
	public void onReleaseListener() {

	}

}
