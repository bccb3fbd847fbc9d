/*
 * Shares a link passed in through the intent into the app's own friend-circle feed. onCreate reads
 * the "content", "url" and "icbcflag" extras and fills a preview with the content, or with the url
 * when content is empty. It also caps the user's comment at 800 characters. Tapping send builds a
 * NewsBean from the user's own card, that comment and the link, and appends it to the news display
 * manager.
 */
package com.icbc.im.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.news.image.NewsBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FriendCircleShareActivity extends BaseActivity{
	
	private TextView mLeftTopBackView;
	private  String mContent;
	private  String mUrl;
	private  boolean mIcbcFlag;
	private TextView mInputTextView;
	/**
	 * 发送按钮
	 */
	private TextView mSendView;
	/**
	 * 要分享内容
	 */
	private ImageView mImageContentView;
	private TextView mTextContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.webviewfriendshare_activity_layout);
		super.onCreate(savedInstanceState);
		Intent preIntent  = getIntent();
		mContent =  preIntent.getStringExtra("content");
		mUrl =  preIntent.getStringExtra("url");
		// Defaults to false when the extra is absent, and then the preview image is left as the
		// layout sets it.
		mIcbcFlag =  preIntent.getBooleanExtra("icbcflag", false);
		findViews();
		fillViews();
	}
	
	private void findViews(){
		mLeftTopBackView = (TextView) findViewById(R.id.tv_common_return);
		mImageContentView = (ImageView)findViewById(R.id.webview_sharefriend_image);
		mTextContentView  = (TextView)findViewById(R.id.webview_sharefriend_text);
		mSendView = (TextView)findViewById(R.id.webview_sharefriend_send);
		mSendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any exception from share is printed and swallowed, and finally closes the screen
				// whether sharing succeeded or not.
				try{
					share();				
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					finish();
				}
			}
		});
		mInputTextView = (TextView)findViewById(R.id.layout_content);
		int mWordCount=800;
		mInputTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mWordCount)});
	}
	
	private void fillViews(){
		mLeftTopBackView.setText(getString(R.string.cancel));
		if(TextUtils.isEmpty(mContent)){
			mTextContentView.setText(mUrl);
			// With no content, the url serves as both the preview text and the bean's link
			// message.
			mContent=mUrl;
		}else{
			mTextContentView.setText(mContent);
		}
		if (mIcbcFlag) {
			mImageContentView.setImageResource(R.drawable.ic_launcher);
		}
	}
	
	@Override
	public void leftTopReturn(){
		finish();	
	}
	private void share(){
		String userInput = mInputTextView.getText().toString();
		UserCard user=IMApp.getInstance().getContactManager().getSelfCard();
		NewsBean bn=new NewsBean();
		bn.userid=user.getUser_id();
		bn.avator=user.getThumbPortraitBitmap();
		bn.name=user.getNick_name();
		bn.content=userInput;
		// Uses the pattern yyyy-MM-dd HH:mm:ss with 24-hour hours, in the device's default time
		// zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		bn.time=df.format(new Date()).toString();
		bn.pinlink="";
		bn.linkmsg=mContent;
		bn.actlink=mUrl;
		bn.shareSource=getResources().getString(R.string.app_name);
		bn.type=3;
		IMApp.getInstance().getNewsDisplayManager().appendNewsBean(bn);
	}
}
