/*
 * Builds a wallet screen with two linked pagers: a content pager of five feature pages and a
 * button pager of two pages of feature buttons, plus a row of dots for the button pager and a scan
 * button that opens the QR capture activity. Selecting a content page swaps the matching button
 * icon to its highlighted drawable, stores the index on the application instance and moves the
 * button pager to the page holding that button. This fragment is handed to both adapters as their
 * click listener, and onClick matches the clicked view's id to launch the bank app, the e-mall
 * app, a public chat, an e-pay web page or a branch search. Every field the listeners read is set
 * in onCreateView, so that method must run before any page or click event arrives.
 */
package com.icbc.im.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.gesturelock.StringUtil;
import com.icbc.im.utils.ICBCUtil;

import java.util.ArrayList;

public class WalletFrameFragment extends Fragment implements View.OnClickListener{

	private ImageView[] guideImageViews;
	private ViewPager viewPager;
	GuidePageAdapter adapter;
	GuidePageAdapter2 adapter2;
	private ViewPager mbtnViewPager;
	private ArrayList<View> mbtnViews;
	private ImageView imageView;
	/**
	 * One dot per button page, built in onCreateView and restyled by the button pager's listener;
	 * its length must exceed any page index that pager can select.
	 */
	private ImageView[] imageViews;
	/**
	 * The hosting activity, captured in onCreateView; gotoEpay and the chat intents need it set.
	 */
	private Context mContext;
	private ArrayList<View> pageViews;
	PublicThirdAcountManager ptam;
	/**
	 * Button views whose ids onClick compares against the clicked view's id; they come from a
	 * separate inflation of the button layouts.
	 */
	private TextView m_func_icbc_mobile;
	private TextView m_func_icbc_mall;
	private TextView m_func_icbc_epay;
	private TextView m_func_icbc_message;
	private TextView m_func_query_branch;
	private LinearLayout m_ll_icbc_mobile;
	private LinearLayout m_ll_icbc_mall;
	private LinearLayout m_ll_icbc_epay;
	private LinearLayout m_ll_icbc_message;
	private LinearLayout m_ll_query_branch;
	private View.OnClickListener onClickListener ;
	private ViewGroup group;
	
	private TextView mwallet_scan;
    private ViewGroup guideGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.digitalwallet_fragment, container, false);
		ptam = IMApp.getInstance().getPublicThirdAcountManager();
		pageViews = new ArrayList<View>();
		// Order matters: the index here, 0 to 4, is the page index that GuidePageChangeListener
		// maps to the button tags 10, 12, 14, 13 and 20.
		pageViews.add(inflater.inflate(R.layout.wallet_icbc_mobile, null));
		pageViews.add(inflater.inflate(R.layout.wallet_icbc_mall, null));
		pageViews.add(inflater.inflate(R.layout.wallet_icbc_epay, null));
		pageViews.add(inflater.inflate(R.layout.wallet_icbc_message, null));
		pageViews.add(inflater.inflate(R.layout.wallet_query_branch, null));
		mContext = WalletFrameFragment.this.getActivity();
		onClickListener = this;
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.guidePages);
		mwallet_scan = (TextView) view.findViewById(R.id.wallet_scan);
		// The fragment itself goes to both adapters as the click listener, so clicks reach onClick
		// below.
		adapter = new GuidePageAdapter(pageViews,mContext,onClickListener);
		
		mbtnViews = new ArrayList<View>();
		mbtnViews.add(inflater.inflate(R.layout.wallet_button01, null));
		mbtnViews.add(inflater.inflate(R.layout.wallet_button02, null));
		
		mbtnViewPager = (ViewPager) view.findViewById(R.id.buttonPages);
		adapter2 = new GuidePageAdapter2(mbtnViews,mContext,onClickListener);
		
		// One 20x20 dot per button page with 10-pixel side margins; the LinearLayout params set
		// later replace the plain ViewGroup params set first.
		imageViews = new ImageView[mbtnViews.size()];
		for (int i=0; i<mbtnViews.size();i++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);	
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				//让第一个页面的小焦点正常显示
				imageViews[i].setBackgroundResource(R.drawable.wallet_page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.wallet_page_indicator);
			}
			//将一个焦点点加入到容器
			group.addView(imageViews[i]);
		}
		
		// These layouts are inflated again on their own, separate from the views in pageViews;
		// onClick only reads their ids to recognise clicks on content pages.
		m_ll_icbc_mobile =  (LinearLayout) inflater.inflate(R.layout.wallet_icbc_mobile, null).findViewById(R.id.ll_icbc_mobile);
		m_ll_icbc_mall   =  (LinearLayout) inflater.inflate(R.layout.wallet_icbc_mall, null).findViewById(R.id.ll_icbc_mall);
		m_ll_icbc_message =  (LinearLayout) inflater.inflate(R.layout.wallet_icbc_message, null).findViewById(R.id.ll_icbc_message);
		m_ll_icbc_epay    =  (LinearLayout) inflater.inflate(R.layout.wallet_icbc_epay, null).findViewById(R.id.ll_icbc_epay);
		m_ll_query_branch =  (LinearLayout) inflater.inflate(R.layout.wallet_query_branch, null).findViewById(R.id.ll_query_branch_view);
		
		// Inflated without attaching and never added to the screen, so only the ids of these
		// TextViews are used.
		View btnview01 = inflater.inflate(R.layout.wallet_button01, container, false);
		
		m_func_icbc_mobile   = (TextView) btnview01.findViewById(R.id.func_icbc_mobile);
		m_func_icbc_mall     = (TextView) btnview01.findViewById(R.id.func_icbc_mall);
		m_func_icbc_message    = (TextView) btnview01.findViewById(R.id.func_icbc_message);
		m_func_icbc_epay       = (TextView) btnview01.findViewById(R.id.func_icbc_epay);
		
		
		View btnview02 = inflater.inflate(R.layout.wallet_button02, container, false);	
		m_func_query_branch      = (TextView) btnview02.findViewById(R.id.func_query_branch);
		
		//扫码
		mwallet_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewCaptureActivity.class);
				startActivity(intent);
			}
		});
        //为显示内容的ViewPager添加监听，当页面滑动时，改变切换图片
		viewPager.setAdapter(adapter);
		// Flag "2" drives the icon highlighting, and "tool" keeps the button pager on the page
		// that holds the selected feature's button.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener("2","tool"));
		//为按钮ViewPager添加监听，当页面滑动时，切换分页点图片
		mbtnViewPager.setAdapter(adapter2);
		// Flag "1" only restyles the dots; with an empty tool flag this listener never moves
		// another pager.
		mbtnViewPager.setOnPageChangeListener(new GuidePageChangeListener("1",""));
		
		
		return view;
	}
	
	
	
	/**
	 * One listener class serves both pagers: mflag picks what a selection restyles ("1" the dots,
	 * "2" the button icons) and a toolFlag of "tool" also moves the button pager.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		String mflag;
		String toolFlag;


		public GuidePageChangeListener(String flag,String tFlag) {
			super();
			this.mflag = flag;
			this.toolFlag = tFlag;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * For example, selecting content page 4 sets the query-branch icon (tag 20) to its _move
		 * drawable, resets the other four icons, stores 4 in mWalletPhotoFlag and, since 4 > 3,
		 * moves the button pager to page 1.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if("1".equals(mflag)){
				// The selected dot is set focused on every pass and each other index is reset, so
				// exactly one dot ends focused.
				for (int i = 0; i < imageViews.length; i++) {		
						//将当前背景图片设为选中状态
					imageViews[arg0].setBackgroundResource(R.drawable.wallet_page_indicator_focused);
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.drawable.wallet_page_indicator);
					}
				}
			} else if("2".equals(mflag)){
				
				// Icons are found by tag among the button pager's current child views; a page the
				// pager has not created yet yields null and that icon is skipped.
				TextView func_icbc_mobile = (TextView) mbtnViewPager.findViewWithTag("10");	
				if (null != func_icbc_mobile) {
					if(0 == arg0)
						func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile_move, 0, 0);
					else
						func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile, 0, 0);
				}
				
				TextView func_icbc_mall = (TextView) mbtnViewPager.findViewWithTag("12");	
				if (null != func_icbc_mall) {
					if(1 == arg0)
						func_icbc_mall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mall_move, 0, 0);
					else
						func_icbc_mall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mall, 0, 0);
				}
				
				TextView func_icbc_epay = (TextView) mbtnViewPager.findViewWithTag("14");	
				if (null != func_icbc_epay) {
					if(2 == arg0)
						func_icbc_epay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_epay_move, 0, 0);
					else
						func_icbc_epay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_epay, 0, 0);
				}
				
				TextView func_icbc_message = (TextView) mbtnViewPager.findViewWithTag("13");	
				if (null != func_icbc_message) {
					if(3 == arg0)
						func_icbc_message.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_message_move, 0, 0);
					else
						func_icbc_message.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.func_icbc_message, 0, 0);
				}
				
				TextView func_query_branch = (TextView) mbtnViewPager.findViewWithTag("20");	
				if (null != func_query_branch) {
					if(4 == arg0)
						func_query_branch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_query_branch_move, 0, 0);
					else
						func_query_branch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.func_query_branch, 0, 0);
				}
				
				// Keeps the selected content page index on the application instance for code
				// outside this fragment.
				IMApp.getInstance().mWalletPhotoFlag = arg0;
				
			} 
			if("tool".equals(toolFlag)){
				// Content pages 0 to 3 have their buttons on button page 0; any higher index maps
				// to button page 1.
				if(arg0>3){
					mbtnViewPager.setCurrentItem((1));
				}else{
					mbtnViewPager.setCurrentItem((0));
				}
			}
		}

	}

	/**
	 * Ids are tested in order and the first match wins, so the button branches are checked before
	 * the content-page branches; a click before onCreateView has set the fields cannot be handled.
	 */
	@Override
	public void onClick(View arg0) {
		
		int id = arg0.getId();		
		if(m_func_icbc_mobile.getId() == id) {
			
			// The action runs only when the tagged view is present in the button pager at that
			// moment.
			TextView func_icbc_mobile = (TextView) mbtnViewPager.findViewWithTag("10");
			if (null != func_icbc_mobile) {
				ICBCLaunchAppServices.launchFullVersionApp(getActivity());					
			}
		} else if (m_func_icbc_mall.getId() == id) {
			TextView func_icbc_mall = (TextView) mbtnViewPager.findViewWithTag("12");
			if (null != func_icbc_mall) {
				ICBCLaunchAppServices.launchICBCEmallApp(getActivity());					
			}
		} else if (m_func_icbc_message.getId() == id) {
			TextView func_icbc_message = (TextView) mbtnViewPager.findViewWithTag("13");
			if (null != func_icbc_message) {
				// The application flag is set before the chat activity starts with the fixed
				// session id passed as the chat_session_id extra.
				IMApp.getInstance().mWalletMessageFlag = true;
				Intent intent = new Intent(mContext,
						PublicChatActivity.class);
		
				intent.putExtra("chat_session_id",
						90000002L);
				startActivity(intent);
			}				
		}else if(m_func_icbc_epay.getId() == id){
			gotoEpay();
		}else if(m_func_query_branch.getId() == id){
		
			gotoQueryBranch();
		} else if (m_ll_icbc_mobile.getId() == id) {
			LinearLayout ll_icbc_mobile = (LinearLayout) viewPager.findViewWithTag("30");
			if (null != ll_icbc_mobile) {
				ICBCLaunchAppServices.launchFullVersionApp(getActivity());					
			}
		} else if (m_ll_icbc_mall.getId() == id) {
			LinearLayout ll_icbc_mall = (LinearLayout) viewPager.findViewWithTag("32");
			if (null != ll_icbc_mall) {
				ICBCLaunchAppServices.launchICBCEmallApp(getActivity());					
			}
		} else if (m_ll_icbc_message.getId() == id) {
			LinearLayout ll_icbc_message = (LinearLayout) viewPager.findViewWithTag("33");
			if (null != ll_icbc_message) {
				IMApp.getInstance().mWalletMessageFlag = true;
				Intent intent = new Intent(mContext,
						PublicChatActivity.class);
				intent.putExtra("chat_session_id",
						90000002L);
				startActivity(intent);
			}
		}else if(m_ll_icbc_epay.getId() == id){
			gotoEpay();
		}else if(m_ll_query_branch.getId() == id){
		
			gotoQueryBranch();
		}
		
	}
	
	/**
	 * Resolves the e-pay address through Constants.serverUrl and opens it in WebViewActivity using
	 * the captured activity context.
	 */
	private void gotoEpay() {
		
		String url = Constants.serverUrl(Constants.WAP_EPAY_URL);
		Intent intent = new Intent(mContext,WebViewActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		
	}
	
	/**
	 * With the com.icbc package installed the branch-search deep link is sent straight away;
	 * without it the same link is sent only after the WAPAndroidUrl system parameter has been
	 * stored.
	 */
	private void gotoQueryBranch() {
		
	if(ICBCUtil.isApkInstall("com.icbc")) {
			
			ICBCLaunchAppServices.InjectWapApp(getActivity(),
					"com.icbc.androidclient://startType=PORTALINJECT&menuId=branchsearch");
		} else {

			// An empty parameter means the parameter download has not finished, so a toast asks
			// the user to check the network and nothing is launched.
			if (StringUtil.isEmpty(SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "WAPAndroidUrl"))) {
				Toast.makeText(getActivity(), "参数下载未完成，请检查您的网络..", 400).show();
			} else {
				ICBCLaunchAppServices.InjectWapApp(getActivity(),
						"com.icbc.androidclient://startType=PORTALINJECT&menuId=branchsearch");
			}	
		}
	}
	
}
