/*
 * Shows the about screen with the installed version and reacts to taps on three rows. The intro
 * row saves a flag to preferences and hands over to the guide screen. The agreement row opens the
 * protocol screen. The version row sends an asynchronous check, and updateVersion turns its
 * success reply into either an update prompt or a plain notice.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.GuideActivity;
import com.icbc.im.ui.activity.logon.ICBCProtocolActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

public class AboutICBCInfoActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_introduce; // 功能介绍
	private RelativeLayout rl_treaty; // 服务协议
	private RelativeLayout rl_version_detect; // 版本检测
	private TextView tv_version;

	public AQuery aQuery;
	private Intent intent;

	private RelativeLayout rl_help;
	private RelativeLayout rl_funintro;
	private RelativeLayout rl_score;
	private RelativeLayout rl_welcome;
	private RelativeLayout rl_sysnotify;
	/**
	 * Name of the preferences file that the intro row writes isFromIntroIn into.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and views are looked up only afterwards, so
		// findViews can rely on the content view being in place.
		setContentView(R.layout.activity_abouticbcinfo);
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}

	protected void findViews() {
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_app_function_introduce);

		rl_version_detect = (RelativeLayout) findViewById(R.id.rl_app_version_detect);
		rl_treaty = (RelativeLayout) findViewById(R.id.rl_treaty);

		tv_version = (TextView) findViewById(R.id.tv_version);
		String mVerName = getVersionName();
		// The label is the about-info string with the version name appended directly after it.
		tv_version.setText(getString(R.string.about_info_name) + mVerName);
	}

	protected void initViews() {
		getPackageManager();
		
		rl_introduce.setOnClickListener(this);
		rl_treaty.setOnClickListener(this);
		rl_version_detect.setOnClickListener(this);
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback version that is shown and also sent to the server when the package info
			// can't be read.
			return "1.0.2";
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rl_app_function_introduce) {
			// The flag is written with commit, which is synchronous, so it is stored before the
			// guide starts; this screen then finishes and does not stay on the back stack.
			SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			// 存入数据
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFromIntroIn", true);
			editor.commit();

			Intent intent = new Intent(this,GuideActivity.class);
			intent.putExtra("from", "set");
			startActivity(intent);
			AboutICBCInfoActivity.this.finish();
		} else if (v.getId() == R.id.rl_treaty) {
			Intent intent = new Intent(this, ICBCProtocolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_app_version_detect) {
			//版本检测
			HashMap<String, String> params = new HashMap<String, String>();
			// Parameters for the check: channel, function code, version type and the current
			// version from getVersionName, so the fallback value is sent if package info is
			// missing.
			params.put("Channel",  "IM");
			params.put("fCode",  "I0057");
			params.put("VersionType",  "IMANDROID");
			params.put("VersionNo",  getVersionName());	
	 
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl("https://im.bank.example/IMServiceServer/servlet/ThirdPartyServlet");
			req.setTransactionType(TransactionService.TransactionType.Normal);
			// On success the MainVersionFlag and IMAndroidUrl fields go to updateVersion; on
			// failure only a short toast appears. No extra request context is passed.
			thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					String MainVersionFlag = result.getStringValue("MainVersionFlag");
					String IMUrl = result.getStringValue("IMAndroidUrl");
					updateVersion(MainVersionFlag,IMUrl);
				}
			}, new AsyncFailedCallBack() {		
				@Override
				public void onCallBack(HttpRespEntity result) {
					ToastUtils.showShortToast(thisActivity, "版本检查失败！");
				}
			});
		}
	}
		private void updateVersion(String MainVersionFlag,final String Url) {
		  // Only the exact string "0" shows the update prompt; any other value, including null,
		  // falls through to the plain notice.
		  if("0".equals(MainVersionFlag)){//0：提示更新
		  //提示更新
					DialogFactory.createYesNoWarningDialog(this,
					0,
					getString(R.string.check_version),
					getString(R.string.check_version_fail),
					getString(R.string.check_version_button),
					getString(R.string.cancel),
					0,
					new DialogFactory.WarningDialogAdapter() {
						public void onWarningDialogOK(int result) {
							Uri uri = Uri.parse(Url);  
				  		    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				  		    // The activity is started from the application context, which is not
				  		    // an activity, so FLAG_ACTIVITY_NEW_TASK is required for startActivity
				  		    // to succeed.
				  		    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  		    IMApp.getInstance().getApplicationContext().startActivity(it);
						}	
							public void onWarningDialogCancel(int result) {
								//取消操作
							}
						});
			}else{
					  // Single-button notice with an empty second label and an adapter that
					  // overrides nothing, so dismissing it triggers no further action.
					  DialogFactory.createWarningDialog(this,
				  		0, 
				  		getString(R.string.check_version),
				  		getString(R.string.check_version_success),
				  		getString(R.string.ok),
				  		"", 
				  		0, 
				  		 new DialogFactory.WarningDialogAdapter() {
				});
			}
	}
}
