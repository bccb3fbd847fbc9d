/*
 * Base screen that the app's activities extend, holding shared lifecycle and UI plumbing. On
 * creation it registers with the app-wide data monitor, the activity manager and two broadcast
 * receivers. It also wires the top-left back controls to leftTopReturn. Data monitor callbacks and
 * the resume hook keep the network hint and the title skin current. Subclasses get helpers for the
 * progress dialog, the soft keyboard and running HTTP requests asynchronously through
 * NewAsyncTaskServices.
 */
package com.icbc.im.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncPreCall;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.NewAsyncTaskServices;
import com.icbc.im.ui.viewfactory.BaseTitle;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.CrashReporter;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.pojo.HttpReqEntity;

public class BaseActivity extends FragmentActivity implements DataListener{
	/**
	 * Holds at most one progress dialog at a time; showProgressDialog replaces it and
	 * dismissProgressDialog clears it.
	 */
	protected Dialog mProgressDialog;
	
	public AQuery aQuery;
	protected LinearLayout mTopBackArea;
	Button mTopBackButton;
	public BaseActivity thisActivity;
	private boolean isMobileAgent = false;
	protected BaseTitle mTitle = null;
	LinearLayout mNetWorkHint;
	private final static int SHOW_NETWORK_HINT_COUNT = 15;
	private NewAsyncTaskServices asyncTask;
	
	/**
	 * Registrations made here are undone in onDestroy, so the two methods must stay paired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DataMonitor.getInstance().registerDataListener(this);
		CrashReporter.attachCurrentThreadUncatchExceptionHandler();
		
		registerLongReceiver();
		
	   aQuery = new AQuery(this);
	   thisActivity = this;
	   AppManager.getAppManager().addActivity(this);
		  
	    
		//初始化顶部返回的左右布局按钮项
		mNetWorkHint = (LinearLayout)findViewById(R.id.networkstate_tip);
		// These lookups find views only if a subclass sets its content view before calling
		// super.onCreate; otherwise they return null, and the null checks below skip the click
		// wiring.
		mTopBackArea = (LinearLayout)findViewById(R.id.topleft_back_area);
		mTopBackButton = (Button)findViewById(R.id.btn_back);
		if (mTopBackArea != null) {
			mTopBackArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					leftTopReturn();
				}
			});
		}
		
		if (mTopBackButton != null) {
			mTopBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					leftTopReturn();
				}
			});
		}
	}

	/**
	 * Refreshes the network hint on every resume, in addition to the updates that arrive through
	 * onUpdateData.
	 */
	@Override
	protected void onResume() {
		setTitleHintInfo();
		super.onResume();
		if (IMApp.getInstance().getCinClientManager() != null) {
			IMApp.getInstance().getCinClientManager().startKeepAlive();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (IMApp.getInstance().getCinClientManager() != null) {
			IMApp.getInstance().getCinClientManager().startKeepAlive();
		}
	}
	
	/**
	 * Receivers and the data listener are removed before super.onDestroy. unregisterReceiver
	 * throws if a receiver was never registered, so a subclass overriding registerLongReceiver
	 * must keep unregisterLongReceiver in step.
	 */
	@Override
	protected void onDestroy() {
		unregisterLongReceiver();
		DataMonitor.getInstance().unregisterListener(this);

		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Only the first back event of a press (repeat count 0) reaches backKeyPress, so holding the
	 * key does not finish several times. The method returns false whatever the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			backKeyPress();
		}
		return false;
	}
	
	/**
	 * Finishes the screen and then applies the shared exit animation; subclasses override this to
	 * change back-key handling.
	 */
	public void backKeyPress() {
		thisActivity.finish();
		ICBCAnimationUtils.finishActivityAnim(this);
	}
	
	/**
	 * 收到换肤广播时，重新设置标题栏背景
	 */
	BroadcastReceiver mThemeTopChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTopTitleBackground();//设置标题栏背景
        }
    };
	/**
	 * Both receivers live from onCreate to onDestroy, so they fire even while the activity is
	 * paused.
	 */
	protected void registerLongReceiver() {
		IntentFilter filter = new IntentFilter("com.icbc.im.action.THEME_TOP_CHANGED");
	    registerReceiver(mThemeTopChangeReceiver, filter);
	    
	    IntentFilter backgroundForceLogoutFilter = new IntentFilter("com.icbc.im.action.BACKGROUND_FORCE_LOGOUT");
	    registerReceiver(mBackgroundForceLogoutReceiver, backgroundForceLogoutFilter);
	}
	protected void unregisterLongReceiver() {
		unregisterReceiver(mThemeTopChangeReceiver);
		unregisterReceiver(mBackgroundForceLogoutReceiver);
	}
	
	protected void initStyle() {
		setTopTitleBackground();
	}
	
    protected void setTopTitleBackground() {
		if(IMApp.getInstance().getSettingManager() != null && IMApp.getInstance().getSettingManager().mThemeSetting != null){
			int mTitleStyleIndex = IMApp.getInstance().getSettingManager().mThemeSetting.mTitleStyleIndex;
		}
	}
    /**
     * 返回值，判断是否显示网络连接变化的提示
     */
    public boolean showNetworkState() {
    	return true;
    }
    /**
     * States -1 and 0 show the hint, while 1 and 2 hide it. Any other value leaves the current
     * visibility unchanged, and nothing happens when the layout has no hint view.
     */
    protected void setTitleHintInfo() {
    	if (mNetWorkHint != null) {
	    	switch (IMApp.mNetWorkState.getNetworkState()) {
				case -1:
					mNetWorkHint.setVisibility(View.VISIBLE);
					break;
				case 0: 
					mNetWorkHint.setVisibility(View.VISIBLE);
					break;
				case 1: 
					mNetWorkHint.setVisibility(View.GONE);
					break;
				case 2: 
					mNetWorkHint.setVisibility(View.GONE);
					break;
			}
    	}
    }

    protected void showNetWorkError() {
		
	}
    
    /**
     * Closes this activity when the background force-logout broadcast arrives; every live
     * BaseActivity registers one, so all of them finish.
     */
    BroadcastReceiver mBackgroundForceLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.icbc.im.action.BACKGROUND_FORCE_LOGOUT")) {
            	finish();
            }
		}
    };
    
    /**
     * Only network updates and skin changes are handled; every other data type is ignored.
     */
    @Override
    public void onUpdateData(int dtype, int atype, Object data) {
    	switch (dtype) {
    	case DataMonitor.DATA_TYPE_NETWORK:
			if (atype == DataMonitor.ACT_TYPE_OPERATION_UPDATE) {
				setTitleHintInfo();
			}
			break;
    	case DataMonitor.DATA_TYPE_CHANGE_SKIN:
    		if (mTitle != null) {
    			mTitle.changeSkin();
    		}
    		break;
		}
    }
	
	@Override
	public void onReleaseListener() {

	}

	/**
     * 显示进度条对话框
     * 注隐藏时调用dismissProgressDialog方法
     * @param message  进度条显示文字，可以为Null
     */
    public void showProgressDialog(String message){
    	// Each call builds a new dialog and overwrites the field; a dialog still showing from
    	// an earlier call is dismissed first.
    	dismissProgressDialog();
    	mProgressDialog = DialogFactory.createIndetemineProgressDialog(this, message);
    	mProgressDialog.setCancelable(true);
    	mProgressDialog.show();
	}
    
	/**
	 * 隐藏进度条对话框
	 */
	public void dismissProgressDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * 关闭软键盘
	 * @param edit
	 */
	public void closeSoftKeybroad(EditText edit){
		InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 关闭软键盘
	 * @param binder
	 */
	public void closeSoftKeybroad(IBinder binder){
		InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	protected void leftTopReturn() {
		finish();
	}
	
	/**
	 * Each call creates a new task and overwrites asyncTask. On API level 11 and above (SDK_INT >
	 * 10) the task runs on the class's shared FULL_TASK_EXECUTOR; older levels use plain execute.
	 * Both paths pass null as the varargs array.
	 */
	public void doAsync(HttpReqEntity req, AsyncPreCall preCall, AsyncSuccessCallBack successCallBack, AsyncFailedCallBack failedCallBack) {
		asyncTask = new NewAsyncTaskServices(thisActivity, req, preCall, successCallBack, failedCallBack);
		if (Build.VERSION.SDK_INT > 10) {
			asyncTask.executeOnExecutor(NewAsyncTaskServices.FULL_TASK_EXECUTOR, null);
		} else {
			asyncTask.execute((Object[]) null);
		}
	}
}
