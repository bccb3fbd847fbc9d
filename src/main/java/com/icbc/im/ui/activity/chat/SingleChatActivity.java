/*
 * Runs a one-to-one chat screen: it reads the contact id from the launching Intent, finds or
 * creates that contact's single session, loads its messages into a list adapter, and wires the
 * footer, voice and toolbar actions. Sending text, taking a photo, picking an image, opening the
 * collection and starting a voice recording all first check friendship through the contact
 * manager; when the contact is neither a friend nor a blocked friend, a local notice is posted
 * instead. A session listener, registered in initSession and again in onResume, appends incoming
 * messages on the UI thread and sends read replies while the app is in the foreground. On leaving,
 * removeEmptySession deletes a session this screen created if it has no messages and no typed
 * input.
 */
package com.icbc.im.ui.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.android.PackageUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.media.voice.VoiceAction;

import java.util.Calendar;
import java.util.List;

public class SingleChatActivity extends BaseChatActivity implements View.OnClickListener {
	
	private SessionSingle mSession;
    private SessionManager mSessionManager;
    private ContactManager mContactManager;
    private long mContactUserId;
    /**
     * Set only when initSession had to create the session, so removeEmptySession can never delete
     * a session that existed before this screen opened.
     */
    private boolean mNewCreateFlag=false;
    private String mName;
    /**
     * Holds the "message_index" extra, or -1 when it is absent; a positive value means the screen
     * was opened at a searched message, and scrolling then targets that row instead of the end of
     * the list.
     */
    private int mSearchIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		isFirstRecord=true;		
		setContentView(R.layout.chat_detail);
		super.onCreate(savedInstanceState);	
		mContactManager = IMApp.getInstance().getContactManager();
        mSessionManager = IMApp.getInstance().getSessionManager();  	
        // The order matters: initData builds the adapter and title from the mMessageList and mName
        // that initSession sets.
        initView();
        initSession();
		initData();
		getDraft();		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {		
		super.onResume();
		if(mSession!=null){
			mSession.sendReadReply();
			mSession.registeListener(mSessionSingleListener);
		}	
		mChatFooterView.setVisibility(View.VISIBLE);
		mChatFooterView.hideNavView();	
		if (mListView != null) {
			// An index of 0 or less scrolls to the last row, the same as opening the chat
			// normally.
			if(mSearchIndex>0){
				setListViewPosition(mSearchIndex);
			} else {
				setListViewPosition(mListView.getCount() - 1);
			}	
		}
		// Messages are reloaded only when the stored count differs from what is shown, for example
		// 12 stored against 10 shown. An empty session clears the list first, so the comparison
		// becomes 0 against 0 and no reload happens.
		if(mSession.getMessageTotalCount()==0){
			mMessageList.clear();
		}
		if(mSession.getMessageTotalCount()!=mMessageList.size()){
			mMessageList=mSession.loadMessage();
			mAdapter.setMessageList(mMessageList);
			mAdapter.notifyDataSetChanged();
		}		
		if (mBatchDeleteFlag) {
			mChatFooterView.setVisibility(View.GONE);
			mBatchDeleteBar.setVisibility(View.VISIBLE);
		}
		setChatBackground();
		// The name and title are read again on every resume, so a name changed while the screen
		// was paused shows on return.
		mName = UserCardAdapter.getUserName(mContactUserId);
		setTitle(mName);		
	}
	
	
	
	public void initView() {	
		mChatSettingBtn.setOnClickListener(this);
		mChatSettingBtn.setBackgroundResource(R.drawable.chatsetting_single);
		mBatchSelectAllBtn.setOnClickListener(this);
		mBatchDeleteBtn.setOnClickListener(this);
		mChatFooterView.initData(null,null,-1L);
		mChatFooterView.setViewListener(new ChatFooterView.ChatFooterViewListener() {
			// This value is read once, when the listener is created; a later change to the
			// parameter has no effect while this screen lives. A value of "1" blocks every text
			// send and shows a toast.
			String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
			@Override
			public boolean sendText(String txt) {
				if("1".equals(isValid)){
					ToastUtils.showShortToast(SingleChatActivity.this, getString(R.string.chat_forbit_user_tip));
					return false;
				} else {
					return sendTextMessage(txt);
				}
			}

			@Override
			public void cameraAction() {
				if(!noFriendTip()){
					captureImage();
				}

			}

			@Override
			public void imageAction() {
				if(!noFriendTip()){
					selectImage();
				}

			}

			@Override
			public void onViewChange() {

			}

			@Override
			public void collectAction() {
				if(!noFriendTip()){
					
					gotoCollection();
				}

			}
		});
		
		listenerKeyBoardState(mBaseView);
	}
	
	
	
	@Override
	protected void initVoiceListener() {
		mChatFooterView.setVoiceButtonActionListener(new ChatFooterView.VoiceButtonActionListener() {
			
			@Override
			public void onActionUp() {
				
				// Recording stops only for friends. For a non-friend, onActionDown never started
				// recording and already posted the notice, so releasing the button posts nothing
				// more.
				if(isFriend()){

					stopRecording();
				}

			}
			
			@Override
			public void onActionDown() {

				if(!noFriendTip()){

					startRecording();
				}
			}
		});
	}
	
	/**
	 * Returns true only when the text passes the sensitive-content check and the contact is a
	 * friend; this result is what sendText reports back to the footer view.
	 */
	private boolean sendTextMessage(String text){
		boolean sent = false;
		// A non-null result is the reminder text to show, and the message is then not sent.
		String remindInfo = IMApp.getInstance().getSensitiveContentManager().searchProhibitContent(mSession.getUserId(), text);
		if (remindInfo == null) {
			if(!noFriendTip()){
				MessageText msg= mSession.sendTextMessage(text);
				mMessageList.add(msg);
				mAdapter.notifyDataSetChanged();
				// Scrolls to the newly appended message; after that, the working-hours check may
				// add a notice below it.
				mListView.setSelection(mListView.getCount() - 1);	
				IMReport.getInstance().report(13009);
				managerWorkTime();
				sent = true;
			}
        } else {
        	 Toast.makeText(SingleChatActivity.this, remindInfo, 400).show();
        }
		return sent;
	}
	
	/**
	 * Returns true when the contact is not a friend and, as a side effect, posts a local notice
	 * into the session; callers go ahead only when it returns false.
	 */
	private boolean noFriendTip(){	
		boolean noFriend=false;
		if(!isFriend()){
			noFriend = true;
			String content=mName+"开启了好友验证，你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后，才能聊天。";
			mSession.recvMessageNotify(content,20);
		}
		return noFriend;
		
	}
	/**
	 * A contact on the block list still counts as a friend here, so blocked friends can still be
	 * messaged.
	 */
	private boolean isFriend(){
		ContactManager mContactManager = IMApp.getInstance().getContactManager();
		ContactFriend friend = mContactManager.getContactFriendByUserId(mContactUserId);
		if(friend==null){
			friend = mContactManager.getContactBlockFriendByUserId(mContactUserId);
		}
		return friend!=null;
	}
	/**
	 * Applies only to contacts whose user type is "2". It picks the hour window by manager type
	 * ("1", "2", or the third pair for anything else) and posts the relationship's reminder text
	 * when the current hour is outside the window and the worktime switch is "1".
	 */
	private void managerWorkTime(){
		try{
			UserCard userCard = mContactManager.findUserCardById(mContactUserId);
			if(userCard!=null && "2".equals(userCard.getUser_type())){
				String type = userCard.getManager_type();		
				String bigType = "MANAGEPARAM";
				String smallTypeStart = null;
				String smallTypeEnd = null;
				if("1".equals(type)){
					smallTypeStart = "STARTTIME_01";
					smallTypeEnd = "ENDTIME_01";
				} else if("2".equals(type)){
					smallTypeStart = "STARTTIME_02";
					smallTypeEnd = "ENDTIME_02";
				} else {
					smallTypeStart = "STARTTIME_03";
					smallTypeEnd = "ENDTIME_03";
				}
				String startTime = SystemParamManager.getSystemParam(bigType, smallTypeStart);
				String endTime = SystemParamManager.getSystemParam(bigType, smallTypeEnd);
				int startT = Integer.parseInt(startTime);
				int endT = Integer.parseInt(endTime);
				// An end hour of 0 is treated as 24. With a start of 9 and an end of 0, the window
				// becomes 9 to 24, so hour 23 is inside and hour 8 is outside.
				if(endT==0){
					endT=24;
				}
				Calendar calendar = Calendar.getInstance();
				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);	
				// Both bounds are inclusive: with 9 and 18, hour 18 is inside and hour 19 triggers
				// the notice.
				if(currentHour<startT || currentHour>endT){
					ContactICBCRelationShipDAO dao = ContactICBCRelationShipDAO.getInstance();
					ContactICBCRelationShip contactICBCRelationShip = dao.queryContactICBCRelationById(String.valueOf(mContactUserId));
					String flag = contactICBCRelationShip.getWorktime_switch();
					String tipContent = contactICBCRelationShip.getRemind_content();
					if("1".equals(flag)){
						if(tipContent!=null && tipContent.length()>0){
							mSession.recvMessageNotify(tipContent,20);
						}
					}	
				}			
			}		
		}catch(Exception e){
			// Any failure here, such as a parameter that is not an integer, is only printed, so
			// the already-sent message is unaffected.
			e.printStackTrace();
		}	
	}	
	
	/**
	 * Every change to the shown list goes through runOnUiThread, so the adapter's list is modified
	 * only on the UI thread.
	 */
	SessionSingle.SessionSingleListener mSessionSingleListener = new SessionSingle.SessionSingleListener() {

		@Override
		public void receiveMessage(final MessageBase message) {
			// Voice messages are skipped here; each one is added once complete, in
			// receiveVoiceEnd, after its clips have gone to VoiceAction.
			if(message.getMessageContentType() != MessageBase.Message_ContentType_Voice){
			    runOnUiThread(new Runnable(){
				    @Override
                    public void run() {
				    	mMessageList.add(message);
					    mAdapter.notifyDataSetChanged();
                    }
			    });
			    // Read replies go out only while the app is in the foreground; onResume sends one
			    // for anything received in the background.
			    if(!PackageUtils.isBackgroundRunning(SingleChatActivity.this)){
				    mSession.sendReadReply();
			    }			
		    }
		}
		
		@Override
		public void receiveVoiceEnd(final MessageVoice message) {
			// A zero-length buffer is appended after the clips that receiveVoiceClip already
			// passed to the same VoiceAction instance.
			byte[] end = new byte[0];
			VoiceAction.getInstance().appendAmrBuffer(end);	

			runOnUiThread(new Runnable(){
				    @Override
                    public void run() {
				        mMessageList.add(message);
				   	    mAdapter.notifyDataSetChanged();
                    }
			    });
			if(!PackageUtils.isBackgroundRunning(SingleChatActivity.this)){
				mSession.sendReadReply();
			}
				
		}
		
		@Override
		public void receiveAskCallback() {
			
			
		}

		@Override
		public void voiceStartResult(MessageVoice message,boolean isOK) {
		

		}

		@Override
		public void receiveVoiceClip(MessageVoice message, byte[] clip) {
			VoiceAction.getInstance().appendAmrBuffer(clip);
			
		}

		@Override
		public void receiveTyping() {

			
		}
		
		@Override
		public void messageStatusChanged(MessageBase message) {
			runOnUiThread(new Runnable(){
				 @Override
                 public void run() {
				 	mAdapter.notifyDataSetChanged();
                 }
			});
		}

		@Override
		public void needCheckPicCode() {
		}
		
	};

	public void initSession(){
		// DEFAULT_CONTACT_ID is used when the launching Intent carries no contact id.
		mContactUserId = this.getIntent().getLongExtra("chat_contact_id",  DEFAULT_CONTACT_ID);
		MainApp.userIds.remove(mContactUserId);
		mSession = mSessionManager.findSessionSingleByUserId(mContactUserId);		
        if (mSession == null){
        	// A newly created session is flagged so that removeEmptySession can drop it if the
        	// user leaves without sending or typing anything.
        	mSession = mSessionManager.createSessionSingle(mContactUserId,-1,true);
        	mNewCreateFlag=true;
        }
		UserCard userCard = mContactManager.findUserCardById(mContactUserId);
		if(userCard == null) {
			Toast.makeText(this, "联系人不可用", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {	
			mName = UserCardAdapter.getUserName(mContactUserId);		
		}
		mSession.registeListener(mSessionSingleListener); 
		mSearchIndex = getIntent().getIntExtra("message_index", -1);
		// Without a search index, the full history is loaded and the unread count is reset; with
		// one, loading starts from that index and the unread count is left unchanged.
		if(mSearchIndex==-1){
			mMessageList=mSession.loadMessage();
			mSession.notReadMsgCountZero();	
		} else {
			mMessageList=mSession.loadPositionMessage(mSearchIndex);
		}		
	}
	
	public void initData() {
		setTitle(mName);
		mAdapter = new ChatListAdapter(this, mMessageList, "default_portrait.png");
		mListView.setAdapter(mAdapter);
		if(mSearchIndex>0){
			setListViewPosition(mSearchIndex);
		} 
		mAdapter.notifyDataSetChanged();
		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				refreshMessageList();
			}
		});
	}
	private void setTitle(String name){
		String title = null;
		int nameLength = 8;
		// Names longer than 8 characters are cut to 8 plus "...", so a 10-character name shows its
		// first 8 characters followed by "..."; a null name is passed through unchanged.
		if(name!=null && name.length()>nameLength){
			title = name.substring(0, nameLength)+"...";
		} else {
			title = name;
		}
		mTextViewTitle.setText(title);
	}
	
	private void setListViewPosition(final int position) {
		mListView.clearFocus();
		// The selection is posted to the view's queue, so it runs after the pending layout of the
		// new data rather than immediately.
		mListView.post(new Runnable() {
			@Override
			public void run() {		
				mListView.setSelection(position);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn:
			Intent intent = new Intent(SingleChatActivity.this,ChatSettingActivitySingle.class);
			intent.putExtra("sessionType", "single");
			// The settings screen receives the session type and the contact id through extras.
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

		default:
			break;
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
	protected void setMessageList(List<MessageBase> messageList) {
		mMessageList=messageList;
	}

	@Override
	public int getSessionType() {
		return 1;
	}
	
	@Override
	public long getSessionIdentity() {
		return mSession.getUserId();
	}

	@Override
	public void removeEmptySession() {
		String content=mChatFooterView.getInputText();
		// The session is deleted only when all of these hold: this screen created it, the input is
		// empty or whitespace, and it has no messages. Leaving with a typed draft therefore keeps
		// it.
		if((content==null || content.trim().length()==0) && mNewCreateFlag){
			if (mSession != null){
				if(mSession.getMessageTotalCount()==0){
		 			mSessionManager.deleteSession(mSession);				
		        }	
			}	
		}
	}

	


}
