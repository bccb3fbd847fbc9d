/*
 * Shows one image message from a chat, found from the session id, message id and session type in
 * the launching Intent, and finishes when no such image message exists. While resumed, it polls
 * the message every REFRESH_INTERVAL milliseconds. It redraws the page through the adapter only
 * when the status or download progress differs from what was last shown.
 */
package com.icbc.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.adapter.ImageViewAdapter;

import java.util.ArrayList;

/**
 * 查看聊天中的图片。图片下载中时定时刷新，显示进度，下载完成后显示大图
 */
public class ImageViewActivity extends Activity {

	private static final int REFRESH_INTERVAL = 500;

	private ImageViewAdapter mAdapter;
	private MessageImage mMessage;
	private int mShownStatus;
	private int mShownProgress;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_activity_layout);
		long sessionId = getIntent().getLongExtra("sessionID", 0);
		byte[] messageId = getIntent().getByteArrayExtra("messageID");
		int sessionType = getIntent().getIntExtra("sessionType", 1);

		// 会话类型：1=单聊，2=群聊，3=公众号
		SessionManager sessionManager = IMApp.getInstance().getSessionManager();
		SessionBase session;
		// Only type 2 is looked up among groups. Every other value, including the default 1 when
		// the extra is absent, goes through the single-user lookup.
		if (sessionType == 2) {
			session = sessionManager.findSessionGroupByGroupIdFromAll(sessionId);
		} else {
			session = sessionManager.findSessionSingleByUserIdFromAll(sessionId);
		}
		MessageBase message = (session == null || messageId == null) ? null : session.findMessageByMessageId(messageId);
		// instanceof is false for null, so a missing session, a missing id or a non-image message
		// all end the activity here.
		if (!(message instanceof MessageImage)) {
			finish();
			return;
		}
		mMessage = (MessageImage) message;
		mShownStatus = mMessage.getMessageStatus();
		mShownProgress = mMessage.getProgress();

		ArrayList<MessageImage> list = new ArrayList<MessageImage>();
		list.add(mMessage);
		mAdapter = new ImageViewAdapter(this);
		mAdapter.setMessageList(list);
		ViewPager pager = (ViewPager) findViewById(R.id.imageview_pager);
		pager.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mMessage stays null when onCreate returned early, so no polling starts in that case.
		if (mMessage != null) {
			mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
		}
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mRefreshRunnable);
		super.onPause();
	}

	/**
	 * 状态或下载进度变化时刷新图片
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: with progress 40 shown and the message now at 55, the page refreshes and 55
			// becomes the shown value. A poll with no change only reschedules.
			if (mMessage.getMessageStatus() != mShownStatus || mMessage.getProgress() != mShownProgress) {
				mShownStatus = mMessage.getMessageStatus();
				mShownProgress = mMessage.getProgress();
				mAdapter.refreshView(mMessage);
			}
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};
}
