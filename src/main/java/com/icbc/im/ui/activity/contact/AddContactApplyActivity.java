/*
 * Collects a verification message and sends a friend request for the user id passed in the intent,
 * along with a permission bit taken from the slide switch. The flow is onCreate, then init, then
 * initView. The send button checks the network and that the text is non-empty, shows the progress
 * dialog (which also starts a 65-second timeout), then registers this activity as the add-contact
 * listener and sends the request. Either onAddContactResult or the timeout clears that listener
 * and hides the progress dialog, then shows a dialog whose button finishes the activity. While the
 * user types, a TextWatcher keeps the message within MAX_COUNT.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加好友验证。
 */
public class AddContactApplyActivity extends BaseActivity implements
		View.OnClickListener, ContactManager.AddContactListener {
	/** 朋友圈权限标志。 */
	private boolean mPermitFlag = false;

	/** 朋友圈权限拨动开关。 */
	private MySlipSwitch mMySlipSwitch;

	/** 输入的验证说明信息。 */
	private EditText mApplyWords;

	/** 要添加的好友ID。 */
	private long inUserID;
	
	/**
	 * Compared against StringUtil.calculateLength of the text, not against its raw char count.
	 */
	private final int MAX_COUNT = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_contact_apply_layout);
		super.onCreate(savedInstanceState);
		init();
		// init attaches the length watcher before initView pre-fills the greeting, so the default
		// "我是" plus nickname text is already trimmed to MAX_COUNT.
		initView();
	}

	private void init() {
		// A missing extra yields 0, which is then sent as the target id.
		inUserID = getIntent().getLongExtra("userId", 0);
		// Adding oneself is blocked by a non-cancelable dialog whose only button finishes the
		// activity; the rest of setup still runs underneath it.
		if (inUserID == IMApp.getInstance().getContactManager().getSelfCard()
				.getUser_id()) {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
					dialog.setTitle("不能添加自己为好友！");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									AddContactApplyActivity.this.finish();
								}
							});
					dialog.setCancelable(false);
					dialog.show();
				}
			});
		}
		aQuery.id(R.id.et_apply_words).getEditText().addTextChangedListener(mTextWatcher);
	}
	private void initView() {
		mApplyWords = (EditText) findViewById(R.id.et_apply_words);
		mMySlipSwitch = (MySlipSwitch) findViewById(R.id.community_right);

		mApplyWords.setText("我是"
				+ IMApp.getInstance().getContactManager().getSelfCard()
						.getNick_name());
		aQuery.id(R.id.btn_applysend).clicked(this);
		// The switch starts off because mPermitFlag starts false, so the default request carries
		// no permission bit.
		mMySlipSwitch.setSwitchState(mPermitFlag);
		mMySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					mPermitFlag = true;
				} else {
					mPermitFlag = false;
				}
			}
		});
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_applysend:
			if (!AddContactActivity.checkNetWorkState()) {
				ToastUtils.showShortToast(thisActivity, getString(R.string.check_network_error));
				break;
			}
			// Only a zero-length message is rejected; whitespace-only text passes and is sent.
			if (TextUtils.isEmpty(mApplyWords.getText())) {
				Toast.makeText(this, "请输入验证信息", Toast.LENGTH_SHORT).show();
				break;
			}
			String sApplyWords = mApplyWords.getText().toString();
			// The progress dialog is shown before the request, so the timeout timer is already
			// running when the call goes out.
			showProgressBar("正在发起添加好友申请");
			addApply(sApplyWords);
			break;
		default:
			break;
		}
	}

	private void addApply(String sApplyWords) {
		// 开关打开时置位 bit1，否则清除
		long momentsAuthority = 0;
		// With the switch on the value becomes 0 | 2 = 2; with it off the value stays 0.
		if (mPermitFlag) {
			momentsAuthority |= (1 << 1);
		} else {
			momentsAuthority &= (~(1 << 1));
		}
		// The listener is registered just before the call so the result reaches
		// onAddContactResult; both the callback and the timeout set it back to null.
		IMApp.getInstance().getContactManager().setAddContactListener(this);
		IMApp.getInstance().getContactManager()
				.addFriendICBC(inUserID, momentsAuthority, sApplyWords);
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}
	/**
	 * Created in showProgressBar and cancelled and nulled in hideAllProgressBar, which is what
	 * stops the timeout once a result arrives.
	 */
	private Timer mForceCloseTimer;
	/**
	 * 显示ProgressBar。
	 */
	protected void showProgressBar(final String content) {
		// Stays true until the UI-thread runnable below has actually shown the dialog;
		// hideAllProgressBar polls it so it does not dismiss before the show.
		isShowing = true;
		mForceCloseTimer = new Timer();
		// If nothing hides the progress dialog within 65 s, this detaches the listener so a late
		// result is ignored, hides the progress dialog and shows a non-cancelable "通讯异常。" dialog
		// that finishes the activity.
		mForceCloseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						IMApp.getInstance().getContactManager().setAddContactListener(null);
						hideAllProgressBar();
						AlertDialog commDialog = ICBCDialog.getMessageDialog(
								thisActivity, "通讯异常。");
						commDialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
						commDialog.setCancelable(false);
						commDialog.show();
					}
				});
			}
		}, 65 * 1000);
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is built once and reused until hideAllProgressBar nulls it; a reused
				// dialog keeps its first content text.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(
							AddContactApplyActivity.this, null, content, true, true);
				}
				progressBar.setCancelable(false);
				progressBar.show();
				isShowing = false;
				// The show time is recorded so hideAllProgressBar can keep the dialog visible
				// briefly instead of flashing it.
				showingTime = System.currentTimeMillis();
			}
		});
	}
	private Dialog progressBar = null;
	private boolean isShowing = false;
	private long showingTime = -1L;
	/**
	 * 隐藏所有的ProgressBar。
	 */
	protected void hideAllProgressBar() {
		// The timer is cancelled first so the timeout dialog cannot appear after a normal result.
		if (mForceCloseTimer != null) {
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}
		// The background thread waits up to 20 × 500 ms for a pending show, then sleeps a full
		// 1500 ms if the dialog has been up less than 1.5 s. For example, shown at t and hidden at
		// t+0.4 s, it is dismissed at about t+1.9 s.
		Thread hdt = new Thread(new Runnable() {
			@Override
			public void run() {
				int maxSleep = 20;
				while (isShowing && maxSleep > 0) {
					maxSleep--;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						finish();
					}
				}
				// showingTime starts at -1, so if no show ever ran the difference is large and
				// there is no extra wait.
				if (System.currentTimeMillis() - showingTime < 1500) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						finish();
					}
				}
					try {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (progressBar != null) {
									progressBar.dismiss();
									// Nulling the dialog makes the next showProgressBar build a
									// fresh one.
									progressBar = null;
								}
							} catch (Exception e) {
							}
						}
					});
					}catch (Exception e) {
					}
				}
			}, "hide dialog");
		hdt.start();
	}

	String mhint = "";
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			EditText mEditText = aQuery.id(R.id.et_apply_words).getEditText();
			int editStart = mEditText.getSelectionStart();
			int editEnd = mEditText.getSelectionEnd();
			// The watcher is detached while it edits s, so its own deletions do not re-enter
			// afterTextChanged.
			mEditText.removeTextChangedListener(mTextWatcher);

			// With the cursor at the very start and the text too long, trimming starts from the
			// end instead. Otherwise characters just before the cursor are deleted one at a time
			// until the length fits; for example, with the cursor at 5 it removes index 4, then 3,
			// and so on.
			if (editStart <= 0 && StringUtil.calculateLength(s.toString()) > MAX_COUNT) {
				editStart = s.length();
				editEnd = s.length();
			}
			while (StringUtil.calculateLength(s.toString()) > MAX_COUNT) {			
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// The cursor is put back where the deletions stopped, and then the watcher is
			// re-attached.
			mEditText.setSelection(editStart);
			mEditText.addTextChangedListener(mTextWatcher);
		}
	};
	@Override
	public void onAddContactResult(final boolean isOk, final long errCode) {
		// Clearing the listener first means a second callback for the same request is not
		// delivered here.
		IMApp.getInstance().getContactManager().setAddContactListener(null);
		if (isOk) {
			mhint = "发起添加好友申请成功！";
			ContactRecommend contactRecommend = IMApp.getInstance()
					.getBuddyRecommendManager().getContactRecommend(inUserID);
			// On success, a matching recommendation whose source is 2 gets deal state 2 and is
			// written back.
			if (contactRecommend != null && contactRecommend.getRecommend_source() == 2) {
				contactRecommend.setDeal_state(2);
				IMApp.getInstance().getBuddyRecommendManager().updateData(contactRecommend);
			}
		} else {
			// An error code of -127 is shown with the same success text as isOk.
			if(errCode==-127l){
				mhint = "发起添加好友申请成功！";
			}else{
				mhint = "发起添加好友申请失败！";
			}
		}
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
					dialog.setTitle(mhint);
					dialog.setIcon(R.drawable.qr_logo);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									AddContactApplyActivity.this.finish();
								}
							});
					dialog.show();
				}
			});
			// Hiding here also cancels the 65 s timer, so the timeout dialog never follows a
			// result.
			hideAllProgressBar();
		} catch (Exception e) {
		}
	}
}
