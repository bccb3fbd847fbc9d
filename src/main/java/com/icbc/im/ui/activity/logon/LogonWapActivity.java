/*
 * Hosts a WebView that opens a mobile-banking WAP function only after a two-step server handshake.
 * onCreate reads the intent extras for either the "EMall" channel or a menu function, sets up the
 * WebView and its JavaScript bridges, then calls getSecureDataIM. That reply leads to the login
 * window, a gesture check, an error dialog, or onLogonUniAuthOK, which posts the encrypted data to
 * ForwardUrl and on success loads the page through onGetUrlOK or a forward target. Session values
 * live in static fields shared by every instance, and clearCacheData resets them on each failure
 * path. Page links and script calls are rebuilt into actionUrl and replayed through
 * webViewSendRequest.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.JsonSyntaxException;
import com.icbc.activity.web.ICBCWebChromeClient;
import com.icbc.activity.web.NativeWebViewCommonProxy;
import com.icbc.activity.web.NativeWebViewDatePickerProxy;
import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.gesturelock.GestureLoginTwiceActivity;
import com.icbc.im.ui.activity.share.WeChatShare;
import com.icbc.im.ui.activity.share.WeiboShare;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCEncryptUtil;
import com.icbc.im.utils.ICBCLogUtil;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MapValueList;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogonWapActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the gesture screen started by checkGesturePass; onActivityResult matches on
	 * it.
	 */
	public static final int REQUEST_CODE_CHECK_GEUSTURE=1;
	/**
	 * These static fields outlive any one activity and are shared by every instance. onGetUrlOK
	 * and the handshake callbacks write them, and clearCacheData resets all of them together.
	 */
	public static String dse_sessionId = "";
	public static String wapAppServerid = "";
	public static String ForwardUrl = "";
	public static String FuncUrlIpPort = "";
	public static String tmpCisNo="";
	public static String wapICBCUserID="";
	public static String custRealName="";
	/**
	 * When true, getSecureDataIM sends tmpCisNo and an empty Sessionid instead of the stored
	 * session. The shown code only ever sets it to false.
	 */
	public static  boolean haveLogonFlag=false;
	
	/**
	 * Parsed from the server's WapSessionLevel. It is sent only when above 0, and a change from 1
	 * to 2 makes the weak session get signed off.
	 */
	public static int  CurrSessionLevel = 0;//0：无
	
	/**
	 * clearCacheData puts it back to 0, so after any failure the next handshake reports no gesture
	 * verification.
	 */
	public static int gestureLogonFlag=0;//手势密码验证通过后置为1，随请求发送给服务端
    /**
     * Reply map of the forward request, kept in a field so the UI-thread runnable in onGetUrlOK
     * can read it.
     */
    private HashMap mWapCheckHashData;
    
	private LinearLayout mLoadingIndicator;
    private WebView mWapBrowser;
    private GridView mShareGridView;
    private Animation animationOut;
    private Animation animationIn;
    private WeiboShare mWeiboShare;
    private WeChatShare mWeChatShare;
    /**
     * Last URL loaded or navigated to. Refresh, collect and every share action use it, and refresh
     * and collect do nothing while it is null or blank.
     */
    private String mUrl;
    private String mCurrentFunction = null;
    /**
     * collect replaces a null title with a default before saving the link.
     */
    public String mTitleStr="";
    /**
     * Set true only when the forward config's share flag is "1". It gates both the collect button
     * and the share grid.
     */
    private boolean canShareFlag = false;
    
    
    
    /**
     * Function numbers that get special handling: FuncNo "01", ChannelId "30321", and a direct
     * load of the forward target instead of the server-built WAP URL. The double-brace form
     * creates an anonymous HashMap subclass.
     */
    private final HashMap<String, Boolean> mFuncNoMap= new HashMap<String, Boolean>(){
		{
            put("13", true);
        }
    };

    /**
     * Taken from the "funcNo" extra and may be null; HashMap accepts a null key, so
     * containsKey(null) just returns false.
     */
    private String mFuncNo = "";
    private String menuId = "";
    //funcNo 为 180101 时使用的产品参数
    private String mProductName, mProductID, mManagerID;
    /**
     * Only the exact value "N" skips the credential check. Any other value, null included,
     * requires a credential.
     */
    private String isCredential = "";
    /**
     * Looked up by mFuncNo in getSecureDataIM. A null result aborts the handshake with a dialog.
     */
    private ForwardConfig forwardConfig = null; 

    /**
     * Created lazily by showProgressBar. hideAllProgressBar dismisses it and sets it to null, so
     * the next show builds a fresh dialog.
     */
    protected Dialog progressBar = null;
    
    /**
     * Holds the "CASTGC=..." cookie segment found in initData. An empty value means no ticket, and
     * the login window is shown instead of sending a request.
     */
    private String EMall_TGC = "";
    private String EMall_ChannelFlag = "";
    private String EMall_Func = "";
    private String EMall_Url = "";
    private String EMall_FunCode = "";
    private String EMall_FunNo = "";
    private String EMall_HomePageKW = "";
    private String EMall_PhoneLoginKW = "";
    private String EMall_ErrorPageKW = "";
    private String EMall_CookieKW = "";
    
    /**
     * Request target rebuilt by shouldOverrideUrlLoading or RequestService.execute and consumed by
     * webViewSendRequest. It is written from the bridge thread as well as the UI thread.
     */
    private String actionUrl = "";
    
    /**
     * Message codes for the handler. Any other value, including the 0 that Message.obtain leaves
     * in what, reaches the default branch.
     */
    public static final int QRCODE_SCAN = 90;
    public static final int RETURN_BACK = 91;
    public static final int RETURN_TO_TARGET = 92;
    public static final int UKEY_SIGN = 93;
    public static final int QRCODE_INJECT = 94;
    public static final int MAP_NETINFO_DETAIL = 95;
    public static final int MAP_NETINFO_FIRST_QUERY = 951;
	public static final int SHOW_INDICATOR = 97;
	public static final int HIDE_INDICATOR = 96;	
	public static final int WEBVIEWHANDLER_CLEARCACHE = 98;
	public static final int WEBVIEWHANDLER_SETHEADER = 99;
	public static final int PAYMENTPLATFORM_RELOGIN = 89;
	


	
    /**
     * Created during field initialization on the main thread, so messages posted from the
     * JavaScript bridge thread run their WebView work on the UI thread.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	    	switch (msg.what){
		    	case SHOW_INDICATOR://显示加载进度条
		    		showIndicator();
		    		break;
	    		case HIDE_INDICATOR://隐藏加载进度条
		    		hideIndicator();
		    		break;
	    		case WEBVIEWHANDLER_CLEARCACHE:
	    			mWapBrowser.clearCache(true);
	    			break;
	    		case PAYMENTPLATFORM_RELOGIN:
	    			finish();
	    			break;
	    		case QRCODE_SCAN://扫描二维码
	    			break;
	    		case RETURN_BACK:
	    			mWapBrowser.goBack();
	    			break;
	    		case RETURN_TO_TARGET:
	    			break;
	    		case UKEY_SIGN:
	    			break;
			default:
				// Messages from WebViewRequestService.execute carry what 0 and a parameter string
				// in obj, which this cast relies on.
				webViewSendRequest((String)msg.obj);
				break;
	    	}
	    	
			
		}
    };


    public ICBCLoginService loginService;


	/**
	 * A relative actionUrl is prefixed with FuncUrlIpPort; for example, prefix "P" and "/a/b" give
	 * "P/a/b". Any "http" inside the string counts as absolute. An empty parameter string loads
	 * with GET, anything else is sent as a POST body.
	 */
	private void webViewSendRequest(String params){
		if(actionUrl.indexOf("http")<0) {
			actionUrl = FuncUrlIpPort + actionUrl;
		}
		// Strips CR, LF and tab runs, so parameters made only of whitespace still fall back to a
		// plain GET.
		String s = params.replaceAll("[\\r\\n\\t]+","");
		if("".equals(s)){
			mWapBrowser.loadUrl(actionUrl);
		}else{
			mWapBrowser.postUrl(actionUrl, EncodingUtils.getBytes(s,"BASE64"));
		}
	}
	
	

    public String getMenuId() {
		return menuId;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs.
        setContentView(R.layout.webview_activity_layout_wap);
        super.onCreate(savedInstanceState);
        EMall_ChannelFlag = getIntent().getStringExtra("EMall_ChannelFlag");
        // The "EMall" channel takes its function number, target URL and keyword extras from the
        // intent. Every other launch reads menuId, funcNo and isCredential instead.
        if("EMall".equals(EMall_ChannelFlag)){//EMall
        	EMall_Func = getIntent().getStringExtra("EMall_FunNo");
        	EMall_Url = getIntent().getStringExtra("EMall_Url");
        	EMall_FunCode = getIntent().getStringExtra("EMall_HomePageKW");
        	EMall_FunNo = getIntent().getStringExtra("EMall_FunNo");
        	EMall_HomePageKW = getIntent().getStringExtra("EMall_HomePageKW");
        	EMall_PhoneLoginKW = getIntent().getStringExtra("EMall_PhoneLoginKW");
        	EMall_ErrorPageKW = getIntent().getStringExtra("EMall_ErrorPageKW");
        	EMall_CookieKW = getIntent().getStringExtra("EMall_CookieKW");
        }else{
        	menuId = getIntent().getStringExtra("menuId");
        	mFuncNo = getIntent().getStringExtra("funcNo");
        	isCredential = getIntent().getStringExtra("isCredential");
        	// Product extras are read only for function "180101"; onGetUrlOK uses them to rewrite
        	// the WAP URL.
        	if ("180101".equals(mFuncNo)){
            	mProductName = getIntent().getStringExtra("productName");
            	mProductID = getIntent().getStringExtra("productId");
            	mManagerID = getIntent().getStringExtra("in_mgrid");
            }
        }
        // loginService must exist before initData, because initData may post showLoginWindow or
        // start a request whose callbacks call it.
        loginService	= new ICBCLoginService(this);
        initView();
        initData();
        mWeChatShare = new WeChatShare(this);
        mWeiboShare = new WeiboShare(this, mWeiboRequestListener);
    }

    private void initView() {
    	mLoadingIndicator = (LinearLayout) findViewById(R.id.LoadingIndicator);
        mWapBrowser = (WebView) findViewById(R.id.webview);
        // The WebView stays hidden until onGetUrlOK or a forward-target load makes it visible.
        aQuery.id(R.id.webview).gone();
        aQuery.id(R.id.webview_close).clicked(this);
        aQuery.id(R.id.webview_forward).clicked(this);
        aQuery.id(R.id.webview_collect).clicked(this);
        aQuery.id(R.id.webview_refresh).clicked(this);
        mShareGridView = (GridView) findViewById(R.id.webview_sharegrid);
        //init animations
		animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		//init grid view
		int[] names = {R.string.webview_shareweibo,
					   R.string.webview_shareweixin,
					   R.string.webview_sharefriend,
					   R.string.webview_shareinner};
		int[] icons = {R.drawable.webview_923_weibo,
					   R.drawable.webview_923_weixin,
					   R.drawable.webview_923_friend,
					   R.drawable.webview_923_inner};
		GridViewAdapter adapter = new GridViewAdapter(names, icons);
        mShareGridView.setAdapter(adapter);
        mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(position==0){
            		shareToWeibo();
				}else if(position==1){
					shareToWeChat();
				}else if(position==2){
					shareToWeChatFriend();
				}else if(position==3){
					forward();
				}
            }
        });
    }
    
    private void initData() {       
        // The client and download listener are installed before any request, so every later
        // navigation goes through shouldOverrideUrlLoading.
        mWapBrowser.setWebViewClient(webViewClient);
        mWapBrowser.setDownloadListener(ICBCWebViewDownloadListener);
        
        ICBCWebChromeClient mICBCWebChromeClient = new ICBCWebChromeClient(this, handler);
        mWapBrowser.setWebChromeClient(mICBCWebChromeClient);  
      
        mWapBrowser.getSettings().setJavaScriptEnabled(true);
        mWapBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach these objects by the names "RequestService", "Native" and
        // "androidNativeProxy". Renaming any of them breaks the pages that call it.
        WebViewRequestService webViewRequestService = new WebViewRequestService(handler);
   		mWapBrowser.addJavascriptInterface(webViewRequestService, "RequestService");

   		NativeWebViewCommonProxy androidNativeProxy = new NativeWebViewCommonProxy(this, handler);
        mWapBrowser.addJavascriptInterface(androidNativeProxy, "Native");
        
        NativeWebViewDatePickerProxy datePickerNativeProxy = new NativeWebViewDatePickerProxy(thisActivity, mWapBrowser);
        mWapBrowser.addJavascriptInterface(datePickerNativeProxy, "androidNativeProxy");
        
        // 0x000000 has alpha 0, so the WebView background is transparent.
        mWapBrowser.setBackgroundColor(0x000000);
	    WebSettings webSettings = mWapBrowser.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);        
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        String UA = webSettings.getUserAgentString();
        webSettings.setUserAgentString("ICBCAndroidBS "+Constants.IM_APP_SDC_NAME+" 1.0.2 fullversion:1.0.2 "+UA);
        
        // Example: cookies "a=1; CASTGC=T9; b=2" split on ";" give " CASTGC=T9", and substring
        // from the name keeps "CASTGC=T9" without the leading space. If several segments match,
        // the last one wins.
        if ("EMall".equals(EMall_ChannelFlag)){//EMall
        	String cookies = CookieManager.getInstance().getCookie(EMall_CookieKW);
        	if(cookies!=null && cookies.indexOf("CASTGC")!=-1){
	        	String[] tempStr = cookies.split(";");
	        	for(int i=0; i<tempStr.length; i++){
	        		String temp = tempStr[i];
	        		if(temp.indexOf("CASTGC=")!=-1){
	        			EMall_TGC = temp.substring(temp.indexOf("CASTGC="));
	        		}
	        	}
        	}
        	// With no ticket, the login window opens after a 1000 ms delay instead of the
        	// handshake request.
        	if (EMall_TGC == null || "".equals(EMall_TGC)) {//用户未登录
        		handler.postDelayed(new Runnable() {// 重新登录功能模块
							@Override
							public void run() {
								hideAllProgressBar();
								aQuery.id(R.id.wap_linkpage_title).gone();
								// 用户登录窗口
								loginService.showLoginWindow();
							}
						}, 1000);
            }else{
                getSecureDataIM();
            }
        }else{
        	getSecureDataIM();
        }
    }
    
    /**
     * Shows a dialog whose text is clickable at characters 10 to 12, the two characters meaning
     * "here", which launch the full client. Changing the text means moving these indices, and
     * closing the dialog finishes the activity.
     */
    public void showErrorHint() {
		if (thisActivity != null && !thisActivity.isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					View myView = LayoutInflater.from(thisActivity).inflate(R.layout.logon_ebank_no_mobile_hint,null);
					TextView mTextView=(TextView)myView.findViewById(R.id.ev_no_mobile_hint);
					SpannableString msp = new SpannableString("尊敬的客户，请您点击这里进入我行手机银行完成服务升级后再使用示例融e联");
					mTextView.setMovementMethod(LinkMovementMethod.getInstance());
					msp.setSpan(new MyURLSpan(thisActivity), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new ForegroundColorSpan(Color.YELLOW), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextView.setText(msp);
					if(thisActivity != null && !thisActivity.isFinishing()){
						AlertDialog.Builder MessageDialog = new AlertDialog.Builder(thisActivity);
						MessageDialog.setIcon(R.drawable.qr_logo);
						MessageDialog.setTitle("提示");
						MessageDialog.setView(myView);
						MessageDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								finish();
							}
						});
						AlertDialog MessageDialog2 = MessageDialog.create();
						MessageDialog2.show();
					}
				}
			});
		}
	}
    
	/** 调用后台业务模块发送服务请求 */
	public void getSecureDataIM() {
		// Builds the I0004 handshake request from the static session state and sends it
		// asynchronously. The success callback routes on NeedLogInFlag, CheckCredResult and
		// ForwardFlag and stores ForwardUrl and FuncUrlIpPort before calling onLogonUniAuthOK.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0004");
		params.put("IMUserid", new Long(IMApp.getInstance().getSystemSetting().mAccountID).toString());
		
		if ("N".equals(isCredential)) {// 功能是否验证授权码
			params.put("CheckCredFlag", "0");
		} else {
			params.put("CheckCredFlag", "1");
			// Without a credential, no request is sent. The user gets an error dialog whose button
			// finishes the activity.
			if(IMApp.getInstance().getCinClientManager().getCredential() == null){
				if (thisActivity != null && !thisActivity.isFinishing()) {	
					hideAllProgressBar();
					runOnUiThread(new Runnable() {					
						@Override
						public void run() {					
							if (thisActivity != null && !thisActivity.isFinishing()) {
								AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "与系统连接异常。");
								MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
									}
								});
								MessageDialog2.show();
							}
						}
					});}
				
				return;
			}
			
			// The credential bytes are sent as a hex string.
			params.put("Credential", LocalStringUtils.toHex(IMApp.getInstance().getCinClientManager().getCredential()));
		}
		
		// 链接的业务服务配置
		forwardConfig = IMApp.getInstance().getPublicThirdAcountManager().getForwardConfig(mFuncNo);
		// A missing menu configuration ends the flow here. This guarantees that forwardConfig is
		// non-null for the ChannelId and ForwardType reads further down.
		if (forwardConfig == null) {
			if (thisActivity != null && !thisActivity.isFinishing()) {
				hideAllProgressBar();
				runOnUiThread(new Runnable() {					
						@Override
						public void run() {					
							if (thisActivity != null && !thisActivity.isFinishing()) {
								AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity,"菜单参数获取失败");
								MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,int arg1) {
										finish();
									}
								});
								MessageDialog2.show();
							}
						}
					}
				);
			}
			return;
		}else{
			String sShareFlag = forwardConfig.getsShareFlag();
			if("1".equals(sShareFlag)){
				canShareFlag = true;
			}
		}
		// Special functions report FuncNo "01", "EMall" reports its own function number, and
		// everything else passes mFuncNo as is.
		if (mFuncNoMap.containsKey(mFuncNo)) {
			params.put("FuncNo", "01");
			forwardConfig = IMApp.getInstance().getPublicThirdAcountManager().getForwardConfig(mFuncNo);
		} else if ("EMall".equals(EMall_ChannelFlag)){//EMall
			params.put("FuncNo", EMall_FunNo);
		}else{
			params.put("FuncNo", mFuncNo);
		}
		// Once logged on, the customer number replaces the session. Otherwise "EMall" sends its
		// ticket segment and other channels send dse_sessionId.
		if ("EMall".equals(EMall_ChannelFlag)){//EMall
			if(haveLogonFlag){
				params.put("Sessionid","");
				params.put("Cisno", tmpCisNo);
			}else{
				params.put("Sessionid",EMall_TGC);
				params.put("Cisno","");
			}
			params.put("Url"	, EMall_Url);
			
		}else{
			if(haveLogonFlag){
				params.put("Sessionid","");
				params.put("Cisno", tmpCisNo);
			}else{
				params.put("Sessionid", dse_sessionId);
				params.put("Cisno", "");
			}
		}    
		
		// The user id comes from the self card unless already logged on or at session level 2. If
		// the self card is null, the key is left out entirely.
		if (!(haveLogonFlag)&&(CurrSessionLevel!=2)) {
			UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
			if(userCard!=null){
				params.put("ICBCUserid", userCard.getIcbc_user_id());
			}
		} else {
			params.put("ICBCUserid", wapICBCUserID);
		}

		params.put("Deviceid", ICBCUtil.getIMDeviceId());
		if (mFuncNoMap.containsKey(mFuncNo)) {
			params.put("ChannelId", "30321");
		} else {
			params.put("ChannelId", forwardConfig.getChannelId());
		}
		
		// Forward type "3" maps to OperType "2"; every other type, null included, maps to "1".
		if("3".equals(forwardConfig.getForwardType())){
			params.put("OperType", "2");
		}else{
			params.put("OperType", "1");
		}
		
		params.put("OSType", "1");
		UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
		if (selfCard != null) {
			params.put("CustType", selfCard.getCustomer_type());
		}
		if (CurrSessionLevel>0){//0：无
			params.put("CurrSessionLevel", Integer.toString(CurrSessionLevel));
		}
		params.put("GestureFlag", Integer.toString(gestureLogonFlag));
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		// The progress dialog stays up until a callback branch hides it. The gesture branch leaves
		// it showing while the gesture screen is open.
		showProgressBar(getString(R.string.prompt_please_wait));
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			public void onCallBack(HttpRespEntity result) {
				// For "EMall", the reply's encrypted data goes to one of two mall endpoints,
				// chosen by haveLogonFlag.
				if("EMall".equals(EMall_ChannelFlag)){//EMall
					if(haveLogonFlag){
						gotoEmallAndCreateTGC(result);
					}else{
						gotoEmallAndWithTGC(result);
					}
				}else{
				String sNeedLogInFlag = result.getStringValue("NeedLogInFlag");
				// NeedLogInFlag "1" opens the login window after 1 s, and "2" asks for the gesture
				// password. Any other value, null included, goes on to the credential and forward
				// checks.
				if ("1".equals(sNeedLogInFlag)) {
					// 重新登录功能模块
					handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									aQuery.id(R.id.wap_linkpage_title).gone();
									hideAllProgressBar();
									// 用户登录窗口
									loginService.showLoginWindow();
								}
							}, 1000);
				} else if ("2".equals(sNeedLogInFlag)) {   //需要进行手势密码验证
					checkGesturePass();
				} else {
					IMLog.i("logon ret received");
					String CheckCredResult = result.getStringValue("CheckCredResult");
					if (!"1".equals(CheckCredResult)) {
						hideAllProgressBar();
						clearCacheData();
						if (thisActivity != null && !thisActivity.isFinishing()) {
							AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "鉴权失败");
							MessageDialog2.setButton(Dialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,int arg1) {
									finish();
								}
							});
							MessageDialog2.show();
						}
					} else {
						String ForwardFlag = result.getStringValue("ForwardFlag");
						if (!"1".equals(ForwardFlag)) {
							clearCacheData();
							hideAllProgressBar();
							if (thisActivity != null && !thisActivity.isFinishing()) {
								AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "您的权限不足！");
								MessageDialog2.setButton(Dialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,int arg1) {
										finish();
									}
								});
								MessageDialog2.show();
							}
						} else {
							// Stored statically for later use: onLogonUniAuthOK posts to
							// ForwardUrl, and onGetUrlOK and webViewSendRequest prefix with
							// FuncUrlIpPort.
							ForwardUrl = result.getStringValue("ForwardUrl");
							FuncUrlIpPort = result.getStringValue("FuncUrlIpPort");
							// An empty WapSessionLevel keeps the old level and an unparsable one
							// resets it to 0. Example: old level 1 and reply "2" trigger a
							// sign-off of the level-1 session.
							int oldCurrSessionLevel = CurrSessionLevel;
							try{	
								if (!TextUtils.isEmpty(result.getStringValue("WapSessionLevel"))){					
									CurrSessionLevel = Integer.parseInt(result.getStringValue("WapSessionLevel"));
								}
							}catch(Exception e){
								CurrSessionLevel = 0;
							}

							if(CurrSessionLevel==2){
								if(oldCurrSessionLevel==1){
									// dse_sessionId still names the weak session here, because
									// onGetUrlOK has not replaced it yet.
									clearWapWeakSession(dse_sessionId,wapAppServerid);
								}
							}
							// Only JsonSyntaxException is caught; any other runtime exception from
							// the forward step propagates.
							try {
								onLogonUniAuthOK(result);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					}
				}
				}
			}
		}, new AsyncFailedCallBack() {
			// Transport failure drops the logged-on state and all cached session values before the
			// error dialog finishes the activity.
			public void onCallBack(HttpRespEntity result) {
				haveLogonFlag=false;
				hideAllProgressBar();
				clearCacheData();
				if (thisActivity != null && !thisActivity.isFinishing()) {
					AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "手机银行统一认证异常！");
					MessageDialog2.setButton(Dialog.BUTTON_POSITIVE, "确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,int arg1) {
									finish();
								}
							});
					MessageDialog2.show();
				}
			}
		});
	}
    
	
    @Override
   	protected void leftTopReturn() {
    	// Hides the dialog first so it does not outlive the finished activity.
    	hideAllProgressBar();
		this.finish();
    }
    
    //鉴权成功，加载WAP地址
  	public void onGetUrlOK(HashMap data){
  		// Stored before posting, because the runnable reads the map later on the UI thread. The
  		// session id comes from "parameter" and the server id from "opdata".
  		mWapCheckHashData = data;
  		if (thisActivity != null && !thisActivity.isFinishing()) {
  			runOnUiThread(new Runnable() {
  				public void run() {
  					loginService.hideLoginWindow(true);
  					HashMap opdata = (HashMap) mWapCheckHashData.get("opdata");
  					dse_sessionId = (String) ((HashMap) mWapCheckHashData.get("parameter")).get("dse_sessionId");
  					wapAppServerid = (String) opdata.get("serverId");
  					// Parts are joined with "&", so FuncUrl is expected to carry a query string
  					// already.
  					String url = FuncUrlIpPort + opdata.get("FuncUrl") + "&dse_sessionId=" + dse_sessionId + "&wapAppServerid=" + wapAppServerid;
  					// Example for "180101" with a product id: "pageMark=0" becomes "pageMark=21",
  					// and product id, search key, short name and sale code are appended.
  					if ("180101".equals(mFuncNo)&& !TextUtils.isEmpty(mProductID)) {
  						url = url.replace("pageMark=0", "pageMark=21")+ "&productIdtmp=" + mProductID + "&searchKey=" + mProductID+ "&productShName=" + mProductName + "&zr_salecode=" + mManagerID;
  					}
  					aQuery.id(R.id.wap_linkpage_title).visible();
  					aQuery.id(R.id.webview).visible();
  					mWapBrowser.loadUrl(url);
  					mUrl = url;
  					hideAllProgressBar();
  				}
  			});
  		}
  	}
  		
  	@Override
    protected void onDestroy() {
  		super.onDestroy();
		// Dismisses a still-showing progress dialog when the activity is destroyed.
		hideAllProgressBar();
    }

  	//鉴权失败
  	public void onGetUrlFailed(HashMap data){
  		
  		// Null data is ignored. Code "1000" (case-insensitive) shows a toast and reopens the login
  		// window after 500 ms; any other code clears state and shows the code in a dialog that
  		// finishes the activity.
  		if(data!=null){
  			String sTranErrCode = (String) data.get("tranErrCode");
  			if("1000".equalsIgnoreCase(sTranErrCode)){
  				ToastUtils.showShortToast(this, "你的登录已过期，请重新登录，谢谢！");
  				handler.postDelayed(new Runnable() {
  					@Override
  					public void run() {
  						hideAllProgressBar();
  						// 用户登录窗口
  						loginService.showLoginWindow();
  					}
  				}, 500);
  			}else{
  				clearCacheData();
  				if(thisActivity != null && !thisActivity.isFinishing()){
  					AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity,"连接手机银行失败，错误码是："+sTranErrCode);
  						MessageDialog.setButton(Dialog.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface arg0, int arg1) {
  							finish();
  						}
  					});
  					MessageDialog.show();
  				}
  			}
  		}
  	}
     
    //鉴权成功，去后台获得登录的sessionid
	public void onLogonUniAuthOK(HttpRespEntity data) {
		// Posts the handshake's encTranData and its merSignMsg, sent as encSignMsg, together with
		// the current wapAppServerid to ForwardUrl. Null data sends nothing.
		if(data != null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("netType", "23_1");
			params.put("token", "F-MIMS");
			params.put("inUdid", ICBCUtil.getDeviceId());
			params.put("encTranData", data.getStringValue("encTranData"));
			params.put("encSignMsg", data.getStringValue("merSignMsg"));
			params.put("wapAppServerid", wapAppServerid);
			params.put("RETUAN_PACKAGE_TYPE", "2");
			
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl(ForwardUrl);
			req.setTransactionType(TransactionService.TransactionType.Normal);
			thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
							public void onCallBack(HttpRespEntity result) {
								IMLog.i("logon ret received");
								// iPhoneFlag "8" shows the upgrade hint, and SuccessFlag "1" loads
								// the page. Anything else clears the cached state and restarts the
								// handshake from getSecureDataIM with an empty session.
								HashMap opdata = (HashMap) result.getResultHashMap().get("opdata");
								String iPhoneFlag = (String) opdata.get("iPhoneFlag");
								if ("8".equals(iPhoneFlag)) {
									hideAllProgressBar();
									clearCacheData();
									showErrorHint();
								} else {
									String SuccessFlag = (String) opdata.get("SuccessFlag");
									if ("1".equals(SuccessFlag)) {
										haveLogonFlag=false;
										// Special functions take their session values straight
										// from this reply and load the configured forward target
										// rather than FuncUrl.
										if (mFuncNoMap.containsKey(mFuncNo)) {
										dse_sessionId = (String) ((HashMap) result.getResultHashMap().get("parameter")).get("dse_sessionId");
										wapAppServerid = (String) opdata.get("serverId");
										loginService.hideLoginWindow(true);
										forwardConfig = IMApp.getInstance().getPublicThirdAcountManager().getForwardConfig(mFuncNo);
										String url = forwardConfig.getForwardTarget();
										aQuery.id(R.id.webview).visible();
										mWapBrowser.loadUrl(url);
										mUrl = url;
										hideAllProgressBar();
										} else {
											onGetUrlOK(result.getResultHashMap());
										}
									} else {
										hideAllProgressBar();
										clearCacheData();
										getSecureDataIM();
									}
								}
							}
						}, new AsyncFailedCallBack() {
							public void onCallBack(HttpRespEntity result) {
								hideAllProgressBar();
								clearCacheData();
								if (thisActivity != null && !thisActivity.isFinishing()) {
									AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "连接手机银行失败！");
									MessageDialog2.setButton(Dialog.BUTTON_POSITIVE,"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,int arg1) {
													finish();
												}
											});
									MessageDialog2.show();
								}
							}
						});
		}
	}
	
	//清除缓存数据
	public static void clearCacheData(){
		// Resets every static session field. Callers use it on each failure path so that no later
		// instance reuses a stale session or gesture flag.
		dse_sessionId = "";
		wapAppServerid = "";
		ForwardUrl = "";
		FuncUrlIpPort = "";
		tmpCisNo="";
		wapICBCUserID="";
		custRealName="";
		haveLogonFlag=false;
		CurrSessionLevel =0;
		gestureLogonFlag =0;//0：无
		
	}
  	
  	//统一认证错误
	public void logonServiceFailed(HttpRespEntity result){
		// Hides the loading indicator and shows a dialog that cannot be cancelled, so the only way
		// out is the button that finishes the activity.
		clearCacheData();
		if(thisActivity != null && !thisActivity.isFinishing()){
			mLoadingIndicator.setVisibility(View.GONE);
			AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "鉴权失败！");
			MessageDialog2.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			MessageDialog2.setCancelable(false);
			MessageDialog2.show();
		}
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_close:
                finish();
                break;
            case R.id.webview_collect:
            	// Collecting needs sharing permission from the forward config and a non-blank
            	// current URL.
            	if(canShareFlag){
            		if(mUrl != null && !"".equals(mUrl.trim())) {
            			collect();
            		}
            	}else{
            		ToastUtils.toast("该功能不支持收藏");
            	}
                break;
            case R.id.webview_refresh:
                if(mUrl != null && !"".equals(mUrl.trim())) {
                	mWapBrowser.reload();
                }
                break;
            case R.id.webview_forward:
            	if(canShareFlag){
            		// Toggles the share grid and plays the matching slide animation.
            		if(mShareGridView.getVisibility() == View.VISIBLE) {
            			mShareGridView.setVisibility(View.GONE);
            			mShareGridView.startAnimation(animationOut);
            		}else{
            			mShareGridView.setVisibility(View.VISIBLE);
            			mShareGridView.startAnimation(animationIn);
            		}
            	}else{
            		ToastUtils.toast("该功能不支持分享");
            	}
                break;
            default: break;
        }
    }
    
    private void collect(){
		// Saves the current URL and title as a link collection for the signed-in user; getSelfCard
		// must return a card here.
		long fromUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
		PersonalCollectionManager collManager = IMApp.getInstance().getCollectionManager();
		if(mTitleStr == null){
			mTitleStr = "示例银行菜单网页";
		}
		collManager.addLinkCollection(fromUserId, 1, mTitleStr, "\u5bb8\u30e8\ue511\u7f03\u6226\u3009", "", mUrl, "1", "0", "");
		Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
	}
    
    private void clearWapSession() {
    	new Thread(new Runnable() {
			@Override
			public void run() {	
				// 获得配置地址		
				getWapURl();
			}
		})
		;
    }
    
    private void getWapURl() {
		// Fetches every THIRDPARTYSETTING record and keeps the WAPFUNCURL and
		// ANDROIDWAPSIGNSERVLET values. The large PageSize returns all records in one page.
		HashMap params = new HashMap();
		params.put("Channel", 		"IM");
		params.put("fCode", 		"I0006");
		params.put("parabcode", 	"THIRDPARTYSETTING");
		params.put("Page",			"1");
		params.put("PageSize",		"999999");
		params.put("RETUAN_PACKAGE_TYPE", 	"1");
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		
    	BackThreadHttpServices asyncHttpTask= new BackThreadHttpServices(req,null,new AsyncSuccessCallBack() {
				public void onCallBack(HttpRespEntity result) {
					String retJsonString;
					try {
						retJsonString = result.getStringValue("RETUAN_JSON_STRING");
						JSONArray 	jsonArray = new JSONObject(retJsonString).getJSONObject("PRIVATE").getJSONArray("Record");

						String sIPUrl = "";
						String sUrl = "";
						JSONObject jsonItem;
						String parabcode;
						String paralcode;
						String paravalue;
						for(int i=0; i<jsonArray.length(); i++){
							jsonItem 	= jsonArray.getJSONObject(i);
							parabcode 	= jsonItem.getString("parabcode");
							paralcode 	= jsonItem.getString("paralcode");
							paravalue 	= jsonItem.getString("paravalue");
							if("THIRDPARTYSETTING".equals(parabcode) && "WAPFUNCURL".equals(paralcode)){
								sIPUrl = paravalue;
							}else if("THIRDPARTYSETTING".equals(parabcode) && "ANDROIDWAPSIGNSERVLET".equals(paralcode)){
								sUrl = paravalue;
							}
						}
						// Both values are needed. Example: "H" and "/s/x?op=A" give the target
						// "H/s/x". sUrl must contain "?", because indexOf returning -1 would make
						// substring throw.
						if(!"".equals(sIPUrl) && !"".equals(sUrl)){
							sIPUrl = sIPUrl + sUrl.substring(0, sUrl.indexOf("?"));
							clearWapSessionBegin(sIPUrl, sUrl);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},null);
    	asyncHttpTask.doExcute();
    }

    private void clearWapSessionBegin(String sIPUrl, String sUrl) {
    	// Each query item of sUrl becomes a parameter, so every item must contain "=" for value[1]
    	// to exist. The current session ids are then added before the post.
    	ArrayList<String> list = LocalStringUtils.subURL(sUrl);
    	HashMap 	params = new HashMap();
    	String[] value;
    	for(int i=0; i<list.size(); i++){
    		value = list.get(i).split("=");
        	params.put(value[0], value[1]);
    	}
    	params.put("dse_sessionId", dse_sessionId);
    	params.put("wapAppServerid", wapAppServerid);
    	params.put("RETUAN_PACKAGE_TYPE", 	"2");
    	HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(sIPUrl);
    	BackThreadHttpServices asyncHttpTask= new BackThreadHttpServices(req,null,new AsyncSuccessCallBack(){
    		@Override
			public void onCallBack(HttpRespEntity result) {}
    	},null);
    	asyncHttpTask.doExcute();
	}

    /**
     * Sends the handshake's encrypted data and signature as tranData and merSignMsg to the mall
     * login endpoint; the reply is not used.
     */
    private void gotoEmallAndCreateTGC(HttpRespEntity data){
		HashMap params = new HashMap();
    	params.put("tranData", 	data.getStringValue("encTranData"));
    	params.put("merSignMsg",data.getStringValue("merSignMsg"));
    	params.put("RETUAN_PACKAGE_TYPE", 	"1");
    	HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		String tempURL = "https://mall-login.example/eBankpLogin";
		req.setUrl(tempURL);
		BackThreadHttpServices asyncHttpTask= new BackThreadHttpServices(req,null,new AsyncSuccessCallBack(){
			@Override
			public void onCallBack(HttpRespEntity result) {
			}
		},null);
		asyncHttpTask.doExcute();
	}
    
	/**
	 * Same payload as gotoEmallAndCreateTGC, sent to the ticket validation endpoint instead.
	 */
	private void gotoEmallAndWithTGC(HttpRespEntity data){
		HashMap params = new HashMap();
    	params.put("tranData", 	data.getStringValue("encTranData"));
    	params.put("merSignMsg",data.getStringValue("merSignMsg"));
    	params.put("RETUAN_PACKAGE_TYPE", 	"1");
    	HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		String tempURL = "https://mall-login.example/ticketValidate.ajax";
		req.setUrl(tempURL);
		BackThreadHttpServices asyncHttpTask= new BackThreadHttpServices(req,null,new AsyncSuccessCallBack(){
			@Override
			public void onCallBack(HttpRespEntity result) {
			}
		},null);
		asyncHttpTask.doExcute();
	}
	
	
	private void forwardEmall(){
		
	}
	
	private void checkEmallURL(String url){
		
	}
	
    /**
     * Authorizes first if needed, then shares mUrl straight away. If the app is missing, a tip
     * dialog is shown instead.
     */
    private void shareToWeibo() {
		if(mWeiboShare.isInstalled()) {
    		if(!mWeiboShare.hasAuthed()) {
    			mWeiboShare.auth();
    		}
			mWeiboShare.shareUrl(mUrl);
		} else {
			String tip = this.getString(R.string.webview_weibouninstall_tip);
			unInstallDialog(tip);
		}
	}
    
    private void shareToWeChat() {
		if(mWeChatShare.isInstalled()) {
			// false sends to a WeChat session; shareToWeChatFriend passes true for the timeline.
			mWeChatShare.setTimeline(false);
			mWeChatShare.shareUrl(mUrl, mTitleStr);
		} else {
			String tip = this.getString(R.string.webview_wechatuninstall_tip);
			unInstallDialog(tip);
		}
	}
	
	private void shareToWeChatFriend() {
		if(mWeChatShare.isInstalled()) {
			mWeChatShare.setTimeline(true);
			mWeChatShare.shareUrl(mUrl, mTitleStr);
		} else {
			String tip = this.getString(R.string.webview_wechatuninstall_tip);
			unInstallDialog(tip);
		}
	}
	
	/**
	 * A tip dialog whose only button closes it.
	 */
	private void unInstallDialog(String title) {
		if(thisActivity != null && !thisActivity.isFinishing()){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(title);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1 ) {
					//do nothing
				}
			});
			dialog.show();
		}
	}
	
	private void forward() {
		// Sends the current URL as both link and content, with the title and an empty image URL.
		Intent intent = new Intent(this, ForwardSelectActivity.class);
		intent.putExtra("forward_type", "forward_type_webview");
		intent.putExtra("forward_link_url", mUrl);
		intent.putExtra("forward_link_title", mTitleStr);
		intent.putExtra("forward_link_content", mUrl);
		intent.putExtra("forward_link_imageUrl", "");
		intent.putExtra("is_from_where_flag", "from_chat_session");
		this.startActivity(intent);
	}
    
    /**
     * The content text is used only when the dialog is created, so a later call with new text
     * keeps the old message until hideAllProgressBar clears it.
     */
    protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(thisActivity,null, content, true, true);
				}
				if (thisActivity != null && !thisActivity.isFinishing()) {
					progressBar.show();
					progressBar.setCancelable(true);
				}

			}
		});
	}
    
    protected void hideAllProgressBar() {
		try {
			// Posted to the UI thread, so it is callable from the network callbacks; exceptions
			// from posting are only printed.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
    
    private void hideIndicator() {
		mLoadingIndicator.setVisibility(View.GONE);
	}

	private void showIndicator() {    		
		mLoadingIndicator.setVisibility(View.VISIBLE); 				
	}

    private WebViewClient webViewClient = new WebViewClient(){
    
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Records every requested URL before deciding, so refresh and share follow in-page
        	// navigation.
        	mUrl = url;
            // Links naming the full client's package ask whether to switch apps. Cancelling or
            // backing out finishes this activity, and returning true keeps the WebView from
            // loading the link.
            if (url.indexOf("com.icbc.androidclient") != -1) {
    			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
    			builder.setTitle("示例银行")
    				   .setMessage("对不起哦，示例融e联还在成长，您要使用示例银行手机银行完成此功能吗？")
    				   .setIcon(R.drawable.small_icon)
    				   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					   @Override
    					   public void onClick(DialogInterface dialog, int which) {
    							try {
    								ICBCLaunchAppServices.launchFullVersionAppAndFinishActivity(thisActivity);
    								} catch (Exception e) {
    								}
    						 }
    					 })
    					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    							finish();
    						}
    					});
    			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				public void onCancel(DialogInterface dialog) {
    					finish();
    					dialog.dismiss();
    				}
    			});
    			builder.setCancelable(false);
    			builder.create();
    			builder.show();
    			return true;
            } else if (url.startsWith("mailto:") || url.startsWith("tel:")){
                // 邮件和电话链接不做处理
            } else {
            	// Only a "?" after the first character counts as a query. With a second "?", only
            	// the text between the first two is kept as parameters.
            	if(url.indexOf("?")>0){
            		String[] temp = url.split("\\?", -1) ;
            		actionUrl = temp[0] ;
                    MapValueList<String, String> paramsMap=ICBCEncryptUtil.StringParamsToMapValueList(temp[1]);
                    // NativeFlag is forced to "0" whether or not the page set it, and backAnim is
                    // dropped before the URL is rebuilt.
                    if (paramsMap.containsKey("NativeFlag")) {
   						paramsMap.remove("NativeFlag");
   						paramsMap.put("NativeFlag","0");
   					}else{
   						paramsMap.put("NativeFlag","0");
   					}
                    if (paramsMap.containsKey("backAnim")) {
						paramsMap.remove("backAnim");
					}
            		String params = ICBCEncryptUtil.makeParamsString(paramsMap);
            		actionUrl += "?" + params ;
            	}else{
            		actionUrl = url ;
            	}
            	// Empty parameters make webViewSendRequest load actionUrl with GET through the
            	// common prefix logic.
            	webViewSendRequest("");
            	return true;
            }
            return true;
        }
        
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	// The indicator is hidden only by a HIDE_INDICATOR message on the handler;
        	// onPageFinished leaves it alone.
        	showIndicator();
        }
        
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged; the WebView shows its own error page.
			ICBCLogUtil.log("WebViewErrorCode", errorCode+description);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			ICBCLogUtil.log("WebViewErrorCode", realm);
			// HTTP authentication challenges are refused after logging the realm.
			handler.cancel();
		}    	
    };
    
    //下载触发事件
    private DownloadListener ICBCWebViewDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whatever app handles ACTION_VIEW for the URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent); 			
		}
	};
	
	private WeiboShare.WeiboRequestListener mWeiboRequestListener = new WeiboShare.WeiboRequestListener() {
		@Override
		public void onComplete(String response) {	
			// Shows the raw Weibo response text as a toast; errors print the stack and show a
			// fixed message.
			ToastUtils.toast(response);
		}
		@Override
		public void onWeiboException( WeiboException e ) {
			e.printStackTrace();
			ToastUtils.toast("author fail");
		}
	};
	
	private void checkGesturePass(){
   	 	// The flag tells the gesture screen who opened it; the result comes back in
   	 	// onActivityResult.
   	 	Intent i = new Intent(this, GestureLoginTwiceActivity.class);
		i.putExtra("from_where_flag", "LogonWapActivity") ;//返回的时候重新请求链接改功能模块
		startActivityForResult( i, REQUEST_CODE_CHECK_GEUSTURE );
   }
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, final Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Any result other than OK, such as backing out of the gesture screen, finishes this
		// activity. For an OK result, data is used without a null check.
		if( resultCode != RESULT_OK ) {
			finish();
			return;	
		}
		switch( requestCode ) {
			case REQUEST_CODE_CHECK_GEUSTURE:
				boolean checkResult = data.getBooleanExtra("checkResult", false);
				if(checkResult){//验证通过
					// The flag is set before the handshake is re-sent, so the new request carries
					// GestureFlag "1".
					gestureLogonFlag=1;
					getSecureDataIM();
				}else{
					int operFlag = data.getIntExtra("operCode", -1);
	            	// operCode 1 opens the login window after 1 s; any other code, including the
	            	// default -1, finishes the activity.
	            	if(operFlag == 1){//用户点击忘记手势密码
	            		// 重新登录功能模块
	    				handler.postDelayed(new Runnable() {
	    							@Override
	    							public void run() {
	    								aQuery.id(R.id.wap_linkpage_title).gone();
	    								hideAllProgressBar();
	    								// 用户登录窗口
	    								loginService.showLoginWindow();
	    							}
	    						}, 1000);
	            	}else{
	            		hideAllProgressBar();
	            		finish();
	            	}
				}
				break;
			}
	}
	
	/**
	 * Exposed to page scripts as "RequestService". Its methods run on the WebView's bridge thread,
	 * so page loads go through the handler to reach the UI thread.
	 */
	private class WebViewRequestService{
		Handler handler = null;
		public WebViewRequestService(Handler handler){
			this.handler = handler;
		}
		
		public void execute(final String action,final String params){
    		if(action != null&& params != null){
				// actionUrl is set directly, then the rebuilt parameter string travels in msg.obj
				// to the handler's default branch. A null action or params does nothing.
				actionUrl = action ;
            	MapValueList<String, String> paramsMap=ICBCEncryptUtil.StringParamsToMapValueList(params);
 				if (paramsMap.containsKey("NativeFlag")) {
 					String temp = paramsMap.get("NativeFlag");
 					// A page-supplied NativeFlag of "1" is kept; any other value, or none, becomes
 					// "0".
 					if("1".equals(temp)){
 						paramsMap.remove("NativeFlag");
 						paramsMap.put("NativeFlag","1");
 					}else{
 						paramsMap.put("NativeFlag","0");
 					}
					
				}else{
					paramsMap.put("NativeFlag","0");
				}
 				if (paramsMap.containsKey("backAnim")) {
					paramsMap.remove("backAnim");
				}
 				Message msg = Message.obtain();
 				msg.obj = ICBCEncryptUtil.makeParamsString(paramsMap);
        		handler.sendMessage(msg);
    		}
		}
		
		public void executeToExternal(final String hrefValue,final String finishCurrent){
    		// Opens hrefValue in an external app, and finishes this activity only when
    		// finishCurrent is exactly "true".
    		if(hrefValue != null&& finishCurrent != null){
    			Uri uri = Uri.parse(hrefValue); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent); 
				if("true".equals(finishCurrent)){
					finish();
				}
    		}
		}

	}
	
	/**
	 * Backs the share grid. Each item is a string resource id with an icon at the same index, and
	 * getView inflates a new row on every call instead of reusing convertView.
	 */
	class GridViewAdapter extends BaseAdapter {
		private int[] names;
		private int[] icons;

		public GridViewAdapter(int[] names, int[] icons) {
			this.names = names;
			this.icons = icons;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(thisActivity).inflate(R.layout.webview_grid_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.webview_griditem_icon);
			TextView name = (TextView) view.findViewById(R.id.webview_griditem_name);
			name.setText(names[position]);
			icon.setImageResource(icons[position]);
			return view;
		}
	}
	
	/**
	 * Clickable span used by showErrorHint to launch the full client.
	 */
	private class MyURLSpan extends ClickableSpan{
		 private Context context;
		    MyURLSpan(Context context) {
		        this.context = context;
		    }
		    
		  public void onClick(View widget) {
			  //启动全客户端
			  ICBCLaunchAppServices.launchFullVersionApp(context);
			  
		  }
	}
		
	/**
	 * Signs off a replaced weak session by building the sign-off URL from the
	 * WapClearSessionServlet system parameter and the old ids. Both outcomes are only logged.
	 */
	private void clearWapWeakSession(String weakSessionId, String inWapAppServerid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", "F-MIMS");
		params.put("inUdid", ICBCUtil.getDeviceId());
		params.put("RETUAN_PACKAGE_TYPE", "2");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		String WapClearSessionServlet=SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "WapClearSessionServlet");

		String url = WapClearSessionServlet 
		+"?dse_operationName=AndroidWAPSignOffOp"
		+"&dse_sessionId="+weakSessionId
		+"&wapAppServerid="+inWapAppServerid;

		
		req.setUrl(url);
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			public void onCallBack(HttpRespEntity result) {
				IMLog.d("clearWapWeakSession success:"+result.toString());
			}
		}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity result) {
				IMLog.d("clearWapWeakSession failed:"+result.toString());
			}
		});
	}

}
