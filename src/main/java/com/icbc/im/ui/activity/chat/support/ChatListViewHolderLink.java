/*
 * Renders a link message row with an optional title, a description, an image loaded in the
 * background, and a tap action. The right-hand layout with progress and status views is used for
 * outgoing messages (direction 1). Links of type "2" are treated as function keys and resolved
 * through forward; other links open directly in a web view.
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
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.manager.PublicThirdAcountManager;

public class ChatListViewHolderLink extends ChatListViewHolder{

	public ChatListViewHolderLink(LayoutInflater mInflater) {
		super(mInflater);
	}

	@Override
	public View findViews() {
		View convertView;
		// Progress and status views exist only in the outgoing layout.
		if (mMessage.getMessageDirection() == 1) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_link_right,
					null);
			mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.linkmsg_progressbar);
			mMessageStatus = (TextView) convertView
					.findViewById(R.id.linkmsg_status_textView);
		} else {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_link_left,
					null);
		}
		mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		mImageSelector = (ImageButton) convertView.findViewById(R.id.batchDelete_checkbox);
		mPortrait = (ImageView) convertView.findViewById(R.id.protrait_imageview);
		mRichTextTitle = (TextView) convertView.findViewById (R.id.linkmsg_title);
		mRichTextImage = (ImageView) convertView.findViewById (R.id.linkmessage_imagescreenshot);
		mRichTextContent = (TextView) convertView.findViewById (R.id.linkmsg_content_thumbnial);
		mContextmenuView = convertView.findViewById(R.id.contextmenu_view);
		mBatchselectView = convertView.findViewById(R.id.batchselect_view);
		return convertView;
	}

	@Override
	public void fillViews() {
		final MessageICBCLinkMessage msgLink = (MessageICBCLinkMessage) mMessage;
		String title = msgLink.getTitle();
		String description = msgLink.getDescription();
		final String url = msgLink.getUrl();
		String imageUrl = msgLink.getImageUrl();
		final String type = msgLink.getType();

		if (description == null || description.length() == 0) {
			// An empty description becomes a single space, so the text view still gets a non-null
			// value.
			description = " ";
		}
		// The title is hidden when it is null, empty or the literal text null after trimming.
		if(title == null || title.length() == 0 || "null".equals(title.trim())){
			mRichTextTitle.setVisibility(View.GONE);
		}else{
			mRichTextTitle.setVisibility(View.VISIBLE);
			mRichTextTitle.setText(title);
		}
		
		// The image is fetched asynchronously into mRichTextImage, so the rest of the row fills
		// without waiting for it.
		new DownloadImage(mRichTextImage)
				.execute(new String[] { imageUrl });
		mRichTextContent.setText(description);
		mContextmenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For type "2" the URL field holds a function key rather than an address; any
				// other type opens the URL directly, and an empty URL makes the tap do nothing.
				if("2".equals(type)){
					forward(url);
				}else if (url != null && url.length() > 0) {
					gotoWebView(url);
				}
			}
		});
	}

	@Override
	public void createContextMenu() {
		mContextmenuView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					// Captured when createContextMenu runs; items go in group 4 with ids 1, 2 and
					// 4.
					int pos = mPosition;

					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo menuInfo) {
						conMenu.add(4, 1, pos, "转发");
						conMenu.add(4, 2, pos, "收藏");
						conMenu.add(4, 4, pos, "删除");
					}

				});
	}

	@Override
	public void clearContextMenu() {
		mContextmenuView.setOnCreateContextMenuListener(null);
	}
	
	/**
	 * Resolves a function key to a ForwardConfig: type "1" opens its URL in a web view and type
	 * "2" opens a WAP page with its function number. Nothing happens when no config matches the
	 * key.
	 */
	private void forward(String funNo) {
		PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
		ForwardConfig forwardConfig = mAccountManager.getForwardConfig(funNo);
		if (forwardConfig != null) {
			String type = forwardConfig.getForwardType();
			if ("1".equals(type)) {
				String url = forwardConfig.getForwardURL();
				gotoWebView(url);
				
			} else if ("2".equals(type)) {
				String code = forwardConfig.getForwardURL();
				gotoWap(code, forwardConfig.getFuncNo());
				
			} else if ("3".equals(type)) {
				String code = forwardConfig.getForwardURL();
				
			}
		}
	}

}
