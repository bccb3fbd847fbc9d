/*
 * Shows a web page inside the chat app and lets the user forward, share, collect or reload it.
 * onCreate reads the URL and options from the starting Intent, picks one of two layouts by whether
 * isICBC accepts the URL, wires the WebView and buttons in findViews, and then asks
 * CommonUtilityManager whether the URL may be visited. The answer comes back through
 * mViewValidListener: permitVisit loads mUrl with an extra header, and prohibitVisit closes the
 * activity. mViewValidListener must be registered before that check and mWebView must exist before
 * permitVisit runs. Links that leave the accepted hosts go through the same check again, and
 * shares and collects also record statistics when the Intent named a source message.
 */
package com.icbc.chat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.constant.Constants;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.manager.CommonUtilityManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.share.FriendCircleShareActivity;
import com.icbc.im.ui.activity.share.WeChatShare;
import com.icbc.im.ui.activity.share.WeiboShare;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.activity.web.NativeWebViewCommonProxy;
import com.icbc.im.utils.android.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives Weibo share results: onNewIntent hands the returned Intent to the Weibo API, which
 * calls onResponse.
 */
@SuppressLint("DefaultLocale")
public class WebViewActivity extends BaseActivity implements IWeiboHandler.Response{
	public static final String FROM_WEBVIEW_FLAG = "fromwebview" ;
	
	private CommonUtilityManager mCommonUtilityManager ;
	
	private WebView mWebView ;//webview
	private String mUrl ;//url of http page
	private String mTitleStr ;//title of http page
	/**
	 * Set once in onCreate from the starting URL; later navigation never changes it, so the layout
	 * and button set stay fixed for the activity's life.
	 */
	private boolean mICBCFlag = false ;
	/**
	 * Only "1" lets the bank layout's forward and collect buttons work; any other value shows a
	 * toast instead. A missing extra becomes "1" in onCreate.
	 */
	private String mShareFlag = "1";
	
	private GridView mShareGridView ;//share grid
	private Animation animationIn,animationOut ;
	
	//ICBC layout begin
	private Button mCloseBtn ;//close button
	private Button mForwardBtn,mCollectBtn,mRefreshBtn ;
	
	/**
	 * Filled only by getMessageForStatistic; while null, shares and collects record no statistics.
	 */
	private MessageICBCLinkMessage mLinkMsg = null ;
	/**
	 * The "source" extra, -1 when absent, passed unchanged into both statistic calls.
	 */
	private long mSource = -1 ;
	//ICBC layout end
	
	//NO ICBC layout begin
	private LinearLayout mNOICBCMoreView ;//more button
	//NO ICBC layout end
	
	private WeChatShare mWeChatShare ;
	private WeiboShare mWeiboShare ;
	
	private PopupWindow mPopupWindow ;//popup window
	/**
	 * Created lazily by showProgressBar and reused for every later check.
	 */
	protected Dialog progressBar = null;//modal dialog
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCommonUtilityManager = IMApp.getInstance().getCommonUtilityManager();
		// Registered before isProhibitHttpUrl is called, so the check result reaches this
		// activity; onDestroy clears it again.
		mCommonUtilityManager.setViewValidListener(mViewValidListener) ;
		
		Intent preIntent = getIntent();
		mUrl = preIntent.getStringExtra("url");
		
		mShareFlag = preIntent.getStringExtra("shareFlag");
		// Reads the statistic extras before mShareFlag gets its default, and needs no views.
		getMessageForStatistic() ;
		if(mShareFlag == null)
			mShareFlag = "1";
		
		// The layout must be set before findViews, which looks up different view ids for each
		// layout.
		if(isICBC(mUrl)){
			mICBCFlag = true ;
			setContentView(R.layout.webview_activity_layout_icbc);
			
		}else{
			setContentView(R.layout.webview_activity_layout);
		}
		
		super.onCreate(savedInstanceState);	

		findViews();
		
		if(mUrl.indexOf("http")==-1)
			mUrl = "http://" + mUrl ;
		
	    Map<String,String> extraHeaders = new HashMap<String,String>();  
	    extraHeaders.put("HTTP_X_WAP_PROFILE", "icbc");
		mWebView.getSettings().setUseWideViewPort(true);//这个很关键  
		mWebView.getSettings().setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
		
		// Both share helpers exist before any page loads, because onActivityResult and onNewIntent
		// call into mWeiboShare.
		mWeChatShare = new WeChatShare(this) ;
		mWeiboShare = new WeiboShare(this,mWeiboRequestListener) ;
		
		// the page is loaded once the url check reports back through mViewValidListener
		mCommonUtilityManager.isProhibitHttpUrl(mUrl) ;
	}
	

	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Activity 回到前台. 
		
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener so a check result arriving after destruction no longer touches
		// this activity.
		mCommonUtilityManager.setViewValidListener(null) ;
		// Dismisses the popup and the check dialog before the window that holds them goes away.
		hideIndicator() ;
		if (progressBar != null) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	
	@SuppressLint("DefaultLocale") private boolean isICBC(String url) {
		boolean retValue = false ;
		
		if(url!=null){
			// only the scheme and host count, so a word in the path or query makes no page trusted;
			// a page on the server that the icbc.im.server setting puts in the bank's place counts too
			Uri uri = Uri.parse(url.indexOf("://") == -1 ? "http://" + url : url) ;
			// Lowercased so a host such as "WAP.Example.com" still matches the lowercase keywords.
			String tempStr = (uri.getScheme() + "://" + uri.getHost()).toLowerCase() ;
			String server = System.getProperty(Constants.SERVER_PROPERTY) ;
			if(tempStr.indexOf("icbc")!=-1 || tempStr.indexOf("wap")!=-1 || tempStr.indexOf("im") != -1
					|| (server != null && url.startsWith(server + "/"))){
				retValue = true ;
			}
		}
		
		return retValue ;
	}

	
	/**
	 * find views <br>
	 */
	@SuppressLint("SetJavaScriptEnabled") private void findViews() {
		// Shared by every toggle of the share grid and by the back key.
		animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);  
        // Pages can run JavaScript and call the NativeWebViewCommonProxy object under the name
        // "Native".
        webSettings.setJavaScriptEnabled(true);  
		
        String UA = webSettings.getUserAgentString();
        // The user agent becomes Constants.VIEW_FROM_C, then the WebView's default string, then "
        // ICBCAndroidBS".
        webSettings.setUserAgentString(Constants.VIEW_FROM_C+UA+" ICBCAndroidBS");
        
        NativeWebViewCommonProxy androidNativeProxy = new NativeWebViewCommonProxy(this, new Handler());  
        mWebView.addJavascriptInterface(androidNativeProxy, "Native") ;
		mWebView.setWebViewClient(mWebViewClient);  
	    mWebView.setWebChromeClient(mWebChromeClient);
	    
		// The two layouts use different view ids for the share grid, and only the bank layout has
		// the close, forward, collect and refresh buttons.
		if(mICBCFlag){
			mCloseBtn = (Button) findViewById(R.id.webview_close);
			mForwardBtn = (Button) findViewById(R.id.webview_forward);
			mCollectBtn = (Button) findViewById(R.id.webview_collect);
			mRefreshBtn = (Button) findViewById(R.id.webview_refresh);
			mShareGridView = (GridView) findViewById(R.id.webview_sharegrid);
			
			setICBCView() ;
		}else{
			mNOICBCMoreView= (LinearLayout) findViewById(R.id.webview_noicbc_more_wrapper);
			mShareGridView = (GridView) findViewById(R.id.webview_sharegrid_icbc);
			
			setNOICBCView() ;
		}
		
		// The buttons stay disabled until the first onPageFinished calls enableFunction.
		disableFunction() ;
		
		View view =LayoutInflater.from(this).inflate(R.layout.webview_progress_layout, null);
		TextView progressTV = (TextView) view.findViewById(R.id.webview_bottom_tip);
		progressTV.setText("                          ");
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
		// Posting waits until the view is attached, because showAtLocation needs an attached
		// anchor; a failure is only printed.
		view.post(new Runnable() {
			@Override
			public void run() {
				try {
					mPopupWindow.showAtLocation(mWebView, Gravity.CENTER, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	
	/**
	 * mICBCFlag decides which views exist, so the branch only touches views that findViews looked
	 * up.
	 */
	private void disableFunction() {
		if(mICBCFlag){
			mForwardBtn.setEnabled(false);
			mCollectBtn.setEnabled(false);
			mRefreshBtn.setEnabled(false);
		}else{
			mNOICBCMoreView.setEnabled(false);
		}
	}
	
	
	/**
	 * Returns early while finishing, because onPageFinished can still fire then; the null checks
	 * cover a call made before findViews.
	 */
	private void enableFunction() {
		if(isFinishing())
			return;
		
		if(mICBCFlag){
			if(mForwardBtn != null && mCollectBtn != null && mRefreshBtn!=null){
				mForwardBtn.setEnabled(true);
				mCollectBtn.setEnabled(true);
				mRefreshBtn.setEnabled(true);
			}
		}else{
			if(mNOICBCMoreView !=null)
			mNOICBCMoreView.setEnabled(true);
		}
	}
	

	
	/**
	 * Shows the same centered loading popup that findViews posts; a failure is only printed.
	 */
	public void showIndicator(){
		try {
			mPopupWindow.showAtLocation(mWebView, Gravity.CENTER, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void hideIndicator(){
		if(mPopupWindow != null){
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private WebViewClient mWebViewClient = new WebViewClient(){
		// Returning true keeps the WebView from loading the link itself. A link isICBC rejects
		// shows the check dialog and is loaded later by permitVisit; an accepted link containing
		// "com.icbc.androidclient" goes to an external ACTION_VIEW Intent; any other accepted link
		// returns false and loads normally.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Set first because permitVisit loads whatever mUrl holds when the check answers.
			mUrl = url ;
			boolean retValue =true ;
			
			if(!isICBC(mUrl)){
				showProgressBar(getString(R.string.webview_checkurl_tip)) ;
				mCommonUtilityManager.isProhibitHttpUrl(mUrl) ;
			}else{
				if(url.indexOf("com.icbc.androidclient")!=-1){
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WebViewActivity.this, "无法打开该链接", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					retValue = false ;
				}
			}
			
			return retValue ;
		}
		
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// Keeps mUrl on the page being shown, so forwarding, sharing and collecting use the
			// current page.
			mUrl = url ;
			super.onPageStarted(view, url, favicon);
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view ,url);

			// The first finished page removes the loading popup that findViews posted.
			hideIndicator() ;
			
			mUrl= url ;
			enableFunction() ;
			
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The bundled error page then passes through onPageStarted and onPageFinished, so mUrl
			// becomes that asset address.
			mWebView.loadUrl("file:///android_asset/" + "webviewerrorpage.html");
		}
		
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient(){
        
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title is used for forwarding, friend-circle sharing and collecting; it
			// stays null until a title arrives.
			mTitleStr = title ;
		}
    };
    
    
    //share layout setting begin--------------------------------------------------------
    
    private void setICBCView(){
    	mCloseBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finishPage() ;
			}
		});
		
		mForwardBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The share grid toggles open and shut, with the matching slide animation each
				// time.
				if("1".equals(mShareFlag)){
					if(mShareGridView.getVisibility() == View.VISIBLE){
						mShareGridView.setVisibility(View.GONE) ;
						mShareGridView.startAnimation(animationOut);
					}else{
						mShareGridView.setVisibility(View.VISIBLE) ;
						mShareGridView.startAnimation(animationIn);
					}
				}else
					ToastUtils.toast(R.string.webview_noshare_tip);
			}
		});
		
		mCollectBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if("1".equals(mShareFlag)){
					collect() ;
				}else
					ToastUtils.toast(R.string.webview_nocollect_tip);
			}
		});
		
		mRefreshBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		
		// Ids are matched against the first element of each WEBVIEW_SHAREDATA row. Ids 6 and 5 are
		// dropped because this layout has its own collect and refresh buttons, and id 1 is dropped
		// unless the user is on the white list.
		List<Integer> disableList = new ArrayList<Integer>() ;
		disableList.add(6) ;//collect page
    	disableList.add(5) ;//refresh page
    	if (!isWhiteOrRealNameCustomer()){
    		disableList.add(1) ;//to friend circle
    	} 
		int[][] shareData = initShareGrid(disableList) ;
		
        WebViewGridAdapter adapter = new WebViewGridAdapter(shareData, this);  
        mShareGridView.setAdapter(adapter);  
        mShareGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Filtering shifts positions, so the switch reads the clicked cell's Integer tag;
				// a tag with no case does nothing.
				int tag = (Integer) view.getTag() ;
				switch(tag){
				case 0://forward chat
					forward() ;
					break ;
				case 1://to friend circle
					shareToFriend(true) ;
					break ;
				case 2://to wechat
					shareToWeChat() ;
					break ;
				case 3://to wechat timeline
					shareToWeChatFriend() ;
					break ;
				case 4://to weibo
					shareToWeibo() ;
					break ;
				}
			}
        	
        });
        
    }
    
    /**
     * Keeps the rows whose first element is not in the list, in their original order, and reuses
     * the row arrays rather than copying them. For example, rows with ids 0 to 6 and a list of 6,
     * 5 and 1 give rows 0, 2, 3 and 4.
     */
    private int[][] initShareGrid(List<Integer> disableListId){
    	int[][] tempShareData = Constant_ArrayData.WEBVIEW_SHAREDATA ;
		List<int[]> retArrayList = new ArrayList<int[]>() ;
		
		for(int i=0; i<tempShareData.length; i++){
			if(!disableListId.contains(tempShareData[i][0])){
				retArrayList.add(tempShareData[i]) ;
			}
		}
		
		int[][] retShareData = new int[retArrayList.size()][] ;
		for(int i=0; i<retArrayList.size(); i++){
			retShareData[i] = retArrayList.get(i) ;
		}
		
		return retShareData ;
    }
    
    private void setNOICBCView(){
    	// Here mShareFlag is not checked; the "more" view always toggles the grid.
    	mNOICBCMoreView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mShareGridView.getVisibility() == View.VISIBLE){
					mShareGridView.setVisibility(View.GONE) ;
					mShareGridView.startAnimation(animationOut);
				}else{
					mShareGridView.setVisibility(View.VISIBLE) ;
					mShareGridView.startAnimation(animationIn);
				}
			}
		});
    	
    	List<Integer> disableList = new ArrayList<Integer>() ;
    	// Only friend circle is removed, so refresh (5) and collect (6) stay in the grid; this
    	// layout has no buttons for them.
    	disableList.add(1) ;//to friend circle
		int[][] shareData = initShareGrid(disableList) ;
        WebViewGridAdapter adapter = new WebViewGridAdapter(shareData, this);  
        mShareGridView.setAdapter(adapter);  
        mShareGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int tag = (Integer) view.getTag() ;
				switch(tag){
				case 0://forward chat
					forward() ;
					break ;
				case 1://to friend circle
					shareToFriend(true) ;
					break ;
				case 2://to wechat
					shareToWeChat() ;
					break ;
				case 3://to wechat timeline
					shareToWeChatFriend() ;
					break ;
				case 4://to weibo
					shareToWeibo() ;
					break ;
					
				case 5://refresh page
					mWebView.reload();
					break ;
				case 6://collect page
					collect() ;
					break ;
				}
			}
        	
        });
    }
    
    /**
     * True only when the self card's white-list field is exactly "1".
     */
    private boolean isWhiteOrRealNameCustomer() {
    	return "1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list());
	}
    

    //share layout setting end--------------------------------------------------------
    
    private void shareToFriend(boolean isICBC) {
    	// The social block switch set to "1" stops friend-circle sharing; any other value,
    	// including null, allows it.
    	String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
		if ("1".equals(isValid)){
			ToastUtils.showShortToast(this, getString(R.string.webview_nosharefriend_tip));
		} else {
			Intent intent = new Intent(this, FriendCircleShareActivity.class) ;
		    intent.putExtra("content", mTitleStr);
		    intent.putExtra("icbcflag", isICBC);
		    intent.putExtra("url", mUrl);
		    startActivity(intent);
	    }
	}
	
	private void shareToWeibo() {
		// When Weibo is installed, authorization runs only when needed and the share starts right
		// after it. The statistic is recorded as soon as the share is started; its outcome arrives
		// later in onResponse.
		if(mWeiboShare.isInstalled()){
			if(!mWeiboShare.hasAuthed())
				mWeiboShare.auth() ;
			mWeiboShare.shareUrl(mUrl) ;
			
			if(mLinkMsg != null)
				statistic(mLinkMsg, mSource);
		}else{
			String tip = getString(R.string.webview_weibouninstall_tip);
			unInstallDialog(tip) ;
		}
	}
	

	private void shareToWeChat() {
		if(mWeChatShare.isInstalled()){
			String title = getString(R.string.webview_sharewechat_title);
			// false shares to a WeChat chat, while shareToWeChatFriend passes true to share to the
			// timeline.
			mWeChatShare.setTimeline(false) ;
			mWeChatShare.shareUrl(mUrl, title) ;
			
			if(mLinkMsg != null)
				statistic(mLinkMsg, mSource);
		}else{
			String tip = getString(R.string.webview_wechatuninstall_tip);
			unInstallDialog(tip) ;
		}
	}
	
	private void shareToWeChatFriend() {
		if(mWeChatShare.isInstalled()){
			String title = getString(R.string.webview_sharewechat_title);
			mWeChatShare.setTimeline(true) ;
			mWeChatShare.shareUrl(mUrl, title) ;
			
			if(mLinkMsg != null)
				statistic(mLinkMsg, mSource);
		}else{
			String tip = getString(R.string.webview_wechatuninstall_tip);
			unInstallDialog(tip) ;
		}
	}
	
	/**
	 * The dialog's single button only closes it.
	 */
	private void unInstallDialog(String title){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.show();
	}
	

	private void forward() {
		// The page URL is sent as both the link and the content, with an empty image URL.
		Intent intent = new Intent(this, ForwardSelectActivity.class) ;
		intent.putExtra("forward_type", "forward_type_webview") ;
		intent.putExtra("forward_link_url", mUrl) ;
		intent.putExtra("forward_link_title", mTitleStr) ;
		intent.putExtra("forward_link_content", mUrl) ;
		intent.putExtra("forward_link_imageUrl", "") ;
		intent.putExtra("is_from_where_flag","from_chat_session") ;
		startActivity(intent) ;
	}
	
	private void collect() {
		// A missing title is replaced by a fixed default, which also stays in mTitleStr for later
		// shares. The success toast is shown without checking the result of addLinkCollection.
		long fromUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id() ;
		PersonalCollectionManager collManager = IMApp.getInstance().getCollectionManager() ;
		if(mTitleStr == null)
			mTitleStr = "工行菜单网页" ;
		
		collManager.addLinkCollection(fromUserId, 1, 
				mTitleStr, "工行网页", "", mUrl, "1", "0", "");
		Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		
		if(mLinkMsg != null)
			statisticCollect(mLinkMsg, mSource);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share grid, then steps back through the WebView history, and
		// finishes only when no history is left. false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mShareGridView!=null && mShareGridView.getVisibility() == View.VISIBLE){
				mShareGridView.setVisibility(View.GONE) ;
				mShareGridView.startAnimation(animationOut);
			}else{
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finishPage() ;
				}
			}
			
		}
		return false ;
	}

	@Override
	public void leftTopReturn() {
		finishPage() ;
	}
	
	private void finishPage(){
		finish() ;
	}

	/**
	 * 详情页统计
	 * 用户ID(userId)，文章ID(articleId)，栏目ID(columnId)，来源(source)，操作方式(operType),操作结果(operRet),操作耗时(operTime)，所属群ID(groupId),所属好友ID(actId)
	 * @param msg
	 * @param source
	 */
	private void statistic(MessageICBCLinkMessage msg, long source) {
		ContactPublicMessageOperateManager mgr = new ContactPublicMessageOperateManager() ;
		long userId = msg.getMessageFrom() ;
		long actId = msg.getMessageTo();
		msg.getMessageId() ;
		String articleId = msg.getImageTextAttachId() ;
		String columnId = msg.getImageTextAttachNo() ;
		
		long source_ = source ;
		// The two statistic methods differ only in operType: 5 here and 4 in statisticCollect.
		// Both use a fixed groupId of 0.
		long operType = 5 ;//分享
		long operRet = 1 ;//成功
		long operTime = operRet ;
		long groupId = 0 ;
		
		mgr.initContactPublicMessageOperate(userId, articleId, columnId, source_,
				operType, operRet, operTime, groupId, actId) ;
	}
	
	/**
	 * 详情页收藏预统计
	 * 用户ID(userId)，文章ID(articleId)，栏目ID(columnId)，来源(source)，操作方式(operType),操作结果(operRet),操作耗时(operTime)，所属群ID(groupId),所属好友ID(actId)
	 * @param msg
	 * @param source
	 */
	private void statisticCollect(MessageICBCLinkMessage msg, long source) {
		ContactPublicMessageOperateManager mgr = new ContactPublicMessageOperateManager() ;
		long userId = msg.getMessageFrom() ;
		long actId = msg.getMessageTo();
		msg.getMessageId() ;
		String articleId = msg.getImageTextAttachId() ;
		String columnId = msg.getImageTextAttachNo() ;
		
		long source_ = source ;
		long operType = 4 ;//收藏
		long operRet = 1 ;//成功
		long operTime = operRet ;
		long groupId = 0 ;
		
		mgr.initContactPublicMessageOperate(userId, articleId, columnId, source_,
				operType, operRet, operTime, groupId, actId) ;
	}
	
	
	private void getMessageForStatistic() {
		Intent intent = getIntent() ;
		// Needs sessionID, messageID and position from the Intent. The link chosen at position is
		// then given the id and sender of the image-text message that holds it.
		int pos = intent.getIntExtra("position", -1);
		mSource = intent.getLongExtra("source", -1);
		long sessionID = intent.getLongExtra("sessionID", -1);
		byte[] messageID = intent.getByteArrayExtra("messageID");
		if(sessionID != -1){
			SessionManager sessionManager = IMApp.getInstance().getSessionManager();
			SessionBase session = sessionManager.findSessionSingleByUserId(sessionID);
			if(session != null){
				MessageBase message = session.findMessageByMessageId(messageID);
				MessageICBCImageText imageTextMsg = (MessageICBCImageText) message;
				ArrayList<MessageICBCLinkMessage> messageList = imageTextMsg.getImageTextList();
				mLinkMsg = messageList.get(pos);
				mLinkMsg.setMessageId(imageTextMsg.getMessageId());
				mLinkMsg.setMessageFrom(imageTextMsg.getMessageFrom());
			}
		}
		
	}
	
	
	
	//weibo callback begin
	@Override
	public void onResponse(BaseResponse resp) {
		Log.d("webview", "receive response: errCode=" + resp.errCode + ", errMsg=" + resp.errMsg) ;
		
		// Codes 0, 1 and 2 show fixed toasts; any other code shows the SDK's own message.
		switch (resp.errCode) {
            case 0://ok
            	ToastUtils.toast(getString(R.string.webview_shareweibo_succ)) ;
                break;
            case 1://cancel
            	ToastUtils.toast(getString(R.string.webview_shareweibo_cancel)) ;
                break;
            case 2://fail
            	ToastUtils.toast(getString(R.string.webview_shareweibo_fail)) ;
            	break;
            default:
            	Toast.makeText(this, resp.errMsg, Toast.LENGTH_SHORT).show();
            	break;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result so the Weibo helper can finish an authorization begun by
		// auth().
		mWeiboShare.authCallback(requestCode, resultCode, data) ;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its result as a new Intent to this activity.
		mWeiboShare.getWeiboShareAPI().handleWeiboResponse(intent, this);
	}
	
	//weibo callback end
	
	private WeiboShare.WeiboRequestListener mWeiboRequestListener = new WeiboShare.WeiboRequestListener() {
		
		@Override
		public void onComplete(String response) {
			ToastUtils.toast(response);
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace() ;
		}
	};
	
	/**
	 * Runs on the UI thread because the check result may arrive on another thread. The dialog is
	 * built only once, so later shows keep the text from the first call.
	 */
	private void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(WebViewActivity.this, null, content, true, false);
				}
				progressBar.show();
			}
		});
	}
	
	private void hideAllProgressBar() {
		// Skipped while finishing; in that case onDestroy dismisses the dialog.
		if (progressBar != null && this.isFinishing() == false) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.dismiss();
				}
			});
		}
	}
	
	private CommonUtilityManager.ViewValidListener mViewValidListener = new CommonUtilityManager.ViewValidListener() {
		
		@Override
		public void prohibitVisit() {
			hideAllProgressBar() ;
			ToastUtils.toast(R.string.webview_forbitvisit_tip) ;
			// Closes the activity whether the refused URL was the first one or a later link.
			finish() ;
		}
		
		@Override
		public void permitVisit() {
			hideAllProgressBar() ;
			final String CLIENT_REQ_HEADER =  "HTTP_X_WAP_PROFILE";  
		    final String CLIENT_REQ_VALUE =  "icbc";
		    Map<String,String> extraHeaders = new HashMap<String,String>() ;
		    extraHeaders.put(CLIENT_REQ_HEADER,CLIENT_REQ_VALUE);
			// The header goes only on loads that passed the check; links that
			// shouldOverrideUrlLoading returns false for are loaded by the WebView without it.
			mWebView.loadUrl(mUrl,extraHeaders);
		}
	};
	
}
