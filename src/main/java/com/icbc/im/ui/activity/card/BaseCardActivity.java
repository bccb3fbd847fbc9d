/*
 * Abstract base for card screens that each subclass fills with content. On every resume it runs
 * preinit(), which returns true by default; a false result closes the screen before init() and
 * initLayout() are called. The header's left and right icons start hidden and only become visible
 * once a subclass sets an icon and click listener for them. It also holds two plain values,
 * selectnum and pbid, with getters and setters; pbid starts at -1.
 */
package com.icbc.im.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.ui.activity.BaseActivity;

public abstract class BaseCardActivity extends BaseActivity {
	public static final String TAG = BaseCardActivity.class.getSimpleName();
	
	protected Context mContext;
	
	protected LinearLayout mHelpView;
	
	protected LinearLayout cardContainer;
	
	private ImageView mTopLeftController;
    
	private ImageView mTopRightController;
	
	private TextView mTopCenterController;
	
	private TextView mChat;
	
	protected long mSelectnum=0;
	
	private long mPbid = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// GONE removes the left icon from the layout, while INVISIBLE keeps the right icon's
		// space.
		mTopLeftController.setVisibility(View.GONE);
		mTopRightController.setVisibility(View.INVISIBLE);
		
		mContext=this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so init() and initLayout() can run many
		// times in one activity's life.
		if(preinit()==false){
			finish();
			return ;
		}
		
		init();
		initLayout();
	}
	
	/**
	 * 加载图标
	 * 图标加载到左边控制器区域
	 * 
	 * @param resId
	 * @param listener
	 */
	protected void setCardLeftControllerIcon(int resId,View.OnClickListener listener){
		mTopLeftController.setBackgroundResource(resId);
		mTopLeftController.setOnClickListener(listener);
		// The icon is only shown once a resource and listener have been given.
		mTopLeftController.setVisibility(View.VISIBLE);
	}
	
	protected void setCardRightControllerIcon(int resId,View.OnClickListener listener){
		mTopRightController.setBackgroundResource(resId);
		mTopRightController.setOnClickListener(listener);
		mTopRightController.setVisibility(View.VISIBLE);
	}
	
	protected void setCardTitle(CharSequence title) {
		mTopCenterController.setText(title);
	}
	
	protected void setCardTitle(int titleId) {
		mTopCenterController.setText(titleId);
	}
	
	/**
	 * 重新显示，先移除所有子节点。
	 * 
	 */
	protected void removeAllViews(){
		// Posting to the UI thread lets callers on other threads clear the container; the null
		// check covers a container a subclass never assigned.
		runOnUiThread(new Runnable() {
			
			public void run() {
				if(cardContainer != null){
					cardContainer.removeAllViews();
				}
			}
		});
	}
	
	/**
	 * The default always proceeds; subclasses override this to close the screen when its data is
	 * not ready.
	 */
	protected boolean preinit(){
		return true;
	}
	
	public abstract void init();
	
	public abstract void initLayout();

	public long getSelectnum() {
		return mSelectnum;
	}

	public void setSelectnum(long selectnum) {
		this.mSelectnum = selectnum;
	}
	
	public long getPbid() {
		return mPbid;
	}

	public void setPbid(long pbid) {
		this.mPbid = pbid;
	}
	
}
