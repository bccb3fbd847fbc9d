/*
 * Row holder for a financial product link message. findViews inflates the row and finds the title,
 * currency, yield, term and description views; fillViews then parses the message's business data
 * JSON into them. Tapping the content does one of two things: if the link type is "2", it looks up
 * a forward configuration keyed by the link URL; otherwise it opens the URL in a web view with the
 * product name and id appended. The long-press menu offers forward, collect and delete, and the
 * base class's batchDeleteView attaches or removes it depending on delete mode.
 */
package com.icbc.im.ui.activity.chat.support;

import android.net.Uri;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListViewHolderFinancialLink extends ChatListViewHolder {

	TextView mRichTextCurrName; // 金融专用 币种;
	TextView mRichTextYield; // 金融专用 预期收益率;
	TextView mRichTextTerm; // 金融专用 理财期限;

	public ChatListViewHolderFinancialLink(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public View findViews() {
		// 方向;
		View convertView = null;
		// Only direction 1 rows bind the progress bar and status view. For other rows those fields
		// stay null, and setMessageStatus skips them.
		if (1 == mMessage.getMessageDirection()) {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_financial_link_left, null);
			mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.linkmsg_progressbar);
			mMessageStatus = (TextView) convertView
					.findViewById(R.id.linkmsg_status_textView);
		} else {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_financial_link_left, null);
		}

		mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		mImageSelector = (ImageButton) convertView
				.findViewById(R.id.batchDelete_checkbox);
		mPortrait = (ImageView) convertView.findViewById(R.id.protrait_imageview);

		mRichTextTitle = (TextView) convertView.findViewById(R.id.linkmsg_content_title);
		mRichTextCurrName = (TextView) convertView.findViewById(R.id.linkmsg_content_currname);
		mRichTextYield = (TextView) convertView.findViewById(R.id.linkmsg_content_intendyield);
		mRichTextTerm = (TextView) convertView.findViewById(R.id.linkmsg_content_productterm);
		mRichTextContent = (TextView) convertView.findViewById(R.id.linkmsg_content_description);


		mContextmenuView = convertView.findViewById(R.id.contextmenu_view);
		mBatchselectView = convertView.findViewById(R.id.batchselect_view);
		return convertView;
	}

	@Override
	public void fillViews() {
		// The cast requires the bound message to be a link message. fillViews must run after
		// findViews, because it writes to the views found there without null checks.
		MessageICBCLinkMessage msgLink = (MessageICBCLinkMessage) mMessage;
		final String title = msgLink.getTitle();
		final String description = msgLink.getDescription();
		final String url = msgLink.getUrl();
		msgLink.getImageUrl();
		final String type = msgLink.getType();
		msgLink.getBusinessType();
		final String bussData = msgLink.getBusinessData();
		String productterm = "";
		String intendyield="";
		String currname="";
		// Each field starts empty. A missing key or invalid JSON stops parsing at that point: if
		// "incomepercent" is absent, the term keeps its value while yield and currency stay empty.
		try {
			JSONObject bussJson = new JSONObject(bussData);
			productterm = bussJson.getString("duration").toString();
			intendyield = bussJson.getString("incomepercent").toString();
			currname = bussJson.getString("currency").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title is hidden when it is null, empty, or the literal text "null" after trimming.
		if(title!=null&&title.length()!=0
				&&!"null".equals(title.trim())){
			mRichTextTitle.setVisibility(View.VISIBLE);
			mRichTextTitle.setText(title);
		}else{
			mRichTextTitle.setVisibility(View.GONE);;
		}

		mRichTextCurrName.setText(currname);
		mRichTextYield.setText(intendyield);
		mRichTextTerm.setText("产品期限(天): " + productterm);
		mRichTextContent.setText(description);
		

		mContextmenuView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Type "2" treats the URL as a forward-config key. Otherwise a non-empty URL gets
				// productName (from the description) and productId (from the title), each
				// URI-encoded and joined with "&". An empty or null URL does nothing.
				if("2".equals(type)){
					forward(url);
				}else if(url != null && url.length() > 0){
					String cUrl = url + "&productName=" + Uri.encode(description)+"&productId="+Uri.encode(title);
					
					gotoWebView(cUrl);
				}
			}
		});
		
	}
	
	
	public void createContextMenu() {
		mContextmenuView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					// Captures the position when the listener is created, so every menu item
					// carries this row's index as its order value.
					int pos = mPosition;
	
					@Override
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo menuInfo) {
						// The items use group 4 with ids 1, 2 and 4.
						conMenu.add(4, 1, pos, "转发");
						conMenu.add(4, 2, pos, "收藏");
						conMenu.add(4, 4, pos, "删除");
					}
				});
	}

	@Override
	public void clearContextMenu() {
		// Removing the listener disables long-press while batch delete is active.
		mContextmenuView.setOnCreateContextMenuListener(null);
	}

	/**
	 * Does nothing when no config matches the key. Type "1" opens the config's URL in a web view.
	 * Type "2" passes that URL as the menu id, plus the config's function number, to the WAP logon
	 * screen. Other types start no screen.
	 */
	private void forward(String funNo) {
		PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
		ForwardConfig forwardConfig = mAccountManager
				.getForwardConfig(funNo);
		if (forwardConfig != null) {
			String type = forwardConfig.getForwardType();
			if ("1".equals(type)) {
				String url = forwardConfig.getForwardURL();
				gotoWebView(url);

			} else if ("2".equals(type)) {
				String code = forwardConfig.getForwardURL();
				gotoWap(code, forwardConfig.getFuncNo());
			} else if ("3".equals(type)) {

				forwardConfig.getForwardURL();
	
			} else if ("5".equals(type)) {
	
			}
		}
	}

}
