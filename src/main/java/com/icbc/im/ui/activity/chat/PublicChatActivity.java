/*
 * Runs the chat screen for one public account session. onCreate finds or creates the session from
 * the intent's id and loads its messages and menus; it then builds the title and footer menu and
 * binds the message adapter. onResume sends a read reply, registers the session listener, reloads
 * messages if their count changed and scrolls to a target message or the end. The listener appends
 * incoming messages on the UI thread and feeds voice data through. A tap on a footer menu item
 * finds a ForwardConfig by the item's URL and, by its type, opens a web page, a WAP login or the
 * balance reminder screen.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.PublicAccountMenu;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.accountbalance.AccountBalanceRemindActivity;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.chatview.ChatFooterNavView;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.PackageUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.media.voice.VoiceAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公众号聊天界面
 * 
 */
public class PublicChatActivity extends BaseChatActivity implements
		View.OnClickListener {
	private SessionPublicAccount mSession;
	private long mSessionID;
	private PublicAccount mAccount;
	private SessionManager mSessionManager;

	/**
	 * Display strings for the footer menu: one title per top-level menu, plus a parallel list of
	 * up to five sub-item titles each.
	 */
	private List<String> mTitleList;
	private List<ArrayList<String>> mContentList;

	private ArrayList<PublicAccountMenu> mAccountMenu;
	/**
	 * Holds each top-level menu's full sub-menu list at the same index as mTitleList. A clicked
	 * (titlePos, itemPos) pair is resolved through it.
	 */
	private ArrayList<ArrayList<PublicAccountMenu>> mAccountMenuList;// 二级菜单

	private PublicThirdAcountManager mAccountManager;
	private ChatFooterNavView.ChatFooterNavViewListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.chat_detail);
		// Session lookup comes before initView because the title and menu need mAccount and
		// mAccountMenu. initData needs mMessageList.
		super.onCreate(savedInstanceState);
		mSessionManager = IMApp.getInstance().getSessionManager();
		initSession();
		initView();
		initData();
		getDraft();
	}

	private boolean mFromWebView = false;
	/**
	 * The target message id from the "infoMessageId" extra; mPosition stays -1 unless initSession
	 * finds it in the loaded list.
	 */
	private byte[] mMessageId = null;
	private int mPosition = -1;

	@Override
	protected void onResume() {
		super.onResume();
		if (mSession != null) {
			mSession.sendReadReply();
			mSession.registeListener(mSessionSingleListener);
		}
		// 刷新
		if (mSession.getMessageTotalCount() != mMessageList.size()) {
			mMessageList = mSession.loadMessage();
			mAdapter.setMessageList(mMessageList);
			mAdapter.notifyDataSetChanged();
		}
		mChatFooterView.hideVoiceBtn();
		// 滚动到指定位置
		if (mMessageId != null && mPosition != -1) {
			setListViewPosition(mPosition);
		} else {
			setListViewPosition(mListView.getCount() - 1);
		}
	}

	/** 会话消息与语音监听 */
	SessionSingle.SessionSingleListener mSessionSingleListener = new SessionSingle.SessionSingleListener() {
		@Override
		public void receiveMessage(MessageBase message) {
			PublicChatActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The list and adapter are touched only on the UI thread; the callback itself
					// may arrive on another thread.
					mMessageList.add(message);
					mAdapter.notifyDataSetChanged();

				}
			});

			// A read reply is sent only while the app is in the foreground. Otherwise the message
			// stays unread until onResume sends the reply.
			if (!PackageUtils.isBackgroundRunning(PublicChatActivity.this)) {
				mSession.sendReadReply();
			}
		}

		@Override
		public void receiveTyping() {

		}

		@Override
		public void messageStatusChanged(MessageBase message) {
			PublicChatActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});

		}

		@Override
		public void receiveAskCallback() {

		}

		@Override
		public void voiceStartResult(MessageVoice message, boolean isOK) {
				isSendVoice = isOK;
				if (isSendVoice) {
					// Once the voice message has started, clips held in amrBuff are sent in order
					// and the buffer is cleared under its lock. If isStop is already set, the
					// message is ended at once and isSendVoice is reset.
					synchronized (amrBuff) {
						for (int i = 0; i < amrBuff.size(); i++) {
							message.sendClip(amrBuff.get(i));
						}
						amrBuff.clear();
					}
					if (isStop) {
						message.sendEnd();
						isSendVoice = false;
					}
				}
		}

		@Override
		public void receiveVoiceClip(MessageVoice message, final byte[] clip) {
				VoiceAction.getInstance().appendAmrBuffer(clip);
		}

		@Override
		public void receiveVoiceEnd(MessageVoice message) {
			final byte[] endone = new byte[0];
			// When the voice message ends, a zero-length clip is appended to the playback buffer.
			VoiceAction.getInstance().appendAmrBuffer(endone);

		}

		

		@Override
		public void needCheckPicCode() {
		}

	};

	private void setListViewPosition(final int position) {
		mListView.clearFocus();
		// The selection is posted so it applies after the list has laid out its rows; setting it
		// directly could act on stale row counts.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(position);
			}
		});
	}

	private void initSession() {
		mSessionID = getIntent().getLongExtra("chat_session_id",
				DEFAULT_CONTACT_ID);
		// The session id comes from the "chat_session_id" extra, with DEFAULT_CONTACT_ID used when
		// that extra is absent.
		MainApp.userIds.remove(mSessionID);
		mSession = (SessionPublicAccount) mSessionManager
				.findSessionSingleByUserIdFromAll(mSessionID);

		// With no existing session, a new one is created. An existing session missing from the
		// display list is marked displayed and added back.
		if (null == mSession) {
			mSession = mSessionManager.createSessionPublicAccount(mSessionID,
					-1, true);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(mSession)) {
				mSession.setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(mSession, true);
			}
		}
		mSession.notReadMsgCountZero();
		try {
			mAccountMenu = IMApp.getInstance()
					.getPublicThirdAcountManager()
					.getPublicAccountMenu(mSessionID);
		} catch (Exception e) {
			// If the menu fetch throws, an empty list is used instead, so initMenu builds no
			// titles and the nav bar is hidden.
			mAccountMenu = new ArrayList<PublicAccountMenu>();
			e.printStackTrace();
		}

		mMessageList = mSession.loadMessage();

		// 是否有publicaccount
		mAccountManager = IMApp.getInstance()
				.getPublicThirdAcountManager();
		mAccount = mAccountManager.findPublicAccountById(mSessionID);

		// 设置列表位置相关
		this.mMessageId = getIntent().getByteArrayExtra("infoMessageId");
		if (mMessageId != null) {
			for (int i = 0; i < mMessageList.size(); i++) {
				byte[] id = mMessageList.get(i).getMessageId();
				if (Arrays.equals(mMessageId, id) || mMessageId.equals(id)) {
					// The stored position is one past the matched index; a match at index 3
					// scrolls to row 4.
					mPosition = i + 1;
					break;
				}
			}
		}
	}

	private boolean sendTextMessage(String text) {
		String remindInfo = IMApp
				.getInstance()
				.getSensitiveContentManager()
				.searchProhibitContent(mSession.getUserId(), text);
		boolean result;
		// A null reply from the sensitive-content check lets the text go out, and the new message
		// is appended and scrolled into view. Otherwise the returned notice is shown and false is
		// returned.
		if (remindInfo == null) {
			MessageText msg = mSession.sendTextMessage(text);
			mMessageList.add(msg);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
			IMReport.getInstance().report(
					13009);
			result = true;
		} else {
			Toast.makeText(this, remindInfo, 400).show();
			result = false;
		}
		return result;
	}

	private void initView() {
		// initMenu must run first, because the footer setup below reads mTitleList, mContentList
		// and mListener.
		initMenu();
		String name = null;
		name = String.valueOf(mSessionID);
		if (mAccount != null) {
			name = mAccount.getPublic_account_user_name();
		}

		int nameLength = 8;
		// Long names are cut to eight characters plus "...": "ABCDEFGHIJ" becomes "ABCDEFGH...".
		if (name != null && name.length() > nameLength) {
			name = name.substring(0, nameLength) + "...";
		}
		mTextViewTitle.setText(name);

		mChatSettingBtn.setOnClickListener(this);
		mBatchSelectAllBtn.setOnClickListener(this);
		mBatchDeleteBtn.setOnClickListener(this);

		// The footer always gets the menu data. It switches to the nav bar only when at least one
		// top-level menu exists; otherwise the nav view is hidden.
		if (mTitleList != null && mTitleList.size() != 0) {

			mChatFooterView.initData(mTitleList, mContentList, mSessionID);
			mChatFooterView.toNavBar();
		} else {
			mChatFooterView.initData(mTitleList, mContentList, mSessionID);
			mChatFooterView.hideNavView();
		}

		mChatFooterView.setViewListener(new ChatFooterView.ChatFooterViewListener() {
			
			// The block switch is read once when the listener is created. A value of "1" turns
			// text, collect, camera and image actions into a toast, and sendText then returns
			// false.
			String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");

			@Override
			public boolean sendText(String txt) {
				boolean result = false;
				if ("1".equals(isValid)) {
					ToastUtils.showShortToast(PublicChatActivity.this, "您暂被禁止发送消息");
				} else {
					result = sendTextMessage(txt);
				}
				return result;
			}

			@Override
			public void collectAction() {
				if ("1".equals(isValid)) {
					ToastUtils.showShortToast(PublicChatActivity.this, "您暂被禁止发送消息");
				} else {
					gotoCollection();
				}
			}

			@Override
			public void cameraAction() {
				if ("1".equals(isValid)) {
					ToastUtils.showShortToast(PublicChatActivity.this, "您暂被禁止发送消息");
				} else {
					captureImage();
				}
			}

			@Override
			public void onViewChange() {
					
			}

			@Override
			public void imageAction() {
				if ("1".equals(isValid)) {
					ToastUtils.showShortToast(PublicChatActivity.this, "您暂被禁止发送消息");
				} else {
					selectImage();
				}
			}
		}
				);
		mChatFooterView.setNavViewListener(mListener);

		
	}

	private void initMenu() {
		mTitleList = new ArrayList<String>();
		mContentList = new ArrayList<ArrayList<String>>();
		mAccountMenuList = new ArrayList<ArrayList<PublicAccountMenu>>();
		for (int i = 0; i < mAccountMenu.size(); i++) {
			PublicAccountMenu menu = mAccountMenu.get(i);
			ArrayList<PublicAccountMenu> subMenuList = menu.getSubMenuList();
			mTitleList.add(menu.getMenu_title());
			ArrayList<String> subList = new ArrayList<String>();
			// Only the first five sub-item titles are shown, but mAccountMenuList keeps the full
			// list. A menu with seven sub-items shows five, and itemPos 0–4 resolves against the
			// full list.
			for (int j = 0; j < Math.min(subMenuList.size(), 5); j++) {
				PublicAccountMenu subMenu = subMenuList.get(j);
				subList.add(subMenu.getMenu_title());
			}
			mAccountMenuList.add(subMenuList);
			mContentList.add(subList);
		}
		// 底部菜单的监听
		mListener = new ChatFooterNavView.ChatFooterNavViewListener() {
			@Override
			public void clickItem(int titlePos, int itemPos) {
				PublicAccountMenu curMenu = null;
				try {
					// An itemPos of -1 means the top-level entry itself was tapped. A bad index is
					// logged and leaves curMenu null, so the tap does nothing.
					if (itemPos == -1) {
						curMenu = mAccountMenu.get(titlePos);
					} else {
						ArrayList<PublicAccountMenu> menuList = mAccountMenuList
								.get(titlePos);
						curMenu = menuList.get(itemPos);
					}
				} catch (Exception e) {
					IMLog.e(e.toString());
				}
				// 执行菜单点击事件处理
				if (curMenu != null) {
					// The menu's URL field is the key used to look up its ForwardConfig; without a
					// config, only the notice toast appears.
					String menuId = curMenu.getMenu_url();
					ForwardConfig curConfig = mAccountManager
							.getForwardConfig(menuId);
					if (curConfig == null) {
						toastinfo();
					} else {
						String open_flag = curConfig.getForwardSwitch();
						// A switch value of "0" shows the notice and stops here; any other value
						// goes on to dispatch by forward type.
						if (pleaseWait(open_flag)) {
						} else {
							String forward_type = curConfig.getForwardType();
							if ("1".equals(forward_type)) {
								String funcURL = curConfig.getForwardURL();
								String shareFlag = curConfig.getsShareFlag();

								// URLs holding either placeholder phrase show the notice instead
								// of opening a page, and return before the adapter refresh.
								if (funcURL.indexOf("敬请期待") != -1
										|| funcURL.indexOf("正在建设中") != -1)
								{
									toastinfo();
									return;
								}
								gotoWebView(funcURL, shareFlag);
							} else if ("2".equals(forward_type)) {
								String wapMenuId = curConfig.getForwardURL();
								// For type "2", the forward URL field is passed as the WAP menu
								// id, along with the function number.
								gotoWap(wapMenuId, curConfig.getFuncNo());
							} else if ("3".equals(forward_type)) {
								curConfig.getForwardURL();
							} else if ("5".equals(forward_type)) {
								// 用于账户余额提醒业务
								curConfig.getForwardURL();
								Intent intent = new Intent(PublicChatActivity.this,
										AccountBalanceRemindActivity.class);
								intent.putExtra("chat_session_id", mSessionID);
								startActivity(intent);
								// For type "5", the balance reminder screen gets this session id,
								// and the chat screen is closed.
								finish();
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	private boolean pleaseWait(String open_flag) {
		boolean bBusyStatus = false;
		if ("0".equals(open_flag)) {
			toastinfo();
			bBusyStatus = true;
		}
		return bBusyStatus;
	}

	private void toastinfo() {
		ToastUtils.toast(R.string.notice_info);
	}

	/** 打开WebView公共方法 */
	private void gotoWebView(String funcURL, String shareFlag) {
		Intent intent = new Intent(PublicChatActivity.this,
				WebViewActivity.class);
		intent.putExtra("url", funcURL);
		intent.putExtra("shareFlag", shareFlag);
		startActivity(intent);
	}

	/** 打开wap页面公共方法 */
	private void gotoWap(String menuId, String funcNo) {
		Intent intent = new Intent(PublicChatActivity.this,
				LogonWapActivity.class);
		intent.putExtra("menuId", menuId);
		intent.putExtra("funcNo", funcNo);
		startActivity(intent);
	}

	private void initData() {
		// The adapter shares the mMessageList reference, so adds to that list show after
		// notifyDataSetChanged. Reloads replace it through setMessageList.
		mAdapter = new ChatListAdapter(this, mMessageList,
				 "default_portrait.png");
		mListView.setAdapter(mAdapter);
		//具体的刷新内容
		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMessageList();
			}
		});
	}

	@Override
	protected SessionBase getSession() {
		return mSession;
	}

	@Override
	protected List<MessageBase> getMessageList() {
		return mMessageList;
	}

	@Override
	protected void setMessageList(List<MessageBase> messageList) {
		this.mMessageList = messageList;
	}

	@Override
	public int getSessionType() {
		return 3;
	}

	@Override
	public long getSessionIdentity() {
		// The identity is the session's user id, which initSession looked up by the same id given
		// in the intent.
		return mSession.getUserId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// The settings screen gets the session's user id as "contactId" and opens with the
			// shared transition animation.
			Intent intent = new Intent(this, ChatSettingActivityPublic.class);
			intent.putExtra("contactId", mSession.getUserId());
			startActivity(intent);
			ICBCAnimationUtils.startActivityAnim(this);
			break;

		case R.id.batchdelete_selectall_btn:
			batchSelectAll();
			break;
		case R.id.batchdelete_btn:
			batchDelete();
			break;
		}
	}

}
