/*
 * Provides one static hook for filling a rich-text chat row; its body is empty, so calling it
 * changes no view or state.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.LayoutInflater;
import android.view.View;

import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.chat.BaseChatActivity;

public class ChatListICBCMessage {

	public static void getRichTextView(View convertView, ChatListViewHolder viewHolder, MessageBase msg,
			LayoutInflater inflater, boolean batchDeleteFlag, final BaseChatActivity contextActivity) {

	}

}
