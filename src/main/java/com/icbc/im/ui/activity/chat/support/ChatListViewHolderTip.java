/*
 * Displays a tip-style chat row holding only a time and the message text. findViews binds both
 * views from the tip layout and fillViews copies the content in. setMessageStatus does nothing,
 * since the row has no status view.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.icbc.im.R;

public class ChatListViewHolderTip extends ChatListViewHolder {
	public ChatListViewHolderTip(LayoutInflater mInflater) {
		super(mInflater);
	}

	public View findViews() {
		View convertView = mInflater.inflate(R.layout.chatting_item_msg_text_tip, null);
		mMessageTime = (TextView) convertView.findViewById(R.id.tv_tiptime);
		mTextMessageContent = (TextView) convertView.findViewById(R.id.tv_tipcontent);
		return convertView;
		
	}

	public void setMessageStatus() {
		return;
	}
	
	public void fillViews() {
		mTextMessageContent.setText(mMessage.getMessageContent());
	}
	
}
