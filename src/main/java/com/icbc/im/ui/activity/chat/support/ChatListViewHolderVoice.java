/*
 * Builds the row view for a voice chat message and wires its long-press menu. findViews inflates a
 * right-hand layout for outgoing messages (direction 1) or a left-hand one otherwise, and stores
 * each child view in fields inherited from ChatListViewHolder. createContextMenu and
 * clearContextMenu attach or detach the menu listener on the content image. The menu's items
 * depend on the current mMessage and mPosition, so both must be set before the menu opens.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.R;

public class ChatListViewHolderVoice extends ChatListViewHolder{
	/**
	 * Every item uses group 2 and the row position as its order, so the menu handler tells
	 * favorite, delete and resend apart by ids 2, 4 and 5.
	 */
	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu conMenu, View view,
				ContextMenu.ContextMenuInfo menuInfo) {
			// mPosition is read when the menu opens, not when the listener is built, so a holder
			// reused for another row reports that row's position.
			int pos = mPosition;
			conMenu.add(2, 2, pos, "收藏");
			conMenu.add(2, 4, pos, "删除");
			// 3: message failed to send
			if (mMessage.getMessageStatus() == 3) {
				conMenu.add(2, 5, pos, "重发");
			}
		}
	};	
	public ChatListViewHolderVoice(LayoutInflater inflater) {
		super(inflater);
	}
    public View findViews(){
    	View mLayout;
		
		// 1: outgoing message
		if (mMessage.getMessageDirection() == 1) {
			mLayout = mInflater.inflate(
					R.layout.chatting_item_msg_voice_right, null);
			
			mMessageStatus = (TextView) mLayout
					.findViewById(R.id.chatting_textmessage_status_textView);
				
			mProgressBar = (ProgressBar)mLayout.findViewById(R.id.progressbar);
		} else {
			// Incoming rows do not look up the status text or progress bar here; they set up the
			// nickname and badge views instead.
			mLayout = mInflater.inflate(
					R.layout.chatting_item_msg_voice_left, null);
			
			mGroupChatNickName = (TextView) mLayout.findViewById(R.id.groupnickname);
			
			mBadgeViewHolder = mLayout.findViewById(R.id.manager_badge);
	  		  
			mBadgeView = getAuthenBadge(mBadgeViewHolder, R.drawable.badge_icbcmanager);
		}
		
		mPortrait = (ImageView) mLayout.findViewById(R.id.iv_userhead);
		
		mMessageTime = (TextView) mLayout.findViewById(R.id.tv_sendtime);
		
		mImageSelector = (ImageButton)mLayout.findViewById(R.id.batchDelete_checkbox);
		
		mBatchselectView=mLayout.findViewById(R.id.batchselect_view);
		  
		mContextmenuView=mLayout.findViewById(R.id.contextmenu_view);
			
		mImageMessageContent = (ImageView) mLayout
					.findViewById(R.id.iv_chatcontent);
			
		mVoiceMessageTime = (TextView) mLayout
					.findViewById(R.id.chatitem_voicemessage_time_textview);
			
		mVoiceMessagePadding = (TextView) mLayout.findViewById(
					R.id.tv_voicePadding);
			
		 return mLayout;
    }
    
    public void fillViews(){
    }
    
    public void createContextMenu(){
    	mImageMessageContent.setOnCreateContextMenuListener(contextMenuListener);
    }
    public void clearContextMenu(){
    	mImageMessageContent.setOnCreateContextMenuListener(null);
	}
}
