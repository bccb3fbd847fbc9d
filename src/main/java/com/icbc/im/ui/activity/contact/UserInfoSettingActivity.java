/*
 * Shows and changes one contact's settings, for the user id passed in the intent extra
 * "chat_contact_id": remark name, star flag, friend-cycle flag, block flag and deletion. Each
 * action checks the network, shows a progress dialog and calls a ContactManager method. Results
 * come back through removeRemarkFriendResult or onSetBlockUserResult, because init registers this
 * activity as both listeners. Those callbacks reload the ContactFriend and resync the switches,
 * and operFlag tells the shared remark callback which request it is answering. showProgressBar
 * arms a 65-second timer; unless hideAllProgressBar cancels it first, the timer shows an error
 * dialog and finishes the activity.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoSettingActivity extends BaseActivity implements
		View.OnClickListener, ContactManager.RemarkFriendListener,
		ContactManager.SetBlockUserListener {
	/**
	 * Value of the contact's friend-cycle switch (index 2 of getContectFriendSwitch); 1 means on,
	 * and any other value shows the switch off.
	 */
	private int firendCycleFlag;

	/**
	 * Block state read from getIs_black. Only 0 and 1 change blackSwitch; it stays 0 when no
	 * contact is found.
	 */
	private long blackFlag;

	private boolean blackSwitch;

	/**
	 * Created on first use in showProgressBar and set back to null on dismiss, so the next show
	 * builds a fresh dialog.
	 */
	private Dialog progressBar = null;
	/**
	 * True from the start of showProgressBar until its UI-thread post has shown the dialog;
	 * hideAllProgressBar waits on it so it does not dismiss before the dialog exists.
	 */
	private boolean isShowing = false;
	private long showingTime = -1;
	private Timer mForceCloseTimer;

	/**
	 * The EditText of the rename dialog that is currently open; mTextWatcher trims it, so it is
	 * assigned before the watcher is attached.
	 */
	EditText mEditText_Remark;

	private String mRemarkName = "";

	/**
	 * Text sent in the last rename request; the label shows it only once removeRemarkFriendResult
	 * reports success.
	 */
	private String modifyedRemarkName = "";

	/**
	 * Which remark-type request is in flight: 1 rename, 2 friend cycle, 3 star, 0 none. It is
	 * reset to 0 after each remark callback.
	 */
	private int operFlag = 0;

	/**
	 * The star value last requested (1 or 0), so the success toast can say whether the star was
	 * set or cleared.
	 */
	private int setStarIntentFlag = 0;

	private long mUserid;
	private UserCard mUserCard;
	private ContactFriend mContactFriend;
	private ContactManager mContactManager;
	private TextView tv_remark_name;

	private int starFlag;

	private MySlipSwitch mSetStarSwitch;
	private MySlipSwitch mFriendCycleSwitch;
	private MySlipSwitch mSetBlackSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; init and initView then look up views from it.
		setContentView(R.layout.user_info_setting_activity_layout);

		super.onCreate(savedInstanceState);
		init();
		initView();
	}

	private void init() {
		mContactManager = IMApp.getInstance().getContactManager();
		mContactManager.setRemarkFriendListener(this);
		mContactManager.setSetBlockUserListener(this);

		// Falls back to -1 when the extra is missing, and the lookups below then run with -1.
		mUserid = getIntent().getLongExtra("chat_contact_id", -1);
		mUserCard = mContactManager.findUserCardById(mUserid);
		mContactFriend = mContactManager.getContactFriendByUserId(mUserid);
		// A blocked contact is not returned by getContactFriendByUserId, so the blocked list is
		// searched next.
		if (mContactFriend == null) {
			mContactFriend = mContactManager
					.getContactBlockFriendByUserId(mUserid);
		}
		if (mContactFriend != null) {
			mRemarkName = mContactFriend.getRemark_name();
			firendCycleFlag = mContactFriend.getContectFriendSwitch(2);

			blackFlag = mContactFriend.getIs_black();

			starFlag = mContactFriend.getContectFriendSwitch(1);
		}

		// A blocked contact gets no star setting, so both star rows are hidden. With blackFlag 0
		// they keep their layout visibility.
		if (0 == blackFlag) {
			blackSwitch = false;
		} else if (1 == blackFlag) {
			blackSwitch = true;
			aQuery.id(R.id.rl_star_friend_Switch_line).gone();
			aQuery.id(R.id.rl_star_friend_Switch).gone();
		}
	}

	private void initView() {
		mSetStarSwitch = (MySlipSwitch) findViewById(R.id.star_friend_Switch);
		mFriendCycleSwitch = (MySlipSwitch) findViewById(R.id.friend_cycle_Switch);
		mSetBlackSwitch = (MySlipSwitch) findViewById(R.id.add_black_Switch);
		tv_remark_name = (TextView) findViewById(R.id.tv_remark_name);

		tv_remark_name.setText(mRemarkName);

		aQuery.id(R.id.rl_set_his_local_name).clicked(this);

		aQuery.id(R.id.btn_del_friend).clicked(this);

		mSetBlackSwitch.setSwitchState(blackSwitch);

		if (1 == firendCycleFlag) {
			mFriendCycleSwitch.setSwitchState(true);
		} else {
			mFriendCycleSwitch.setSwitchState(false);
		}

		if (1 == starFlag) {
			mSetStarSwitch.setSwitchState(true);
		} else {
			mSetStarSwitch.setSwitchState(false);
		}

		mSetStarSwitch
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						// The switch has already moved by the time this runs, so a failed network
						// check flips it back to where it was before the toast.
						if (!AddContactActivity.checkNetWorkState()) {
							mSetStarSwitch.updateSwitchState(isSwitchOn ? false
									: true);
							ToastUtils.showShortToast(thisActivity,
									getString(R.string.check_network_error));
							return;
						} else {
							showProgressBar(getString(R.string.prompt_please_wait));
							operFlag = 3;
							// Sets this activity as the remark listener again before the request,
							// so removeRemarkFriendResult gets the answer.
							mContactManager
									.setRemarkFriendListener((ContactManager.RemarkFriendListener) thisActivity);
							// Example: turning the star on sends value 1 for switch type 1 and
							// stores setStarIntentFlag 1, so success shows the "set as star"
							// toast.
							if (isSwitchOn) {
								setStarIntentFlag = 1;
								mContactManager.remarkSwitchkFriendICBC(
										mUserid, 1, 1);
							} else {
								setStarIntentFlag = 0;
								mContactManager.remarkSwitchkFriendICBC(
										mUserid, 0, 1);
							}
						}

					}
				});

		mFriendCycleSwitch
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						if (!AddContactActivity.checkNetWorkState()) {
							mFriendCycleSwitch
									.updateSwitchState(isSwitchOn ? false
											: true);
							ToastUtils.showShortToast(thisActivity,
									getString(R.string.check_network_error));
							return;
						} else {
							showProgressBar(getString(R.string.prompt_please_wait));
							// Friend-cycle requests use switch type 2. On failure, operFlag 2
							// makes the callback restore this switch from the stored
							// ContactFriend.
							operFlag = 2;
							mContactManager
									.setRemarkFriendListener((ContactManager.RemarkFriendListener) thisActivity);
							if (isSwitchOn) {
								mContactManager.remarkSwitchkFriendICBC(mUserid,
										1, 2);
							} else {
								mContactManager.remarkSwitchkFriendICBC(mUserid,
										0, 2);
							}
						}
					}
				});

		mSetBlackSwitch
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						if (!AddContactActivity.checkNetWorkState()) {
							mSetBlackSwitch
									.updateSwitchState(isSwitchOn ? false
											: true);
							ToastUtils.showShortToast(thisActivity,
									getString(R.string.check_network_error));
							return;
						} else {
							// Blocking needs confirmation. OK sends friend-cycle value 1 for type
							// 2 and then the block request. Cancel turns the switch back off.
							// Unblocking is sent at once, with no dialog and no progress bar.
							if (isSwitchOn) {
								DialogFactory
										.createYesNoWarningDialog(
												UserInfoSettingActivity.this,
												0,
												getString(R.string.black_switch_tittle),
												getString(R.string.black_change_switch_warning),
												getString(R.string.ok),
												getString(R.string.cancel),
												0,
												new DialogFactory.WarningDialogAdapter() {

													@Override
													public void onWarningDialogOK(
															int noMore) {
														showProgressBar(getString(R.string.prompt_please_wait));
														mContactManager
																.remarkSwitchkFriendICBC(
																		mUserid,
																		1, 2);
														mContactManager
																.setBlockUserICBC(
																		mUserid,
																		true);
													}

													@Override
													public void onWarningDialogCancel(
															int arg0) {
														mSetBlackSwitch
																.setSwitchState(false);
													}

												});

							} else {
								mContactManager.setBlockUserICBC(mUserid, false);
							}

						}
					}
				});

		}

	@Override
	public void onClick(View v) {
		// Only the rename row and the delete button are wired to this listener in initView.
		switch (v.getId()) {
		case R.id.rl_set_his_local_name:
			modifyHisLocalName(v);
			break;
		case R.id.btn_del_friend:
			deleteFriend();
			break;
		}

	}

	public void deleteFriend() {
		if (!AddContactActivity.checkNetWorkState()) {
			ToastUtils.showShortToast(thisActivity,
					getString(R.string.check_network_error));
		} else {
			// The contact is looked up again in both lists, not taken from mContactFriend. If
			// neither list has it, deletion stops with a toast.
			ContactFriend tmpContactFriend = mContactManager
					.getContactFriendByUserId(mUserid);
			if (tmpContactFriend == null) {
				tmpContactFriend = mContactManager
						.getContactBlockFriendByUserId(mUserid);
			}
			if (tmpContactFriend == null) {
				ToastUtils.toast("好友信息异常，删除失败!");
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setIcon(R.drawable.qr_logo);
				dialog.setTitle("确认要删除" + tmpContactFriend.getDisplayName()
						+ "么？");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int whichButton) {
								// Dismisses the confirm dialog and any old progress dialog before
								// showing a new one. The delete listener is set before
								// deleteFriendICBC, so the result reaches it.
								dialogInterface.dismiss();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (progressBar != null) {
												progressBar.dismiss();
												progressBar = null;
											}
										} catch (Exception e) {
										}
									}
								});
								showProgressBar(getString(R.string.prompt_please_wait));
								mContactManager
										.setDeleteContactListener(new ContactManager.DeleteContactListener() {
											@Override
											public void removeContactOKUpdateUI() {
												// 删除好友成功
												hideAllProgressBar();
												// CLEAR_TOP brings back an existing
												// MainFrameActivity in the task and clears the
												// screens above it. finish() also closes this
												// activity.
												Intent intent = new Intent();
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.setClass(thisActivity,
														MainFrameActivity.class);
												thisActivity
														.startActivity(intent);
												finish();
											}

											@Override
											public void removeContactFailedUpdateUI() {
												hideAllProgressBar();
												// 删除好友失败
												ToastUtils.toast("删除联系人失败!");
											}
										});
								mContactManager.deleteFriendICBC(mUserid);
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								hideAllProgressBar();
							}
						});
				dialog.show();
			}
		}

	}

	public void modifyHisLocalName(View v) {
		// 查看网络连接状态
		if (!AddContactActivity.checkNetWorkState()) {
			ToastUtils.showShortToast(thisActivity,
					getString(R.string.check_network_error));
			return;
		}

		// Input is capped at 32 characters by the filter. mTextWatcher then trims it further to 16
		// units as counted by StringUtil.calculateLength.
		final EditText editRemarkName = new EditText(this);
		mEditText_Remark = editRemarkName;
		InputFilter[] filters = {new InputFilter.LengthFilter(32)};
		editRemarkName.setFilters(filters);
		editRemarkName.setText(mRemarkName);
		editRemarkName.addTextChangedListener(mTextWatcher);

		AlertDialog.Builder builderNickName = new AlertDialog.Builder(this);
		builderNickName.setTitle("修改备注名");
		builderNickName.setView(editRemarkName);
		builderNickName.setPositiveButton(R.string.common_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int whichButton) {
						// operFlag is set before the request, so removeRemarkFriendResult knows
						// this was a rename.
						operFlag = 1;
						modifyedRemarkName = editRemarkName.getText()
								.toString();
						mContactManager.remarkLocalNameFriendICBC(mUserid,
								modifyedRemarkName);
						showProgressBar(getString(R.string.prompt_please_wait));
					}
				});
		builderNickName.setNegativeButton(R.string.common_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int whichButton) {
					}
				});
		builderNickName.create();
		builderNickName.show();
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int editStart = mEditText_Remark.getSelectionStart();
			int editEnd = mEditText_Remark.getSelectionEnd();
			// The watcher removes itself first, so its own s.delete calls do not call
			// afterTextChanged again. It adds itself back at the end.
			mEditText_Remark.removeTextChangedListener(mTextWatcher);

			// Deletes from one character before the selection start to the selection end, and
			// repeats while the counted length is over 16. Example: caret at 17 with the text over
			// the limit; the character at index 16 goes and the caret moves to 16.
			while (StringUtil.calculateLength(s.toString()) > 16) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mEditText_Remark.setSelection(editStart);

			mEditText_Remark.addTextChangedListener(mTextWatcher);
		}
	};

	@Override
	protected void leftTopReturn() {
		finish();
	}

	/**
	 * Can be called from any thread. The timer runs on its own thread and the dialog work is
	 * posted to the UI thread. The timeout dialog cannot be cancelled, and its OK button finishes
	 * the activity.
	 */
	protected void showProgressBar(final String content) {
		isShowing = true;
		mForceCloseTimer = new Timer();
		mForceCloseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideAllProgressBar();
						AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "通讯异常。");
						MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int whichButton) {
								dialogInterface.dismiss();
								finish();
							}
						});
						MessageDialog2.setCancelable(false);
						MessageDialog2.show();
					}
				});
			}
		}, 65000);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An existing dialog is reused, so a second call while one is showing just shows
				// it again, with the first content text.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(
							UserInfoSettingActivity.this, null, content, true,true);
				}
				progressBar.setCancelable(false);
				progressBar.show();
				isShowing = false;
				showingTime = System.currentTimeMillis();
			}
		});
	}

	protected void hideAllProgressBar() {
		// The timer is cancelled first, so a request that has already answered cannot set off the
		// 65-second "通讯异常" dialog later.
		if(mForceCloseTimer!=null){
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}
		// Waits on a background thread, up to 20 × 500 ms = 10 s, while showProgressBar's UI post
		// has not yet shown the dialog. Then it dismisses the dialog on the UI thread. If the
		// sleep is interrupted, the activity finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 20;
				while (isShowing && count > 0) {
					count--;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						finish();
					}
				}
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (progressBar != null) {
									progressBar.dismiss();
									progressBar = null;
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}

			}
		}, "hide dialog").start();
	}

	// 同步状态
	@Override
	public void onSetBlockUserResult(boolean isOk) {
		// The contact is reloaded from both lists. If it is in neither, the activity finishes.
		// Otherwise the friend-cycle switch, the block switch and the star rows are set from the
		// stored data, whether or not the request worked.
		hideAllProgressBar();

		mContactFriend = mContactManager.getContactFriendByUserId(mUserid);
		if (mContactFriend == null) {
			mContactFriend = mContactManager
					.getContactBlockFriendByUserId(mUserid);
		}

		if (mContactFriend == null) {
			finish();
			return;
		}
		blackFlag = mContactFriend.getIs_black();
		firendCycleFlag = mContactFriend.getContectFriendSwitch(2);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (1 == firendCycleFlag) {
					mFriendCycleSwitch.setSwitchState(true);
				} else {
					mFriendCycleSwitch.setSwitchState(false);
				}

				// Unblocking shows the star rows again, and blocking hides them, as init does.
				if (0 == blackFlag) {
					blackSwitch = false;
					aQuery.id(R.id.rl_star_friend_Switch_line).visible();
					aQuery.id(R.id.rl_star_friend_Switch).visible();
				} else if (1 == blackFlag) {
					blackSwitch = true;
					aQuery.id(R.id.rl_star_friend_Switch_line).gone();
					aQuery.id(R.id.rl_star_friend_Switch).gone();
				}
				mSetBlackSwitch.setSwitchState(blackSwitch);

			}
		});
		if (!isOk) {
			ToastUtils.toast("连接网络异常!");
		}
	}

	// 备注相关信息修改recall
	@Override
	public void removeRemarkFriendResult(boolean isOk) {
		// Same reload and finish as in onSetBlockUserResult. On success, a rename updates the
		// label and a star change shows a toast; a friend-cycle success shows nothing. On failure,
		// a toast shows the error, and a switch request also resets that switch to the stored
		// value.
		hideAllProgressBar();
		mContactFriend = mContactManager.getContactFriendByUserId(mUserid);
		if (mContactFriend == null) {
			mContactFriend = mContactManager
					.getContactBlockFriendByUserId(mUserid);
		}
		if (mContactFriend == null) {
			finish();
			return;
		}

		if (isOk) {
			if (operFlag == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_remark_name.setText(modifyedRemarkName);
					}
				});
			} else if (operFlag == 3) {
				if (setStarIntentFlag == 1) {
					ToastUtils.toast("已标为星标朋友!");
				} else {
					ToastUtils.toast("已取消星标朋友!");
				}
			}
		} else {
			if (operFlag == 1) {
				ToastUtils.toast("修改备注名失败!");
			} else if (operFlag == 2) {
				// The contact is kept in a final local because mContactFriend is set again below,
				// possibly before this UI runnable runs.
				final ContactFriend contactFriend = mContactFriend;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFriendCycleSwitch.updateSwitchState(contactFriend
								.getContectFriendSwitch(2) == 1 ? true : false);
					}
				});
				ToastUtils.toast("修改朋友圈权限失败！");
			} else if (operFlag == 3) {
				final ContactFriend contactFriend = mContactFriend;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSetStarSwitch.updateSwitchState(contactFriend
								.getContectFriendSwitch(1) == 1 ? true : false);
					}
				});
				ToastUtils.toast("设置星标朋友失败！");
			}
		}
		// Reloads from the friend list alone, then clears operFlag so the next callback starts
		// with no request in flight.
		mContactFriend = mContactManager.getContactFriendByUserId(mUserid);
		operFlag = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timeout timer and dismisses any progress dialog, so neither outlives the
		// activity.
		hideAllProgressBar();
	}

}
