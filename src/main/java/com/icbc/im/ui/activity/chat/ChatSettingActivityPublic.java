/*
 * Shows the settings screen for one public-account chat. It is keyed by the contact ID passed in
 * the intent, and the follow state comes from whether a contact entry exists for that ID. onCreate
 * loads the cached session, account record and contact entry, then asks PublicThirdAcountManager
 * for the account card. initViews renders the profile at once from cache and runs again when the
 * card arrives. Rows and switches depend on mFocusFlag and on UserCardAdapter.getPublicFlag
 * checks, and each switch writes its change straight away through SessionAndMessageDAO or
 * ContactManager. Follow and unfollow requests report back through the listener callbacks, each of
 * which hides the shared progress dialog and shows a modal result dialog on the UI thread.
 */
package com.icbc.im.ui.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.support.BadgeView;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

/**
 * 公众帐号聊天设置
 */
public class ChatSettingActivityPublic extends BaseActivity implements
		ContactManager.DeleteContactListener, ContactManager.AddContactListener,
		PublicThirdAcountManager.TakePublicAccountCardListener {

	/**
	 * Read from the "contactId" extra, and -1 when the extra is absent. It is the single key for
	 * the session, account and contact lookups and for every manager request made here.
	 */
	private long mContactID;

	/* 来源页面 */
	private String from;

	/* 会话 */
	private SessionPublicAccount mSession;

	/* 公众号账号实例 */
	private PublicAccount account;

	private TextView mTitleView;

	private ImageView mMoreView;

	private ImageView mPortraitView;

	private TextView mNameView;

	private TextView mFunctionView;

	private TextView mAuthorizeView;

	private Button mCancelButton;

	private LinearLayout mMoreWrapView;

	private RelativeLayout mViewMsg;

	/* 置顶消息布局 */
	private RelativeLayout mTopView;
	/* 置顶消息开关 */
	private MySlipSwitch mTopSwitchView;
	/* 置顶消息开关上方的分割线 */
	private TextView mTopLineView;

	/* 接收公账消息布局 */
	private RelativeLayout mReceiveMsgRL;
	/* 接收公账消息开关上方分割线 */
	private TextView mReceiveLine;

	/*
	 * 免消息提醒布局
	 */
	private RelativeLayout mNoTipView;
	private MySlipSwitch mNoTipSwitchView;
	private TextView mNoTipLineView;

	/* 公众号资料 */
	private PublicThirdAcountManager accountManager;

	/**
	 * Created lazily by showProgressBar and dismissed and nulled by hideAllProgressBar, both on
	 * the UI thread. So at most one instance exists, and a later show builds a fresh dialog with
	 * the new text.
	 */
	private Dialog progressBar = null;

	private MySlipSwitch mReceiveMsgView;

	/* 标志是否关注，默认为已关注 */
	private boolean mFocusFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chat_setting_publiclayout);
		super.onCreate(savedInstanceState);

		Intent preIntent = getIntent();
		mContactID = preIntent.getLongExtra("contactId", -1);

		from = preIntent.getStringExtra("from");

		// May be null when no session exists for this ID; initTopView and clearChat both check for
		// that before using it.
		mSession = (SessionPublicAccount) IMApp.getInstance()
				.getSessionManager().findSessionSingleByUserId(mContactID);

		accountManager = IMApp.getInstance().getPublicThirdAcountManager();
		account = accountManager.findPublicAccountById(mContactID);
		ContactFriend contactFriend = IMApp.getInstance().getContactManager()
				.getContactPublicAccountByUserId(mContactID);

		findViews();

		// 显示资料
		accountManager.setTakePublicAccountCardListener(this);
		// The contact entry alone decides the follow state. When followed, the cached card version
		// is sent, or -1 if no account record is cached yet. When not followed, -1 is always sent.
		if (contactFriend != null) {
			mFocusFlag = true;
			long cardVersion = -1L;
			if (account != null) {
				cardVersion = account.getCardVersion();
			}
			// 更新资料
			accountManager.takePublicAccountCard(mContactID, cardVersion);
		} else {
			mFocusFlag = false;
			accountManager.takePublicAccountCard(mContactID, -1);
		}

		// Renders from cached data first; onTakePublicAccountCardOK calls initViews again once the
		// card download finishes.
		initViews();

		initListener();
	}

	private void findViews() {
		mTitleView = (TextView) findViewById(R.id.common_title_tv);
		mMoreView = (ImageView) findViewById(R.id.chatsetting_more);
		mPortraitView = (ImageView) findViewById(R.id.chatsetting_portrait);
		mNameView = (TextView) findViewById(R.id.chatsetting_username);
		mFunctionView = (TextView) findViewById(R.id.chatsetting_functionview);
		mAuthorizeView = (TextView) findViewById(R.id.chatsetting_authorize);
		mReceiveMsgRL = (RelativeLayout) findViewById(R.id.rl_receivemsg);
		mReceiveLine = (TextView) findViewById(R.id.rl_receivemsg_line);

		// 是否接收公账消息
		mReceiveMsgView = (MySlipSwitch) findViewById(R.id.chatsetting_receivemsg);
		mViewMsg = (RelativeLayout) findViewById(R.id.chatsetting_viewmsg);
		mCancelButton = (Button) findViewById(R.id.chatsetting_cancel);
		mMoreWrapView = (LinearLayout) findViewById(R.id.chatsetting_more_wrapper);

		// 置顶消息
		mTopView = (RelativeLayout) findViewById(R.id.rl_topmsg);
		mTopSwitchView = (MySlipSwitch) findViewById(R.id.chatsetting_topmsg);
		mTopLineView = (TextView) findViewById(R.id.rl_topmsg_line);
		// 免消息提醒
		mNoTipView = (RelativeLayout) findViewById(R.id.rl_notipmsg);
		mNoTipSwitchView = (MySlipSwitch) findViewById(R.id.chatsetting_notipmsg_switch);
		mNoTipLineView = (TextView) findViewById(R.id.rl_notipmsg_line);
	}

	private void initViews() {
		// The account is looked up again here, so the rerun after a card download shows the newest
		// record rather than the one loaded in onCreate.
		accountManager = IMApp.getInstance().getPublicThirdAcountManager();
		account = accountManager.findPublicAccountById(mContactID);
		// These defaults apply when no account is cached. For ID 12345, the title and name read
		// "12345", the introduction is empty, no portrait is set and the authorize text stays "是".
		String userName = String.valueOf(mContactID);
		String introduce = "";
		Bitmap portrait = null;
		String is_icbc_desc = "是";
		if (account != null) {
			userName = account.getPublic_account_user_name();
			introduce = account.getPublic_account_introduce();
			portrait = account.getThumbPortraitBitmap();
			is_icbc_desc = account.getIs_icbc() == 1 ? "是" : "否";
		}

		// The badge appears only when a portrait bitmap exists, and each run creates a new
		// BadgeView on the authentication_badge view.
		if (portrait != null) {
			mPortraitView.setImageBitmap(portrait);

			// 显示权限图标
			View authenBadge = findViewById(R.id.authentication_badge);
			BadgeView authenBadgeView = getAuthenBadge(authenBadge,
					R.drawable.badge_publicaccount);
			authenBadgeView.show();
		}
		mTitleView.setText(userName);
		mNameView.setText(userName);
		mFunctionView.setText(introduce);
		mAuthorizeView.setText(is_icbc_desc);

		// 未关注以前不能进入企业服务号对话框
		if (!mFocusFlag) {
			// mFocusFlag here also picks the branch of the button's click listener, so the "关注"
			// label and the add request always go together.
			mReceiveMsgRL.setVisibility(View.GONE);
			mReceiveLine.setVisibility(View.GONE);
			mViewMsg.setVisibility(View.GONE);
			mMoreView.setVisibility(View.GONE);

			mTopView.setVisibility(View.GONE);
			mTopLineView.setVisibility(View.GONE);
			mNoTipView.setVisibility(View.GONE);
			mNoTipLineView.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setText("关注");
		} else {
			// These rows are made visible first, but initNoTipView and initReceiveMsgView can hide
			// their rows again by flag. Keep those calls after this block.
			mReceiveMsgRL.setVisibility(View.VISIBLE);
			mReceiveLine.setVisibility(View.VISIBLE);
			mViewMsg.setVisibility(View.VISIBLE);
			mMoreView.setVisibility(View.VISIBLE);

			mTopView.setVisibility(View.VISIBLE);
			mTopLineView.setVisibility(View.VISIBLE);
			mNoTipView.setVisibility(View.VISIBLE);
			mNoTipLineView.setVisibility(View.VISIBLE);
			// 是否允许取消关注的标志位
			long type = 64L;
			// The unfollow button is shown only when getPublicFlag returns true for type 64.
			// Otherwise a followed user has no button at all.
			boolean deleteAttentionFlag = UserCardAdapter.getPublicFlag(
					mContactID, type);
			if (deleteAttentionFlag) {
				mCancelButton.setVisibility(View.VISIBLE);
				mCancelButton.setText("取消关注");
			} else {
				mCancelButton.setVisibility(View.GONE);
			}

			initTopView();
			// 免消息提醒功能
			initNoTipView();
			// 是否接收组织消息
			initReceiveMsgView();
		}

		// This runs after both branches, so it wins over them. From "searchResult" the more icon
		// is hidden even when followed; from anywhere else it is shown even when not followed.
		if ("searchResult".equals(from)) {
			mMoreView.setVisibility(View.GONE);
		} else {
			mMoreView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * * 初始化置顶消息
	 */
	private void initTopView() {
		// Without a session, the switch keeps its layout default and gets no listener, so toggling
		// it saves nothing.
		if (mSession != null) {
			if (mSession.getIs_top() == 1) {
				mTopSwitchView.setSwitchState(true);
			} else {
				mTopSwitchView.setSwitchState(false);
			}
			// 点击置顶开关
			mTopSwitchView
					.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
						// Switching on stamps the current time in milliseconds as sort_time, so
						// the latest pinned chat sorts first. Switching off sets 0, which sorts
						// last.
						@Override
						public void onSwitched(final boolean isSwitchOn) {
							// 开关开启
							if (isSwitchOn) {
								// 置为置顶
								mSession.setIs_top(1);
								// 设置最新置顶对话框的时间点
								mSession.setSort_time(System
										.currentTimeMillis());
							} else {
								// 置为不置顶
								mSession.setIs_top(0);
								// 设置最新置顶对话框的时间点为0(0为排序的最后)
								mSession.setSort_time(0);
							}
							// The session is written on every toggle, so the stored value matches
							// the switch at all times.
							SessionAndMessageDAO.getInstance().updateSession(
									mSession);
						}
					});
		}
	}

	/*
	 * * 初始化免消息提醒显示
	 */
	private void initNoTipView() {
		// 是否可以接收免消息提醒功能
		long visibleType = 16L;
		// The row appears only when type 16 is allowed. The initial switch position comes from
		// isPublicNoNotify, not from the session.
		boolean isNoTipShow = UserCardAdapter.getPublicFlag(mContactID,
				visibleType);
		if (isNoTipShow) {
			mNoTipView.setVisibility(View.VISIBLE);
			mNoTipLineView.setVisibility(View.VISIBLE);
			// 是否处于不提示状态
			boolean isOpen = UserCardAdapter.isPublicNoNotify(mContactID);
			if (isOpen) {
				mNoTipSwitchView.setSwitchState(true);
			} else {
				mNoTipSwitchView.setSwitchState(false);
			}
			mNoTipSwitchView
					.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
						@Override
						public void onSwitched(final boolean isSwitchOn) {
							int openFlag = 0; // 标志是0关闭，还是1开启
							if (isSwitchOn) {
								// 开启
								openFlag = 1;
							}

							// Only the request is sent and no local state changes here. For
							// example, switching on sends (mContactID, 1, 4L), and switching off
							// sends openFlag 0.
							IMApp.getInstance()
									.getContactManager()
									.remarkSwitchkFriendICBC(mContactID,
											openFlag, 4L);
						}
					});
		} else {
			mNoTipView.setVisibility(View.GONE);
			mNoTipLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 得到是否接收公账的消息
	 */
	private void initReceiveMsgView() {
		// Row visibility is checked with type 4, while the switch listener below sends 8L as its
		// own type argument.
		long visibleType = 4L;
		boolean visibleFlag = UserCardAdapter.getPublicFlag(mContactID,
				visibleType);
		if (visibleFlag) {
			mReceiveMsgRL.setVisibility(View.VISIBLE);
			mReceiveLine.setVisibility(View.VISIBLE);
			boolean isReceive = UserCardAdapter.isReceiveMsg(mContactID);
			if (isReceive) {
				// 设置开关处于开启状态
				mReceiveMsgView.setSwitchState(true);
			} else {
				// 设置开关处于关闭状态
				mReceiveMsgView.setSwitchState(false);
			}
			mReceiveMsgView
					.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
						/**
						 * 监听开关开启关闭的情况
						 */
						@Override
						public void onSwitched(final boolean isSwitchOn) {
							int openFlag = 0; // 标志是0关闭，还是1开启
							if (isSwitchOn) {
								// 开启
								openFlag = 1;
							}

							// For example, switching the receive switch off sends (mContactID, 0,
							// 8L) to ContactManager.
							IMApp.getInstance()
									.getContactManager()
									.remarkSwitchkFriendICBC(mContactID,
											openFlag, 8L);
						}
					});
		} else {
			mReceiveMsgRL.setVisibility(View.GONE);
			mReceiveLine.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		/**
		 * 更多
		 */
		mMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a two-item choice dialog; only the first item leads on to clearChat.
				showWindow(mMoreWrapView);
			}
		});

		/**
		 * 查看消息
		 */
		mViewMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent();
				intent.setClass(ChatSettingActivityPublic.this,
						PublicChatActivity.class);

				// The chat screen gets the same ID as "chat_session_id". CLEAR_TOP removes screens
				// above an existing chat instance, and finish() removes this screen, so Back does
				// not return here.
				intent.putExtra("chat_session_id", mContactID);
				// 设置返回时出栈的方式
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				ICBCAnimationUtils.startActivityAnim(ChatSettingActivityPublic.this);
			}
		});

		/**
		 * 关注或取消关注
		 */
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until the matching result callback calls
				// hideAllProgressBar. The listener is registered just before each request so the
				// result comes back to this activity.
				showProgressBar(getString(R.string.prompt_please_wait));
				if (mFocusFlag) {
					IMApp.getInstance().getContactManager()
							.setDeleteContactListener(ChatSettingActivityPublic.this);
					IMApp.getInstance()
							.getContactManager()
							.deleteFriendICBC(
									ChatSettingActivityPublic.this.mContactID);
				} else {
					IMApp.getInstance().getContactManager()
							.setAddContactListener(ChatSettingActivityPublic.this);

					IMApp.getInstance()
							.getContactManager()
							.addFriendICBC(
									ChatSettingActivityPublic.this.mContactID,
									8L, "关注");
				}
			}
		});
	}

	/**
	 * 头部返回
	 */
	@Override
	public void leftTopReturn() {
		finish();
	}

	private void showWindow(View parent) {

		// Index 0 goes to clearChat. Index 1, "取消", only closes the list.
		AlertDialog.Builder clearDialog = new AlertDialog.Builder(this);
		String[] choiceArray = { "清空内容", "取消" };
		clearDialog.setItems(choiceArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					clearChat();
				}
			}
		});
		clearDialog.create();
		clearDialog.show();
	}

	/**
	 * 清除聊天记录
	 */
	public void clearChat() {
		// 确认要清除聊天记录
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("确认要删除聊天记录吗");
		// 确认清除聊天记录
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Without a session, the confirm button closes the dialog and clears nothing.
				if (mSession != null) {
					mSession.clearMessage();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// 取消清除聊天记录
			}
		});
		dialog.show();
	}

	/*
	 * 联系人删除成功时要发出此回调
	 */
	@Override
	public void removeContactOKUpdateUI() {
		// Both this callback and the UI work go through runOnUiThread, so the callback can be
		// invoked from any thread.
		hideAllProgressBar();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(
						ChatSettingActivityPublic.this.thisActivity, "取消关注成功！");
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// 联系人删除成功，删除掉对应的 "会话"
								SessionManager sessionManager = IMApp
										.getInstance().getSessionManager();
								// The dialog cannot be cancelled, so leaving goes through this
								// button. It deletes the session if one was found, then returns to
								// MainFrameActivity with CLEAR_TOP and finishes this screen.
								if (mSession != null) {
									sessionManager.deleteSession(mSession);
								}

								// 删除成功后，回到主界面状态
								Intent mainIntent = new Intent(
										ChatSettingActivityPublic.this.thisActivity,
										MainFrameActivity.class);
								mainIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mainIntent);
								finish();
								ICBCAnimationUtils.finishActivityAnim(ChatSettingActivityPublic.this.thisActivity);
							}
						});
				MessageDialog2.setCancelable(false);
				MessageDialog2.show();
			}
		});
	}

	/*
	 * 联系人删除失败时要发出此回调
	 */
	@Override
	public void removeContactFailedUpdateUI() {
		// After a failed unfollow, the confirm button closes this screen rather than returning to
		// the settings view.
		hideAllProgressBar();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(
						ChatSettingActivityPublic.this.thisActivity, "取消关注失败！");
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
				MessageDialog2.setCancelable(false);
				MessageDialog2.show();
			}
		});
	}

	/**
	 * 关注完成后，要弹出提示框
	 */
	@Override
	public void onAddContactResult(boolean isOk, final long errCode) {
		// Success and failure both end with a non-cancelable dialog whose confirm button finishes
		// this screen. Only the success dialog's show() is wrapped so that any exception it throws
		// is ignored.
		hideAllProgressBar();
		if (isOk) {// 关注成功后，要弹出层
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(
							ChatSettingActivityPublic.this.thisActivity, "关注成功！");
					MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									finish();
								}
							});
					MessageDialog2.setCancelable(false);
					try {
						MessageDialog2.show();
					} catch (Exception e) {
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(
							ChatSettingActivityPublic.this.thisActivity, "关注失败！");
					MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									finish();
								}
							});
					MessageDialog2.setCancelable(false);
					MessageDialog2.show();
				}
			});
		}
	}

	/**
	 * 显示公众号名片信息
	 */

	@Override
	public void onTakePublicAccountCardOK() {
		// Rebuilds the whole view on the UI thread with the fresh account data. mFocusFlag is not
		// recomputed, so the follow state stays as decided in onCreate.
		IMLog.i("PublicAccountInfoActivity onTakePublicAccountCardOK ok!==publicUserID===="
				+ mContactID);
		hideAllProgressBar();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initViews();
			}
		});

	}

	@Override
	public void onTakePublicAccountCardFailed() {
		hideAllProgressBar();
		// 显示下载失败提示
		IMLog.i("PublicAccountInfoActivity onTakePublicAccountCardFailed==publicUserID===="
				+ mContactID);
		ToastUtils.showShortToast(this, "下载服务号名片失败！");
	}

	@Override
	public void onTakePublicAccountPortraitOK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The account is looked up again because the portrait arrives separately from the
				// card. The bitmap is applied as returned, even if it is null.
				account = accountManager
						.findPublicAccountById(mContactID);
				if (mPortraitView != null && account != null) {
					mPortraitView.setImageBitmap(account
							.getThumbPortraitBitmap());
				}
			}
		});
	}

	/**
	 * Portrait failures are ignored, and any image already shown stays in place.
	 */
	@Override
	public void onTakePublicAccountPortraitFailed() {

	}

	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An existing dialog is reused as it is, so the content passed in takes effect
				// only when a new dialog is created.
				if (ChatSettingActivityPublic.this.progressBar == null) {
					ChatSettingActivityPublic.this.progressBar = DialogFactory
							.createIndeterminateProgressDialog(
									ChatSettingActivityPublic.this, null,
									content, true, true);
				}
				ChatSettingActivityPublic.this.progressBar.show();
			}
		});
	}

	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The null check makes repeated hides harmless. Several callbacks and
					// onDestroy can all call this for the same dialog.
					if (ChatSettingActivityPublic.this.progressBar != null) {
						ChatSettingActivityPublic.this.progressBar.dismiss();
						ChatSettingActivityPublic.this.progressBar = null;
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
		// Dismisses any progress dialog still showing once the activity is destroyed.
		hideAllProgressBar();
	}

	/**
	 * 获取徽章视图
	 * 
	 * @param target
	 * @param res
	 * @return
	 */
	private BadgeView getAuthenBadge(View target, int res) {
		// The badge is attached to the target view with position 4 and zero margin, using the
		// given drawable as its background.
		BadgeView badge = new BadgeView(this, target);
		// 一定要写这句代码，设置背景
		badge.setBackgroundResource(res);
		// 设置标记的位置
		badge.setBadgePosition(4);
		// 设置距离目标图标margin
		badge.setBadgeMargin(0);
		return badge;
	}
}
