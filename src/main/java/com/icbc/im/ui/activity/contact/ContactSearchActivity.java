/*
 * Shows a found user's id, name and phone number from the launching Intent, and offers one action
 * button. If the contact manager already has that user as a friend, the button opens a single
 * chat. Otherwise it opens AddContactApplyActivity with the user's details. The choice is made
 * once in init and kept in isContain.
 */
package com.icbc.im.ui.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allstar.cinclient.util.SayHiType;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.utils.android.ToastUtils;

public class ContactSearchActivity extends BaseActivity implements View.OnClickListener,UserCardEnginer.UserCardEnginerListener {
	private TextView mTvUserId;

	private TextView mTvUserName;
	private TextView mTvPhoneNo;
	private Button mBtnBack;
	private Button mBtnAdd;
	private long mUserId;
	private long mPhoneNo;
	private String mUserName;
	private String mPortraitSequence;
	private String mLocalName;
	private UserCardEnginer mUserCardEnginer = new UserCardEnginer(0);
	/**
	 * Set in init from the friend lookup; onClick uses it to choose between chatting and sending
	 * an add request.
	 */
	private boolean isContain;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.contact_search_layout);
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {

		Intent preIntent = this.getIntent();
		// Missing numeric extras default to 0, and the views show that 0 as text.
		mUserId = preIntent.getLongExtra("userId", 0);
		mPhoneNo = preIntent.getLongExtra("phoneNo", 0);
		mUserName = preIntent.getStringExtra("userName");
		mLocalName = preIntent.getStringExtra("localName");
		mPortraitSequence = preIntent.getStringExtra("portraitSequence");
		mTvUserId = (TextView) findViewById(R.id.tv_userID);
		mUserCardEnginer.appendUserId(mUserId, 2);

		mTvUserName = (TextView) findViewById(R.id.tv_userName);
		mTvPhoneNo = (TextView) findViewById(R.id.tv_phoneNo);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnAdd = (Button) findViewById(R.id.btn_addfriend);

		mBtnAdd.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		// String.valueOf turns a missing name into the text "null" instead of throwing.
		mTvUserName.setText(String.valueOf(mUserName));
		mTvUserId.setText(String.valueOf(mUserId));
		mTvPhoneNo.setText(String.valueOf(mPhoneNo));
		IMApp.getInstance().getContactManager().findUserCardById(mUserId);
		// 检查是否已是好友
		ContactFriend contactFriend=IMApp.getInstance().getContactManager().getContactFriendByUserId(mUserId);
		// The lookup runs once, so the button label and action stay fixed while this screen is
		// open.
		if(contactFriend!=null){
			isContain=true;
			mBtnAdd.setText(R.string.user_info_send_msg);
		}else{
			isContain=false;
			mBtnAdd.setText(R.string.prompt_addToContact_please_wait);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_addfriend:
			     // The break inside the if stops a friend from falling through to the add-contact
			     // screen.
			     if (isContain) {
			     	sendMsg();
			     	break;
			     }
			     Intent intent = new Intent(this, AddContactApplyActivity.class);
			     intent.putExtra("userId", mUserId);
			     intent.putExtra("mUserName", mUserName);
			     intent.putExtra("mLocalName", mLocalName);
			     intent.putExtra("mPhoneNo", mPhoneNo);
			     startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void sendMsg() {
		Intent intent = new Intent();
		intent.putExtra("chat_contact_id", mUserId);
		intent.setClass(this, SingleChatActivity.class);
		startActivity(intent);
	}

	private void sayHi() {

	}

	/**
	 * Shows a short success toast for the add-friend verification message; the userId and type
	 * arguments are not used.
	 */
	public void sayHiOK(final long userId, final SayHiType type) {
		ToastUtils.showShortToast(this, "发送添加好友验证信息成功!");
	}

	public void sayHiFailed(final long userId, final SayHiType status) {
		ToastUtils.showShortToast(this, "发送添加好友验证信息失败!");
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	@Override
	public void updateComplete() {
	}

	@Override
	public void updateOneItem(final long userId) {
	}

	@Override
	public void updateOneItemFailed(final long userId) {
	}

}
