/*
 * Shows one saved text item and makes parts of it clickable. initViews reads the intent extras,
 * turns the first anchor tag into plain text with a span marked as a forward link, and passes the
 * result through the smiley manager. setLinkClick then adds spans for web addresses and for runs
 * of digits. Each span is a MyURLSpan whose url and mark decide what a tap does: open a web view,
 * offer to dial, or look up a forward config by number and open a web view or WAP page.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStorageDetailTextActivity extends BaseActivity {
    private ImageView portait_in_text;		//放置头像的imageview
    private TextView nickname_in_text;		//放置昵称的textview
    private TextView text_time;				//放置时间的textview
    private TextView detail_text;			//放置详细收藏内容的textview
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_storage_detail_text);
        super.onCreate(savedInstanceState);
        findViews();
        initViews();
       
    }
    protected void initViews() {
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        String storageTime = intent.getStringExtra("storageTime");
        String textContent = intent.getStringExtra("textContent");
        long userId = intent.getLongExtra("userId", 0);
        
        PersonalCollectionManager pManager = IMApp.getInstance().getCollectionManager();
        Bitmap portraitBitmap = pManager.getThumbPortrait(userId);
        SpannableStringBuilder spannable = getSpannable(textContent);
  
        CharSequence chars = IMApp.getInstance().getSmileyManager()
                .getSmileyCharSequence(spannable, 40, true);

        portait_in_text.setImageBitmap(portraitBitmap);
        nickname_in_text.setText(nickname);
        text_time.setText("收藏于"+storageTime);
        detail_text.setText(chars);
        
        // Must run after setText, since it reads the text back from the view and replaces it with
        // a copy that carries the extra spans.
        setLinkClick(detail_text);			//设置链接
    }
    
    protected void findViews(){
        portait_in_text = (ImageView)findViewById(R.id.iv_storage_portait_in_text);
        nickname_in_text = (TextView)findViewById(R.id.tv_storage_nickname_in_text);
        text_time = (TextView)findViewById(R.id.tv_storage_text_time);
        detail_text = (TextView)findViewById(R.id.tv_storage_detail_text);
    }
    
    /**
     * Handles only the first anchor: the tag is cut out, its inner text stays, and that text gets
     * a forward span whose number is parsed from the href. Example: 'see <a href="x/12">go</a>
     * now' becomes 'see go now' with a span over 'go' numbered 12. Any failure, such as a missing
     * '>' or '/' or a number that does not parse, falls back to the raw text with no span.
     */
    private SpannableStringBuilder getSpannable(String arg) {
		SpannableStringBuilder s_builder;
		try {
			String msg = arg;
			int index = msg.indexOf("<a href=");
			if (index != -1) {
				int index2 = msg.indexOf("</a>");
				int index3 = index2;
				while (true) {
					// Walks back from the closing tag to the '>' of the opening tag; the text
					// between them is the link text.
					if (msg.charAt(index3) != '>') {
						index3 -= 1;
						continue;
					}
					break;
				}
				String str = msg.substring(index3 + 1, index2);
				int index4 = index3 - 1;
				// Walks back further to the last '/' inside the href.
				while (true) {
					if (msg.charAt(index4) != '/') {
						index4 -= 1;
						continue;
					}
					break;
				}
				// 编号位于最后一个'/'与'>'前一个字符之间
				String noStr = msg.substring(index4 + 1, index3 - 1);
				int no = Integer.parseInt(noStr);

				// Moves past the four characters of '</a>', so the tail keeps only what follows
				// the tag.
				index2 = index2 + 4;
				
				msg = msg.substring(0, index) + str
						+ msg.substring(index2, msg.length());
				s_builder = new SpannableStringBuilder(msg);
				MyURLSpan myURLSpan = new MyURLSpan("forward", no);
				// The span starts at the old tag position because the kept link text now begins
				// there.
				s_builder.setSpan(myURLSpan, index, index + str.length(), 0);
			} else {
				s_builder = new SpannableStringBuilder(arg);
			}
		} catch (Exception e) {
			s_builder = new SpannableStringBuilder(arg);
		}
		return s_builder;
	}
    
    /**
     * 描    述：将TextView中的链接设置成可点击的状态
     * 输入参数：tv 要设置链接的TextView
     * 返回值  ：无
     */
    public void setLinkClick(TextView tv){
		// Setting the movement method first makes the view hold its text as Spannable, which the
		// cast below relies on, and lets taps reach the spans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		/* 获得TextView中的text */ 
		Spannable spannable = (Spannable) tv.getText();
		
		/* 将spannable中的text复制到另一个新的SpannableStringBuilder中  */
		SpannableStringBuilder spannableNew = new SpannableStringBuilder(spannable);
		
		/* 使用正则表达式从中查找符合匹配规则的字段，对匹配规则为网址的特殊字符进行识别*/
		String strRegex = "((http|ftp|https)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		Pattern pattern = Pattern.compile(strRegex, Pattern.CASE_INSENSITIVE);      
		// Matching runs on the old text while spans go on the copy. Both hold the same characters,
		// so the offsets agree, and the copy keeps any forward span already present.
		Matcher matcher = pattern.matcher(spannable);
		/* 对符合匹配规则的字段设置ClickableSpan，使其变为可点击的状态 */ 
        while(matcher.find()){      
            int start = matcher.start();      
            int end = matcher.end(); 
            String strMessage  = spannable.toString().substring(start,end);
            // Mark 0 makes a tap open the matched address in a web view.
            MyURLSpan myURLSpan = new MyURLSpan(strMessage,0);
            spannableNew.setSpan(myURLSpan,start,end,0); 
        }
        
        /* 使用正则表达式对匹配规则为电话号码的特殊字符进行识别 */ 
        strRegex = "\\d{7,}";
        pattern = Pattern.compile(strRegex);
        matcher = pattern.matcher(spannable);
        /* 对符合匹配规则的字段设置ClickableSpan，使其变为可点击的状态 */ 
        while(matcher.find()){      
            int start = matcher.start();      
            int end = matcher.end();      
            String strMessage  = spannable.toString().substring(start,end); 
            // Mark 1 makes a tap offer to dial the digits; this covers any run of seven or more
            // digits, such as 5551234.
            MyURLSpan myURLSpan = new MyURLSpan(strMessage,1);
            spannableNew.setSpan(myURLSpan,start,end,0);      
        }
        tv.setText(spannableNew);    
        		
	}
    
    /**
     * Opens a web view for mark 0 and asks before dialing for mark 1. Any other mark with url
     * "forward" is a forward number. A span with url "forward" always takes the forward branch,
     * whatever its number.
     */
    public class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private int mMark;          //链接的标记

		public MyURLSpan(String url,int mark) {
			mUrl = url;
			mMark = mark;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the span in the paint's link colour and turns off the underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {
			if(mMark == 0 && !"forward".equals(mUrl)){
				Intent intent = new  Intent(MyStorageDetailTextActivity.this, WebViewActivity.class);
				intent.putExtra("url", mUrl);
				startActivity(intent);
			} else if (mMark == 1 && !"forward".equals(mUrl)){
				AlertDialog.Builder dialog = new AlertDialog.Builder(MyStorageDetailTextActivity.this);
				dialog.setTitle("呼叫" + mUrl + "?");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mUrl));
		                startActivity(localIntent);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.show();
			} else if ("forward".equals(mUrl)) {
				forward(String.valueOf(mMark));
			}
		}
	}   
    /**
	 * 按编号获取跳转配置并跳转
	 * 
	 * @param no
	 */
	private void forward(String no) {
		// Looks up the config for the number. Type 1 opens its URL in a web view. Type 2 sends its
		// URL as a menu id, together with its function number, to the WAP logon screen. A null
		// config does nothing, and any exception is only printed.
		try {
			PublicThirdAcountManager mAccountManager = IMApp
					.getInstance().getPublicThirdAcountManager();
			ForwardConfig forwardConfig = mAccountManager
					.getForwardConfig(no);
			if (forwardConfig != null) {
				String type = forwardConfig.getForwardType();
				if ("1".equals(type)) {
					String url = forwardConfig.getForwardURL();
					gotoWebView(url);
				} else if ("2".equals(type)) {
					String code = forwardConfig.getForwardURL();
					gotoWap(code, forwardConfig.getFuncNo());
				} else if ("3".equals(type)) {
					@SuppressWarnings("unused")
					String number = forwardConfig.getForwardURL();
				} else if ("5".equals(type)) {
					@SuppressWarnings("unused")
					String weibo = forwardConfig.getForwardURL();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void gotoWebView(String url) {
		Intent intent = new Intent(this,
				WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	protected void gotoWap(String code, String funcNo) {
		// wap跳转
		Intent intent1 = new Intent(this, LogonWapActivity.class);
		intent1.putExtra("menuId", code);
		intent1.putExtra("funcNo", funcNo);
		startActivity(intent1);

	}
}
