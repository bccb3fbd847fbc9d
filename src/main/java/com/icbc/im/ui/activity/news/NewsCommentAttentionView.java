package com.icbc.im.ui.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.news.datastruct.RecommendData;

import java.util.ArrayList;

/**
 * Header showing the unread comment count and the avatar of the last sender in the list. Tapping
 * it opens the full list.
 */
@SuppressLint("NewApi") public class NewsCommentAttentionView extends LinearLayout implements OnClickListener{

	private View mView;
	private Context mContext;
	
	public NewsCommentAttentionView(Context context) {
		super(context);
		this.mContext = context;
		initWithContext(context);
	}
	
	public NewsCommentAttentionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initWithContext(context);
	}
	
	public NewsCommentAttentionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initWithContext(context);
	}
	
	private View initWithContext(Context context) {
		// With this view as root, the layout is attached to it and inflate returns this view. The
		// click listener therefore covers the whole header.
		mView = LayoutInflater.from(context).inflate(R.layout.activity_news_comment_attention,this);
		mView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsCommentAttentionListActivity.class);
				mContext.startActivity(intent);
			}
		});
		return mView;
	}

	/**
	 * A null or empty list changes nothing, so a previous count and avatar stay on screen.
	 */
	public void initValue(ArrayList<RecommendData> beans){
		
		if(beans != null && beans.size() > 0){
			
			ImageView imgaeView = (ImageView) mView.findViewById(R.id.layout_comment_attention_image);
			UserCard collect = IMApp.getInstance().getContactManager()
					.getSelfCard();
			// The last element decides the avatar. Its sendUserId must parse as a long.
			if (collect.getUser_id() != Long.parseLong(beans.get(beans.size()-1).sendUserId)) {
				collect = IMApp.getInstance().getContactManager()
						.findUserCardById(Long.parseLong(beans.get(beans.size()-1).sendUserId));
			}
			if(collect != null){
				if(collect.getThumbPortraitBitmap() != null){
					imgaeView.setImageBitmap(collect.getThumbPortraitBitmap());
				}
			}
			
			TextView textView = (TextView) mView.findViewById(R.id.layout_comment_attention_message);
			// For example, 3 beans show "3条未读消息".
			textView.setText(beans.size() + "条未读消息");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

}
