/*
 * Searches for a user by mobile number or opens the phone-contacts screen. A search trims the
 * input, parses it as a long, shows the progress dialog, registers the search listener and asks
 * the contact manager to search. The listener hides the progress dialog and then either toasts
 * that the user does not exist or opens ContactSearchActivity with the found user's details. The
 * progress dialog is built lazily and nulled after dismissal, so each search gets a new one.
 */
package com.icbc.im.ui.activity.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allstar.cinclient.service.contact.UrapportBuddy;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

/**
 * 添加好友手机界面。
 */
public class ContactAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 编辑框输入查询内容。
	 */
	private EditText mEtSearch;
	private ImageButton mSearchIbtn;
	private RelativeLayout mAddPhoneContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_add_layout);
		super.onCreate(savedInstanceState);
		mSearchIbtn = (ImageButton) findViewById(R.id.contact_add_search_ibtn);
		mSearchIbtn.setOnClickListener(this);
		mAddPhoneContact = (RelativeLayout) findViewById(R.id.contact_add_fromphone_rl);
		mAddPhoneContact.setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.et_searchText);
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}
	
	private Dialog progressBar = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contact_add_search_ibtn:
			String keyWords = mEtSearch.getText().toString();
			if(keyWords!=null){
				keyWords = keyWords.trim();
			}
			if (keyWords == null || keyWords.length() == 0) {
				Toast.makeText(this, "请输入搜索手机号", Toast.LENGTH_SHORT).show();
			} else {
				long mobileNum;
				try {
					// Only the ends are trimmed, so input such as "138 0000" fails to parse and
					// shows the same prompt as empty input.
					mobileNum = Long.parseLong(keyWords);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入搜索手机号", Toast.LENGTH_SHORT).show();
					break;
				}
				showProgressBar(getString(R.string.prompt_searchContact_please_wait));
				ContactManager mContactManager = IMApp.getInstance().getContactManager();
				// The listener is set before the search starts so the result is routed to
				// mSearchUrapportBuddyListener.
				mContactManager.setSearchUrapportBuddyListener(mSearchUrapportBuddyListener);
				mContactManager.searchFriendICBC(mobileNum);
			}
			break;
		case R.id.contact_add_fromphone_rl:
			Intent intent = new Intent(this,ContactPhoneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 搜索好友回调接口
	 */
	ContactManager.SearchUrapportBuddyListener mSearchUrapportBuddyListener = new ContactManager.SearchUrapportBuddyListener() {
		@Override
		public void onSearchResult(boolean isOk, UrapportBuddy buddy, final long mobileNum, String errorInfo) {
			// The progress dialog is hidden before either outcome is handled, so it never stays up
			// after a result.
			hideAllProgressBar();
			if (!isOk) {
				Toast.makeText(ContactAddActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ContactAddActivity.this,ContactSearchActivity.class);
				intent.putExtra("userId", buddy.getUserId());
				// The searched number is passed back from the callback rather than read again from
				// the edit box.
				intent.putExtra("phoneNo", mobileNum);
				intent.putExtra("userName", buddy.getName());
				intent.putExtra("localName", buddy.getLocalName());
				intent.putExtra("portraitSequence", buddy.getPortraitSequence());
				startActivity(intent);
			}
		}
	};

	/**
	 * 显示ProgressBar。
	 */
	protected void showProgressBar(final String content) {
		
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(ContactAddActivity.this, null, content, true, true);
				}
				progressBar.show();
				// Making the dialog non-cancelable keeps the back key from dismissing it while a
				// search is pending.
				progressBar.setCancelable(false);
			}
		});
	}

	/**
	 * 隐藏所有的ProgressBar。
	 */
	protected void hideAllProgressBar() {
		try {
			// Dismissal is posted to the UI thread, so this can be called from any thread; the
			// dialog reference is nulled afterwards.
			runOnUiThread(new Runnable() {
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
}
