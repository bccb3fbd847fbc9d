/*
 * Shows one group's chat. It looks up the group session by the id passed in the intent, or creates
 * it, fills a list adapter from that session's stored messages, and sends typed text through the
 * session. A SessionGroupCallback registered on the session carries incoming messages, status
 * changes and group-info changes back onto the UI thread, where they are appended to the shared
 * mMessageList and the adapter is refreshed. onResume registers that callback again and reloads
 * the list when its size no longer matches the session's total count. The settings screen is
 * opened for a result so that it can close this chat.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.chat.listerner.SessionGroupEvent;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.PackageUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.media.voice.VoiceAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Filename:    GroupChatActivity.java
 * 作用:  群聊天界面
 *
 */
public class GroupChatActivity extends BaseChatActivity implements View.OnClickListener {

	// 设计界面关闭的requestCode
	public static final int REQUEST_CHAT_SETTING = 11;
	/**
	 * Group id read from the "chat_session_id" extra, 0 when the extra is absent.
	 */
	private long mSessionGroupID;
	/**
	 * Session for mSessionGroupID; onCreate skips all view and data setup if it is still null
	 * after lookup and creation.
	 */
	private SessionGroup mSession;
	/**
	 * One callback instance, so the registrations in initData and onResume both pass the same
	 * object to the session.
	 */
	private SessionGroupCallback sessionGroupCallback = new SessionGroupCallback();

	// 搜索接面跳转下标
	private int mSearchIndex;
	
	protected void onCreate(Bundle savedInstanceState) {
		isFirstRecord = true;
		
		// The layout is set before super.onCreate, so the base class's onCreate runs with
		// chat_detail already in place.
		setContentView(R.layout.chat_detail);
		super.onCreate(savedInstanceState);
        
		Intent extras = getIntent();
		mSessionGroupID = extras.getLongExtra("chat_session_id", 0);
        MainApp.userIds.remove(mSessionGroupID);
        
		// Searches all sessions, not only displayed ones; a group with no session gets a new one.
		mSession = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(mSessionGroupID);
		if (mSession == null){
		    IMLog.i("createSessionGroup===", "onCreate");
		    mSession = IMApp.getInstance().getSessionManager().createSessionGroup(Long.valueOf(this.mSessionGroupID), true);
		}else{
		    // An existing session that is not in the display list is marked with is_display 1 and
		    // added to the display sessions.
		    boolean isHave = IMApp.getInstance().getSessionManager().isHaveDisplayList(mSession);
		    if(!isHave){
		        mSession.setIs_display(1);
		        IMApp.getInstance().getSessionManager().addToDisplaySession(mSession, true);
		    }
		}
        if (mSession != null){
        	initView();
        	initData();
        	getDraft();
        }
	}

	/**
	 * Builds the title from the group name plus title_groupnum filled with the member count, so a
	 * 12-member group shows its name followed by that string with 12; unlike updateTitle, the name
	 * is not shortened here.
	 */
	private void initView(){
		int groupSize = mSession.getMemberCount();
		String groupName = UserCardAdapter.getGroupName(mSession);
		String title = groupName + this.getString(R.string.title_groupnum, groupSize);
		mTextViewTitle.setText(title);

		mChatSettingBtn.setOnClickListener(this);
		mChatSettingBtn.setBackgroundResource(R.drawable.chatsetting_group);
		
		mBatchSelectAllBtn.setOnClickListener(this);
		mBatchDeleteBtn.setOnClickListener(this);
		
		mChatFooterView.initData(null, null, -1L);
		mChatFooterView.setViewListener(new ChatFooterView.ChatFooterViewListener(){
			// Read once when the listener is built, not on each send; the value "1" blocks every
			// text send with a toast.
			String isValid=SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
			//发送文字
			public boolean sendText(String msg) {
				// Returns false when sending is blocked or the text is rejected, and true only
				// after sendTextMessage adds the message.
				boolean isValidContext = false;
				if("1".equals(isValid)) {
					ToastUtils.showShortToast(GroupChatActivity.this, getString(R.string.chat_forbit_user_tip));
				}else {
					isValidContext = sendTextMessage(msg);
				}
				return isValidContext;
			}
			@Override
			public void cameraAction() {
				captureImage();
			}
			@Override
			public void imageAction() {
				selectImage();
			}
			@Override
			public void onViewChange() {
				
			}
			@Override
			public void collectAction() {
				gotoCollection();
			}
		});
		
		listenerKeyBoardState(mBaseView);
	}
	
	private void initData(){
		// With no search index, the session's messages are loaded and its unread count is zeroed;
		// with an index, only the window around that position is loaded and the unread count is
		// left alone.
		mSearchIndex = getIntent().getIntExtra("message_index" , -1);
		if(mSearchIndex == -1){
			mMessageList = mSession.loadMessage();
			mSession.notReadMsgCountZero();
		}else{
			mMessageList = mSession.loadPositionMessage(mSearchIndex);
		}
		
		mAdapter = new ChatListAdapter(this, mMessageList, "default_portrait.png");
		mListView.setAdapter(mAdapter);

		mSession.registeListener(sessionGroupCallback);
		// Scrolls to the last row; an empty list gives -1, so no selection is made.
		int select = mListView.getCount() - 1;
		if (select >= 0){
			mListView.setSelection(select);
		}
		
		if(mSearchIndex > 0){
			// Converts the absolute search position to a row in the loaded window, e.g. index 120
			// with a window starting at 100 gives row 20.
			final int position = mSearchIndex - mSession.getBeginMsgPosition();
			
			mListView.clearFocus();
			// Posted so it runs after the list has laid out, replacing the earlier jump to the
			// last row.
			mListView.post(new Runnable() {
			    @Override
			    public void run() {
			        mListView.setSelection(position);
			    }
			});
			
		}
		
		// Pull-to-refresh is handed to refreshMessageList.
		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMessageList();
			}
		});
		
	}
	
	private boolean sendTextMessage(String msg){
	    boolean isValidContext = false;
	    String remindInfo = null;
	    // A non-null result means the text contains prohibited content; it is shown as a toast and
	    // nothing is sent.
	    remindInfo = IMApp.getInstance().getSensitiveContentManager().searchProhibitContent(this.mSession.getUserId(), msg);
	    if(remindInfo != null){
	    	Toast.makeText(GroupChatActivity.this, remindInfo, 400).show();
	    	return isValidContext;
	    }else{
	    	// The session builds and sends the message; it is then appended locally, the list
	    	// scrolls to the bottom and event 14007 is reported.
	    	MessageText msgText = 	this.mSession.sendTextMessage(msg);
			mMessageList.add(msgText);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
			IMReport.getInstance().report(14007);
			isValidContext = true;
	    }
		return isValidContext;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){	
		case R.id.right_btn:
			
			// The settings screen gets the "group" type and this group id, and is started for a
			// result so onActivityResult can react to it.
			Intent intent=new Intent(GroupChatActivity.this,ChatSettingActivityGroup.class);
			intent.putExtra("sessionType","group");
			intent.putExtra("sessionGroupID", this.mSessionGroupID);
			startActivityForResult(intent, REQUEST_CHAT_SETTING);
			ICBCAnimationUtils.startActivityAnim(GroupChatActivity.this);
			break;
		case R.id.batchdelete_selectall_btn:
			batchSelectAll();
			break;
		case R.id.batchdelete_btn:
			batchDelete();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose "Action" extra is "1" closes this chat; any other result keeps
		// it open.
		if(resultCode==RESULT_OK){
			switch (requestCode) {		
			case REQUEST_CHAT_SETTING:
				String Action=data.getStringExtra("Action");
				if("1".equals(Action)){
					finish();
				}
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Registers the callback again and refreshes the adapter and title on every resume, since
		// the group may have changed while another screen was in front.
		if (mSession != null){
			mSession.registeListener(sessionGroupCallback);
			mAdapter.notifyDataSetChanged();			
			updateTitle();	
		}
		super.onResume();
		
		mChatFooterView.hideNavView();
		
		// In batch-delete mode the footer stays hidden and the delete bar stays shown after
		// resuming.
		if(mBatchDeleteFlag) {
			mChatFooterView.setVisibility(View.GONE);
			mBatchDeleteBar.setVisibility(View.VISIBLE);
		}
		
		// An empty session clears the list, so the size check below then matches at 0 and skips
		// the reload.
		if(mSession.getMessageTotalCount() == 0) {
			mMessageList.clear();
		}
		
		// Any mismatch reloads the whole list and hands it to the adapter, e.g. 50 stored messages
		// against 48 shown triggers a reload.
		if(mSession.getMessageTotalCount() != mMessageList.size()) {
			mMessageList = mSession.loadMessage();
			mAdapter.setMessageList(mMessageList);
			mAdapter.notifyDataSetChanged();
		}
		
		setChatBackground();
		
	}
	
	/**
	 * Names longer than 5 characters are cut to their first 5 plus "...", so a 7-character name
	 * shows 5 characters and the ellipsis, followed by the member-count text.
	 */
	private void updateTitle(){
		int groupSize = mSession.getMemberCount();
		String groupName = UserCardAdapter.getGroupName(mSession);
		if(groupName!=null&&groupName.length()>5){
			groupName=groupName.substring(0, 5)+"...";
		}
		String title = groupName + this.getString(R.string.title_groupnum, groupSize);
		mTextViewTitle.setText(title);
	}

	/**
	 * Session events arrive here; every list or adapter change is wrapped in runOnUiThread, so it
	 * runs on the UI thread whatever thread delivers the event.
	 */
	private class SessionGroupCallback extends SessionGroupEvent {
		
        	public SessionGroupCallback() {
		}
		
		@Override
		public void receiveMessage(final MessageBase message) {
			// content type 3 is not shown in the message list
			if(message.getMessageContentType() != MessageBase.Message_ContentType_Voice){
				// Voice messages are skipped here and are added to the list by receiveVoiceEnd
				// instead.
				runOnUiThread(new Runnable() {
					public void run() {
						mMessageList.add(message);
						mAdapter.notifyDataSetChanged();
					}
				});				
				
				PackageUtils.isBackgroundRunning(GroupChatActivity.this);
			}
		}

		@Override
		public void receiveBatchMessage(final ArrayList<MessageBase> messageArray) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The whole batch is appended in order and the adapter is refreshed once.
                    for (MessageBase message : messageArray) {
                        mMessageList.add(message);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
		}
		

		@Override
		public void messageStatusChanged(MessageBase message) {
			runOnUiThread(new Runnable() {
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		public void voiceStartResult(MessageVoice message, boolean isOK){
		}

		@Override
		public void receiveVoiceClip(MessageVoice message, byte[] clip) {
		    // Each received clip is appended to the shared VoiceAction AMR buffer; receiveVoiceEnd
		    // appends a zero-length array after the last clip.
		    VoiceAction.getInstance().appendAmrBuffer(clip);
		}
		
		@Override
		public void receiveVoiceEnd(final MessageVoice message) {
			byte[] end = new byte[0];
			VoiceAction.getInstance().appendAmrBuffer(end);
			runOnUiThread(new Runnable() {
                public void run() {
                    // The voice message enters the list only once its clips have ended.
                    mMessageList.add(message);
                    mAdapter.notifyDataSetChanged();
                }
            });

		}
		
		public void groupMemberInfoUpdate(){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void groupPortailUploadOK() {
			//update group Title.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Portrait upload success and failure, topic upload and info change all end in
					// the same title refresh.
					updateTitle();
				}
			});
		}
		@Override
		public void groupTopicUploadOk() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateTitle();
				}
			});
		}
		
		@Override
		public void groupInfoChange() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateTitle();
				}
			});
		}
		
		
		
		@Override
		public void groupPortailUploadFaild() {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateTitle();
				}
			});
		}
		
        public void groupDestroyed() {
            // Called without runOnUiThread, unlike the other events.
            finish();
        }
        
        @Override
        public void dissolutionGroupOK() {
            // Finishes the activity AppManager reports as current, then opens MainFrameActivity.
            AppManager.getAppManager().finishActivity();
            Intent mainIntent=new Intent(thisActivity,MainFrameActivity.class);
            startActivity(mainIntent);
        }

        public void groupMemberChange() {
            //notify data change
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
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
	protected void setMessageList(List<MessageBase> list) {
		// Replaces only this field; the adapter keeps its own list until setMessageList is called
		// on it, as onResume does.
		mMessageList = list;
		
	}

	@Override
	public int getSessionType() {
		return 2;
	}
	
	@Override
	public long getSessionIdentity() {
		// Reports the group id, not the session object's own identity.
		return mSession.getGroupId();
	}
	
}
