/*
 * Compound view showing a shared link. Every constructor inflates the layout into the view itself.
 * initValue then fills the avatar and summary from a NewsBean: the avatar comes from pinlink
 * through the image loader when pinlink is non-empty, and otherwise from an icon picked by
 * matching shareSource against string resources.
 */
package com.icbc.im.ui.activity.news.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsLinkShareView extends LinearLayout implements View.OnClickListener {
	
	
	private Context mContext;
	private View mView;

	public NewsLinkShareView(Context context) {
		super(context);
		mContext = context;
		initWithContext(context);
	}
	
	public NewsLinkShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWithContext(context);
	}
	
	public NewsLinkShareView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		initWithContext(context);
	}
	
	private View initWithContext(Context context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_news_link_share_view, this);
		
		
		
		return mView;
	}

	/**
	 * 方法描述：初始化数据
	 *
	 */
	public void initValue(NewsBean bean) {
		// The children are looked up on each call; mView is this view, because the layout was
		// inflated with this as root.
		ImageView imageView = (ImageView) mView.findViewById(R.id.share_avator);
		TextView textView = (TextView) mView.findViewById(R.id.share_summary);
		
			// If no branch matches, the ImageView keeps whatever image it already had.
			if (bean.pinlink != null && !"".equals(bean.pinlink)) {
				ImageLoader.getInstance().displayImage(bean.pinlink, imageView);
			} else if (getResources().getString(R.string.app_name).equals(bean.shareSource)) {
				imageView.setImageResource(R.drawable.ic_launcher);
			} else if (getResources().getString(R.string.share_source_name).equals(bean.shareSource)) {
				imageView.setImageResource(R.drawable.news_icon_share);
			}
		
		// Set in every case, whichever avatar branch ran.
		textView.setText(bean.linkmsg);	
	}

	@Override
	public void onClick(View v) {
		
		
	}
	
	
	
}
