/*
 * Hosts the social tab page: a TabHost with two tabs, the friend circle ("mine") and recommended
 * adverts. The TabHost itself holds only dummy content, and the real content is a child fragment
 * swapped into R.id.newsrealtabcontent on each tab change. The add button opens NewsShareActivity
 * unless a system parameter blocks sharing, and is shown on the "mine" tab only for white-listed
 * users. A BadgeView on the tab strip marks new community activity; it is set from the
 * NewsServerManager flag on resume and from the community listener, which is registered in
 * onCreate and cleared in onDestroy.
 */
package com.icbc.im.ui.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.NewsServerManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.mainframe.DummyTabContent;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.ui.activity.news.advert.AdvertListFragment;
import com.icbc.im.ui.support.BadgeView;
import com.icbc.im.utils.android.ToastUtils;

public class NewsFoundFragmentManager extends Fragment implements TabHost.OnTabChangeListener {
	private TabHost tHost;
	private Context  mContext;
	private View mView;
	private final String TAG_ADVERT = "advert";
	private final String TAG_MINE = "mine";
	/**
	 * Tags, names and drawables are parallel arrays in tab order, so index 0 is the "mine" tab and
	 * index 1 the advert tab; setTextColor relies on that order to pick the left and right
	 * backgrounds.
	 */
	private String[] mTags = {TAG_MINE,TAG_ADVERT}; 
	private String[] mNames = {"朋友圈","推荐"};
	private int[] mDrawables = {R.drawable.news_tab_icon_circle,R.drawable.news_tab_icon_adver};
	private TabWidget tabWidget; 
	private ImageButton button;
	protected TabWidget friendWidget;
	private BadgeView mbadgeNews;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A retained fragment is not destroyed and recreated on configuration changes, so the
		// listener is registered here, and removed in onDestroy, once per fragment rather than
		// once per rotation.
		setRetainInstance(true);
		IMApp.getInstance().getNewsServerManager().setmCommunityListener(mCommunityListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext= container.getContext();
		mView = inflater.inflate(R.layout.activity_news_main, container,false);
		button = (ImageButton) mView.findViewById(R.id.news_add_btn);
		tHost = (TabHost)mView.findViewById(R.id.tabhost); 
		tHost.setup();
		// The listener is set before setTabs because adding the first tab selects it and calls
		// onTabChanged, which uses button; that is also why button is looked up first.
		tHost.setOnTabChangedListener(this); 
		setTabs();
		
		button.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// A value of "1" switches sharing off and only a toast is shown; any other value,
            	// including none, opens the share screen.
            	String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
            	if ("1".equals(isValid)) {
            		ToastUtils.showShortToast(mContext, getString(R.string.webview_nosharefriend_tip));
            	} else {
            		Intent intent = new Intent(mContext,NewsShareActivity.class);  
                    // The shared selected-image path list is emptied first so the share screen
                    // starts with no images from an earlier selection.
                    Bimp.drr.clear();
    				startActivity(intent);  
            	}
				
            }  
        });  
		
		friendWidget= (TabWidget) mView.findViewById(android.R.id.tabs);
		setBadgeNews();
		return mView;
	}

	private void setBadgeNews() {
		mbadgeNews = new BadgeView(mContext, friendWidget,0);
		// A single space gives the badge no readable text, so it shows as a plain marker.
		mbadgeNews.setText(" ");
		mbadgeNews.setTextSize(8);
		mbadgeNews.setBadgeMargin(35, 10);
		mbadgeNews.setBadgePosition(6);
	}
	
	@SuppressLint("NewApi")
	private void setTabs(){
		for (int i=0;i<mTags.length;i++){
			addSpec(mTags[i], mNames[i], mDrawables[i]); 
		}
		
		tabWidget= (TabWidget) mView.findViewById(android.R.id.tabs);
		for(int i=0;i<tabWidget.getChildCount();i++){
			View child=tabWidget.getChildAt(i);
			child.getLayoutParams().width=100;	  
			TextView tv=(TextView) child .findViewById(android.R.id.title);
			
			tv.setTextSize(18);
			tv.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams tvparams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			// Passing 0 removes a rule, so the title is centred vertically instead of aligned to
			// the bottom, and the icon sits to its left instead of at the top.
			tvparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
			tvparams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvparams.leftMargin = 10;             
			tv.setLayoutParams(tvparams);
			ImageView iv=(ImageView) child .findViewById(android.R.id.icon);
			RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);           
			ivparams.addRule(RelativeLayout.LEFT_OF, android.R.id.title);      
			ivparams.addRule(RelativeLayout.CENTER_VERTICAL);              
			// Every tab but the first starts with the unselected background; the first gets its
			// selected look from setTextColor when it is selected.
			if (i != 0) {
				child.setBackgroundDrawable(getResources().
						getDrawable(R.drawable.news_tab_unselect));
			}
		}
		
	}

	private void addSpec(String tag, String s, int drawableID) {
		TabHost.TabSpec tSpec = tHost.newTabSpec(tag); 
		tSpec.setIndicator(s, getResources().getDrawable(drawableID));
		tSpec.setContent(new DummyTabContent(mContext));
		tHost.addTab(tSpec); 
	}
	
	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getChildFragmentManager();
		AdvertListFragment advFragment= (AdvertListFragment) fm.findFragmentByTag(TAG_ADVERT);
		NewsListFragment newsListFragment = (NewsListFragment) fm.findFragmentByTag(TAG_MINE);
		// Both existing children are detached first. The chosen one is then attached, or added
		// under its tag on its first visit, so at most one is shown and each keeps its state
		// between switches.
		FragmentTransaction ft = fm.beginTransaction();
		if (advFragment != null)
			ft.detach(advFragment);
		if (newsListFragment != null) {
			ft.detach(newsListFragment);
		}
		
		if(tabId.equalsIgnoreCase(TAG_ADVERT)) {
			button.setVisibility(View.GONE);
			if(advFragment==null) {
			ft.add(R.id.newsrealtabcontent,new AdvertListFragment(), TAG_ADVERT);
			}
			else
			ft.attach(advFragment);
		} 
		else if(tabId.equalsIgnoreCase(TAG_MINE)) {
			UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
			String isWhite = selfCard.getIs_white_list();
			// Only a white-list flag of "1" shows the add button; otherwise this branch leaves its
			// visibility unchanged, while the advert branch always hides it.
			if ("1".equals(isWhite)) {
				button.setVisibility(View.VISIBLE);
			}
			if(newsListFragment==null) {
				ft.add(R.id.newsrealtabcontent,new NewsListFragment(), TAG_MINE);
			}
			else
				ft.attach(newsListFragment);
		} 
		ft.commit();
		setTextColor(tabId);
	}
	private void setTextColor(String tabId){
		
		// The current tab is first reset to grey text on a white background. The loop then gives
		// the tab whose tag matches tabId orange text and the left or right selected drawable by
		// index, and every other tab the unselected drawable and grey text. For example, tabId
		// "advert" matches index 1 and gets the right-hand drawable.
		TextView textView = (TextView)tHost.getCurrentTabView(). findViewById(android.R.id.title);
		 textView.setTextColor(Color.parseColor("#666666"));
		 
		 int color = getResources().getColor(R.color.white); 
		 tHost.getCurrentTabView().setBackgroundColor(color);
	  for (int i = 0; i < tHost.getTabWidget().getChildCount(); i++) { 
		  if(tabId!=null && tabId.equals(mTags[i])){
		  
		   TextView title_tv = (TextView) tHost.getCurrentTabView().findViewById(android.R.id.title);
		   title_tv.setTextColor(Color.parseColor("#f4734a")); //选中的颜色
		   if(i==0){
			   tHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.news_tab_select_left));
		   }else if(i==1){
			   tHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.news_tab_select_right));
		   }
		  }else{
			tHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.news_tab_unselect));  //不选中的背景图片
		   TextView title_tv = (TextView) tHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		   title_tv.setTextColor(Color.parseColor("#666666"));//不选中的颜色
		  }
	 }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume syncs the badge with the manager's flag; mbadgeNews stays null until
		// onCreateView has run, hence the checks.
		if (IMApp.getInstance().getNewsServerManager().ismCommunityListenerFlag()) {
			if (null != mbadgeNews)
				mbadgeNews.show();
		} else {
			if (null != mbadgeNews)
				mbadgeNews.hide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		IMApp.getInstance().getNewsServerManager().setmCommunityListener(null);
		super.onDestroy();
	}
	
	
	private NewsServerManager.NewsCommunityListener mCommunityListener = new NewsServerManager.NewsCommunityListener() {

		@Override
		public void sendMsg(String[] msg) {
			// A null array, or a null or empty first element, hides the badge; any other first
			// element shows it, and later elements are not read.
			if (msg == null || null == msg[0] || msg[0].equals("")) {
				if(null != mbadgeNews)
					mbadgeNews.hide();
			} else {
				if (null != mbadgeNews)
					mbadgeNews.show();
			}
		}
	};
}
