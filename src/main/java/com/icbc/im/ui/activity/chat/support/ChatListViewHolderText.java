/*
 * Renders a plain text chat message in a left or right bubble chosen by message direction, and
 * makes URLs, long digit runs and one embedded forward anchor clickable. findViews inflates the
 * layout and registers the bubble panel for a context menu. fillViews sets the font size from
 * system settings, turns the first anchor tag into plain text through getSpannable, and adds
 * smileys. Outside delete view, setLinkClick then lays link spans over the displayed text. Each
 * span is a MyURLSpan, whose mark picks between opening a web page, offering to dial a number, or
 * looking up a forward configuration.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.manager.PublicThirdAcountManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatListViewHolderText extends ChatListViewHolder {
	/**
	 * Set on the bubble panel outside delete view, so a tap on the panel does nothing.
	 */
	private View.OnClickListener textOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	
	public ChatListViewHolderText(LayoutInflater mInflater) {
		super(mInflater);
	}

	public View findViews() {
		View convertView = null;
		View panel = null;
		// Direction 1 uses the right-side layout with status text and a progress bar. Any other
		// value uses the left layout with a group nickname and a badge.
		if (mMessage.getMessageDirection() == 1) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			panel = (View) convertView.findViewById(R.id.contextmenu_view);

			mMessageStatus = (TextView) convertView.findViewById(R.id.chatting_textmessage_status_textView);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		}
		else {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			panel = (View) convertView.findViewById(R.id.contextmenu_view);
			mGroupChatNickName = (TextView) convertView.findViewById(R.id.groupnickname);
			mBadgeViewHolder = (View)convertView.findViewById(R.id.manager_badge);
			mBadgeView = getAuthenBadge(mBadgeViewHolder, R.drawable.badge_icbcmanager);
		}
		if (panel != null) {
			mContext.registerForContextMenu(panel);
		}
		mPortrait = (ImageView) convertView.findViewById(R.id.iv_userhead);
		mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		mImageSelector = (ImageButton) convertView.findViewById(R.id.batchDelete_checkbox);
		mBatchselectView = convertView.findViewById(R.id.batchselect_view);
		mContextmenuView = convertView.findViewById(R.id.contextmenu_view);
		mTextMessageContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		
		return convertView;
	}

	public void fillViews() {
		// 通过系统设置改变聊天文本字体
		int value = IMApp.getInstance().getSystemSetting().mFontSize;
		if (value <= 0){
			value = 15;
		}
		mTextMessageContent.setTextSize(value);
		
		// setTextSize takes sp but getTextSize returns px, so smileys are drawn at twice the
		// resulting pixel size.
		int textSize = (int) (mTextMessageContent.getTextSize() * 2);

		String data = mMessage.getMessageContent();
		// Anchor markup is replaced first, so the raw tag is never shown.
		SpannableStringBuilder spannable = getSpannable(data);
		CharSequence charSequence = IMApp.getInstance().getSmileyManager()
				.getSmileyCharSequence(spannable, textSize, true);
		mTextMessageContent.setText(charSequence);
		
        // In delete view, a tap on the text triggers batch selection instead of following links.
        if (mAdapter.isDeleteView()) {
            mTextMessageContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    batchDeleteEvent();
                }
            });
        }
        else {
            if(mContextmenuView != null){
                View panel=(View)mContextmenuView.findViewById(R.id.contextmenu_view);
                panel.setOnClickListener(textOnClickListener);
          }
        	// Must run after setText, because it builds spans from the text already in the view.
        	setLinkClick(mTextMessageContent);	
        }

	}

	public void createContextMenu() {
		mContextmenuView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			// The position is captured when the listener is created, so every item carries the row
			// position from that moment. Copy and forward appear only for content type 1,
			// favourite and delete always, and resend only for status 3.
			int pos = mPosition;
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				
				final long messageType = mMessage.getMessageContentType();
				if (messageType == 1) {
					conMenu.add(0, 0, pos, "复制");
					conMenu.add(0, 1, pos, "转发");
				}
				String messageContent = mMessage.getMessageContent();
				conMenu.add(0, 2, pos, "收藏");
				conMenu.add(0, 4, pos, "删除");
				// 只有发出的消息 重发设定有意义
				if(	mMessage.getMessageStatus() == 3){
					conMenu.add(0, 5, pos,"重发");
				}
			}
		});
	}

	public void clearContextMenu() {
		mContextmenuView.setOnCreateContextMenuListener(null);
	}

    private void setLinkClick(TextView tv) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable text = (Spannable) tv.getText();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // Matches an optional http, ftp or https scheme, then either a dotted host ending in 2
            // to 6 letters or a dotted-quad IPv4 address, then optional ports and an optional
            // path.
            String urlReg = "((http|ftp|https)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern p = Pattern.compile(urlReg,Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);

            // Matches are found in the original text and their mark-0 spans go on a copy.
            while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    String name = text.toString().substring(start, end);
                    MyURLSpan myURLSpan = new MyURLSpan(name,0);
                    spannable.setSpan(myURLSpan, start, end,0);
            }
            // Any run of seven or more digits gets a mark-1 dial span. Digits inside a matched URL
            // can also receive one over part of the same range.
            String phoneReg = "\\d{7,}";
            p = Pattern.compile(phoneReg);
            m = p.matcher(text);
            while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    String name = text.toString().substring(start, end);
                    MyURLSpan myURLSpan = new MyURLSpan(name,1);
                    spannable.setSpan(myURLSpan, start, end,0);
            }
            tv.setText(spannable);
    }
	
	/**
	 * mMark is 0 for a URL, 1 for a phone number, and otherwise a forward number when mUrl is
	 * "forward". A span with url "forward" always takes the forward branch, whatever its number.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private int mMark=0;

		public MyURLSpan(String url,int m) {
			mUrl = url;
			mMark=m;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
		    if(mMark == 0 && !"forward".equals(mUrl)){
                    if (mUrl.indexOf("https://") != -1) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(mUrl));
                            mContext.startActivity(i);
                    } else {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", mUrl);
                            mContext.startActivity(intent);
                    }
		    }else if(mMark == 1 && !"forward".equals(mUrl)){
		            // Asks before dialing. The positive button opens the dialer with a tel: URI;
		            // the negative button only closes the dialog.
		            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		            dialog.setTitle("呼叫"+mUrl+"?");
		            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mUrl));
                                            mContext.startActivity(i);
                                    }
                            });
		            dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {

                                    }
                            });
		            dialog.show();
		    }else if("forward".equals(mUrl)){
		            forward(String.valueOf(mMark));
		    }
		}
	}
	

	/**
	 * Looks up the forward configuration by its number. Type 1 opens the forward URL as a web
	 * page; type 2 passes that URL as a code, with the function number, to gotoWap. A missing
	 * config or any exception leaves the tap without effect.
	 */
	private void forward(String no){		
		try{
			PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
			ForwardConfig forwardConfig = mAccountManager.getForwardConfig(no);
            if(forwardConfig != null){
				String type=forwardConfig.getForwardType();
				if("1".equals(type)){//跳转WEB
						String url=forwardConfig.getForwardURL();
						gotoWebView(url);
				}else if("2".equals(type)){//跳转WAP
						String code = forwardConfig.getForwardURL();
						gotoWap(code,forwardConfig.getFuncNo());
				}else if("3".equals(type)){
						String res = forwardConfig.getForwardURL();
				}else if("5".equals(type)){
						String time = forwardConfig.getForwardURL();
				}
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles only the first <a href= tag. Its link text replaces the whole tag and gets a forward
	 * span. The span's number is the text between the last '/' and the character just before the
	 * opening tag's '>'. For example, see <a href="x/12">here</a> becomes "see here", with forward
	 * number 12 over "here". Any parse failure returns the data unchanged.
	 */
	private SpannableStringBuilder getSpannable(String data){
		SpannableStringBuilder spannable = null;
		try{
			StringBuilder start = new StringBuilder("<a href=");
			int spoint = data.indexOf(start.toString());
			if(spoint!=-1){
				int epoint = data.indexOf("</a>");
				int epoint_ = epoint;
				while(data.charAt(epoint_)!='>'){
					epoint_--;
				}
				String name = data.substring(epoint_+1, epoint);
				
				epoint_=epoint_-1;
				int no_start=epoint_;
				while(data.charAt(no_start)!='/'){
					no_start--;
				}
				String no = data.substring(no_start+1, epoint_);
				
				int no_ = Integer.parseInt(no);
				
				// Skips the four characters of </a> so the text after the tag is kept.
				epoint = epoint+4;
				data = data.substring(0, spoint)+name+data.substring(epoint, data.length());
				
				spannable= new SpannableStringBuilder(data);
				MyURLSpan myURLSpan = new MyURLSpan("forward",no_);
				spannable.setSpan(myURLSpan, spoint, spoint+name.length(),0);
			}else{
				spannable= new SpannableStringBuilder(data);
			}
		}catch(Exception e){
			spannable = new SpannableStringBuilder(data);
		}
		return spannable;
	}

}
