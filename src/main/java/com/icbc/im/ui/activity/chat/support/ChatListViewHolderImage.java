/*
 * Renders an image message row, using the right-hand layout for outgoing messages (direction 1)
 * and the left-hand layout otherwise. fillViews shows the decoded thumbnail sized by
 * ChatListAdapterHelper. Tapping the image either toggles batch selection or starts a download
 * when needed and opens the full-screen viewer.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.chat.activity.ImageViewActivity;
import com.icbc.im.R;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.utils.lang.BitmapUtils;

public class ChatListViewHolderImage extends ChatListViewHolder{

	public ChatListViewHolderImage(LayoutInflater mInflater) {
		super(mInflater);
	}

	@Override
	public View findViews() {
		View convertView;
		// Status and progress views exist only in the right layout, and the nickname and badge
		// only in the left one, so the fields for the other direction stay unset.
		if (mMessage.getMessageDirection() == 1) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_image_right, null);
			mMessageStatus = (TextView) convertView.findViewById(R.id.chatting_textmessage_status_textView);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.chatting_item_image_right_progressbar);
		} else {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_image_left, null);
			mGroupChatNickName = (TextView) convertView.findViewById(R.id.groupnickname);
			mBadgeViewHolder = convertView.findViewById(R.id.manager_badge);
			mBadgeView = getAuthenBadge(mBadgeViewHolder, R.drawable.badge_icbcmanager);
		}
		mPortrait = (ImageView) convertView.findViewById(R.id.iv_userhead);
		mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		mImageSelector = (ImageButton) convertView.findViewById(R.id.batchDelete_checkbox);
		mBatchselectView = convertView.findViewById(R.id.batchselect_view);
		mContextmenuView = convertView.findViewById(R.id.contextmenu_view);
		mImageMessageContent = (ImageView) convertView.findViewById(R.id.iv_chatcontent);
		
		return convertView;
	}

	@Override
	public void createContextMenu() {
		mImageMessageContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			// Captured when createContextMenu runs, not when the menu opens; items go in group 1
			// with ids 1, 2 and 4.
			int pos = mPosition;

			@Override
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				conMenu.add(1, 1, pos, "转发");
				conMenu.add(1, 2, pos, "收藏");
				conMenu.add(1, 4, pos, "删除");
				// 发送失败的消息可重发
				if (mMessage.getMessageStatus() == 3) {
					conMenu.add(0, 5, pos, "重发");
				}
			}
		});
	}

	@Override
	public void clearContextMenu() {
		mImageMessageContent.setOnCreateContextMenuListener(null);
	}
	
	@Override
	public void fillViews() {

		final MessageImage imageMsg = (MessageImage) mMessage;
		// The thumbnail is decoded with the shared bitmap options, and the layout params are sized
		// from the resulting bitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(imageMsg.getThumbPath(), BitmapUtils.getBitmapOptions());
		mImageMessageContent.setImageBitmap(bitmap);
		LinearLayout.LayoutParams params = ChatListAdapterHelper.getImageLayoutParams(mContext, bitmap);
		mImageMessageContent.setLayoutParams(params);
		if(imageMsg != null && imageMsg.getMessageDirection() == 1){
			// The progress bar exists only in the outgoing layout.
			mProgressBar.setVisibility(View.GONE);
		}
		mImageMessageContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// In batch-delete mode a tap only changes the selection and does not open the
				// viewer.
				if (mAdapter.isDeleteView()) {
					batchDeleteEvent();
					return;
				}
				// 发出的或已下载的图片无需再下载
				boolean isDownload = true;
				// A download starts only for an incoming image whose status is neither 9 nor 8;
				// the viewer opens in every case.
				if(imageMsg.getMessageDirection() == 1 ||
						imageMsg.getMessageStatus() == 9)
					isDownload = false;
				
				if(isDownload && imageMsg.getMessageStatus() != 8)
					imageMsg.downPackageImage();
				
				
			
				Intent i = new Intent(mContext, ImageViewActivity.class);
				i.putExtra("sessionID", imageMsg.getOwnerSession().getUserIdOrGroupId(imageMsg.getOwnerSession()));
				i.putExtra("messageID", imageMsg.getMessageId());
				i.putExtra("sessionType", mContext.getSessionType());
				mContext.startActivity(i);
			}
		});
	}
}
