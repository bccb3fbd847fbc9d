/*
 * Runs the launch screen: it checks the app version with the server, then exits, prompts an
 * update, routes a deep-link start to logon, or logs in and opens the main frame. Control goes
 * from onCreate through the async version request to appCheck. From there checkUpdateContinue
 * posts APP_START to loadingHandler, which dispatches to startInjectOrInit and then to
 * handleInject or getInitDialog and initAPP. The success callback writes IMUrl and UpdateFlag
 * before appCheck reads them. If app data has not finished loading, initAPP stops short and
 * onUpdateData later resumes the path to the main frame.
 */
package com.icbc.im.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.pushagent.api.PushManager;
import com.huawei.deviceCloud.microKernel.push.UpdateHelper;
import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.center.IMReport;
import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.helper.UpdateNotifyHelper;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.setting.UserSetting;
import com.icbc.im.ui.activity.gesturelock.GestureLoginTwiceActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.logon.OnFirstLoginTask;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCEncryptUtil;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.NotificationUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * 此Activity展示启动界面，并在启动时做初始化操作
 * 
 */
public class LauncherActivity extends BaseActivity implements DataListener{
	public static final String Temp3 = "DA094E1A4C";
	/**
	 * True when the launch intent carries the "notification" extra; read in initAPP and used in
	 * startMainActivity to report and forward it.
	 */
	boolean notification = false;
	/**
	 * Message codes for loadingHandler; each one selects one step of the startup sequence.
	 */
	private static final int APP_START = 0;
	private static final int APP_INIT = 1;
	private static final int HANDLE_INJECT = 2;
	/**
	 * Filled from the self contact card in initAPP when data is already loaded; stays 0 if there
	 * is no self card.
	 */
	private long mUserId;
	private UserCard mSelfContact;
	/**
	 * Results of the gesture-password query in CommonPassFunc; only mSwitch decides which screen
	 * opens next.
	 */
	private String mRetCode;
	private String mDayLimitFlag;
	private String mRemainWrongTimes;
	private String mSwitch;

	private ProgressDialog dialog = null;
	/**
	 * Set from the version-check response and read later by appCheck and updateVersion; both stay
	 * empty if the request fails.
	 */
	private String IMUrl="";
	private String UpdateFlag="";
	/**
	 * Runs the delayed starts of the main and logon screens on the thread that created the
	 * activity.
	 */
	Handler handler = new Handler();
	/**
	 * When SystemSetting.flag is "1" the only choice is a dialog that closes every activity and
	 * exits the app; otherwise the version check starts the normal launch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String flag = SystemSetting.flag;
		if ("1".equals(flag)) {
			DialogFactory.createWarningDialog(LauncherActivity.this, 0, getString(R.string.check_version),
					getString(R.string.check_version_force_eight),
					getString(R.string.ok), "", 0, new DialogFactory.WarningDialogAdapter() {
						public void onWarningDialogOK(int id) {
							LauncherActivity.this.finish();
							AppManager.getAppManager().finishAllActivity();
							AppManager.getAppManager().appExit(
									IMApp.getInstance().getApplicationContext());
						}
					});
		} else {
			updateAppVersion();
		}

	}

	/**
	 * An intent carrying the "parameter" extra clears all of the app's notifications each time the
	 * screen resumes.
	 */
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("parameter") != null) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
	}

	/**
	 * 初始化常量数据，宽高 外观样式之类的等等
	 */
	private void initConstantData() {
		// Stores the window size in shared constants for other screens; the chat background height
		// is the window height minus 25 dp converted to pixels.
		DipPixUtil.DisplayRect r = DipPixUtil.getWindowDiaplay(this);
		Constant_Properties.SCREEN_WIDTH = r.getWidth();
		Constant_Properties.SCREEN_HEIGHT = r.getHeight();
		Constant_Properties.CHAT_BG_HEIGHT = r.getHeight() - DipPixUtil.dip2px(this, 25);
	}

	/**
	 * Builds the progress dialog once and reuses it on later calls; hideDialog in InitThread
	 * dismisses it.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = DialogFactory.createIndeterminateProgressDialog(
					LauncherActivity.this, null,
					getString(R.string.load_old_database), true, true);
		}
		dialog.show();
	}
	/**
	 * On devices whose brand is exactly "Huawei", also runs the vendor update check and requests a
	 * push token, then always starts the launch sequence.
	 */
	private void checkUpdateContinue() {
		String brand = Build.BRAND;
		if ("Huawei".equals(brand)) {
			UpdateHelper.check(LauncherActivity.this, new UpdateNotifyHelper(
					LauncherActivity.this));
			PushManager.requestToken(LauncherActivity.this);
		}
		loadingHandler.sendEmptyMessage(APP_START);
	}
	/**
	 * Sends the version-check request; success passes "1" to appCheck and failure passes "0", so a
	 * failed request still continues the launch.
	 */
	private void updateAppVersion() {
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("Channel", "IM");
		mapValue.put("fCode", "I0057");
		mapValue.put("VersionType", "IMANDROID");
		mapValue.put("VersionNo", "1.0.2");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(mapValue);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null,
				new AsyncSuccessCallBack() {
					public void onCallBack(HttpRespEntity result) {
						// 解析成功回调函数
						IMUrl = result.getStringValue("IMAndroidUrl");
						UpdateFlag = result.getStringValue("UpdateFlag");
						appCheck("1");
					}
				}, new AsyncFailedCallBack() {
					public void onCallBack(HttpRespEntity result) {
						// 解析失败回调函数
						appCheck("0");
					}
				});
	}

	/**
	 * flag is "1" only when the version response arrived, so IMUrl and UpdateFlag can only be used
	 * on that path.
	 */
	private void appCheck(final String flag) {
		Boolean falgs = true;
		if (IMApp.apkCheck) {
			// Skips the dialog when the activity is gone or finishing, which leaves the launch
			// halted with no next step.
			if (thisActivity == null || thisActivity.isFinishing()) {
				falgs = false;
			}
			if (falgs) {
				DialogFactory.createWarningDialog(LauncherActivity.this, 0,
						getString(R.string.apk_check_tittle),
						getString(R.string.apk_check_info),
						getString(R.string.ok), "", 0,
						new DialogFactory.WarningDialogAdapter() {
							public void onWarningDialogOK(int id) {
								// With a version response the OK button opens IMUrl in a browser
								// before closing all activities; without one it only closes them.
								if ("1".equals(flag)) {
									Uri uri = Uri.parse(IMUrl);
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									IMApp.getInstance()
											.getApplicationContext()
											.startActivity(it);
									LauncherActivity.this.finish();
									AppManager.getAppManager()
											.finishAllActivity();
								} else {
									LauncherActivity.this.finish();
									AppManager.getAppManager()
											.finishAllActivity();
								}
							}
						});
			}
		} else {
			// Only a successful response with UpdateFlag "1" shows the update prompt; every other
			// case continues the launch.
			if ("1".equals(flag)) {
				if ("1".equals(UpdateFlag)) {
					// The success callback may run off the UI thread, so the dialog is posted to
					// it.
					runOnUiThread(new Runnable() {
						public void run() {
						updateVersion(UpdateFlag, IMUrl);
					}

				});
				} else {
					checkUpdateContinue();
				}
			} else {
				checkUpdateContinue();
			}
		}
	}
	
	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Unpacks the built-in emotion package on a background thread only while the user setting says
	 * it is missing.
	 */
	private void appendOnActive() {
		UserSetting userSetting = IMApp.getInstance().getSettingManager().mUserSetting;
		if (!userSetting.mHasInnerEmotionPackage) {
			new Thread() {
				@Override
				public void run() {
					OnFirstLoginTask.innerEmotionPkg(getApplicationContext());
				}
			}.start();
		}
	}

	/**
	 * Waits 200 ms before opening the main frame.
	 */
	private void startMainActivityDelayed() {
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, 200);
	}

	/**
	 * CLEAR_TOP removes any activities above an existing main frame; a notification launch is
	 * reported and passed on so the main frame can react to it.
	 */
	private void startMainActivity() {
		NotificationUtil.clearNotification();
		Intent it = new Intent(getBaseContext(), MainFrameActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (notification) {
			IMReport.getInstance().report(28001);
			it.putExtra("notification", notification);
		}
		startActivity(it);
		finish();
	}

	/**
	 * 普通的口令接口
	 */
	private void CommonPassFunc(String OperFlag, String IMUserid, String Pwd) {
		// Queries the gesture-password switch for a user; success with Switch "1" opens the
		// gesture login, any other value or a failed request opens the main frame.
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("Channel", "IM");
		mapValue.put("fCode", "I0039");
		mapValue.put("OperFlag", OperFlag);
		mapValue.put("IMUserid", IMUserid);
		mapValue.put("Pwd", Pwd);

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(mapValue);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null,
				new AsyncSuccessCallBack() {
					public void onCallBack(HttpRespEntity result) {
						// 解析成功回调函数
						mRetCode = result.getPublicValue("RetCode");
						mDayLimitFlag = result.getStringValue("DayLimitFlag");
						mRemainWrongTimes = result.getStringValue("RemainWrongTimes");
						
						mSwitch = result.getStringValue("Switch");
						if("1".equals(mSwitch)){
							startGestureActivity();
						}else{
							startMainActivity();
						}
						
					}

				}, new AsyncFailedCallBack() {
					public void onCallBack(HttpRespEntity result) {
						// 解析失败回调函数
						ToastUtils.showShortToast(thisActivity, "手势开关读取失败！");
						startMainActivity();
					}
				});
	}

	/**
	 * Closes the launcher so that back from the gesture screen does not return here.
	 */
	private void startGestureActivity(){
		Intent intent = new Intent(this, GestureLoginTwiceActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Opens logon after a one-second pause and closes the launcher.
	 */
	public void startLogonActivity() {
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(LauncherActivity.this,
						LogonActivity.class);
				startActivity(intent);
				LauncherActivity.this.finish();
			}
		}, 1000);
	}

	/**
	 * from value 3 resumes the launch that initAPP left waiting, but only for a registered user
	 * once loading is done; any other source is ignored.
	 */
	@Override
	public void onUpdateData(int from, int tag, Object data) {
		if (from == 3) {
			if(IMApp.getInstance().getSystemSetting().hasRegistered() && IMApp._isLoadFinish){
				new InitThread().start();
				startMainActivityDelayed();
			}
		}
	}

	@Override
	public void onReleaseListener() {

	}

	// 启动流程分发
	private Handler loadingHandler = new Handler() {
		// Each message runs one startup step on the main thread; unknown codes are ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APP_INIT:
				getInitDialog();
				break;
			case APP_START:
				 startInjectOrInit();
				break;
			case HANDLE_INJECT:
				handleInject();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * startType is the deep-link start type; startParamsString is the raw link parameter string
	 * passed on to logon.
	 */
	private String startType = "";
	private String startParamsString;

	/**
	 * Reads the scheme-specific part of the launch URI, such as "//a=1&startType=X", drops the
	 * leading "//", and parses it into a map. Any startType other than the empty string, null
	 * included, goes to HANDLE_INJECT; no URI, or an exception while parsing, falls back to
	 * APP_INIT.
	 */
	private void startInjectOrInit() {
		try {
			String startTypeTmp = "";
			if(getIntent() != null && getIntent().getData() != null){
				startParamsString = getIntent().getData().getSchemeSpecificPart();
				if(startParamsString.startsWith("//")){
					startParamsString = startParamsString.substring(2);
				}
				startTypeTmp = (String) ICBCEncryptUtil.StringParamsToHashMap(startParamsString).get("startType");
			}
			if(!"".equals(startTypeTmp)){
				startType = startTypeTmp;
				loadingHandler.sendEmptyMessage(HANDLE_INJECT);
			} else {
				loadingHandler.sendEmptyMessage(APP_INIT);
			}
		} catch (Exception e) {
			loadingHandler.sendEmptyMessage(APP_INIT);
		}
	}
	/**
	 * Requests the app parameters and version from the back-end config manager before initializing
	 * the launcher.
	 */
	private void getInitDialog() {
		// 检查app参数
		IMApp.getInstance().getBackConfigManager().getAppParam();
		IMApp.getInstance().getBackConfigManager().getAppVersion();
		initAPP();
	}

	/**
	 * Only the "EBANKAPPINJECT" start type is handled; any other value shows an
	 * unsupported-version message and leaves the launcher open.
	 */
	private void handleInject() {
		if("EBANKAPPINJECT".equals(startType)){
			startWapInject();
		}else{
			ICBCDialog.getMessageDialog(this, "您的客户端版本暂不支持此功能。").show();
		}
	}
	/**
	 * Passes the raw link parameters to logon, marked with their source, and closes the launcher.
	 */
	private void startWapInject(){
		Intent intent = new Intent(this, LogonActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", "EBANKAPPINJECT");
		intent.putExtra("startParamsString", startParamsString);
		startActivity(intent);
		finish();
	}
	/**
	 * Registers this activity for data updates before anything else, so onUpdateData can resume
	 * the launch once loading finishes.
	 */
	private void initAPP() {
		DataMonitor.getInstance().registerDataListener(this);
		setContentView(com.icbc.im.R.layout.launcher_activity_layout);
		initConstantData();
		NotificationUtil.clearNotificationExit();
		notification = getIntent().getBooleanExtra(
				"notification", false);
		// If the client is logged on but the network reports no connection, the network state is
		// set to 2.
		if (IMApp.getInstance().getCinClientManager().isLogonOK()
				&& !IMApp.mNetWorkState.isNetworkConnected()) {
			IMApp.mNetWorkState
					.setNetWorkState((byte) 2);
		}
		// A registered user starts logging in at once; an unregistered user goes to logon after
		// the delay.
		if (IMApp.getInstance().getSystemSetting().hasRegistered()) {
			LogonManager.getInstance().startLogin();
			if (IMApp.transportOldDatabase){
				showDialog();
			}
			// When loading is not finished nothing more happens here; onUpdateData takes over
			// later.
			if(IMApp._isLoadFinish){
				//初始化用户目录
				new InitThread().start();
				mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
				if(mSelfContact != null){
					mUserId = mSelfContact.getUser_id();
				}
				// A notification launch opens the main frame immediately; otherwise it waits 200
				// ms.
				if(notification){
					startMainActivity();
				}else{
					startMainActivityDelayed();
				}
			}
		} else {
			startLogonActivity();
		}
	}

	/**
	 * Sets up user storage off the main thread, then starts login.
	 */
	class InitThread extends Thread {
		@Override
		public void run() {
			hideDialog();
			IMApp.getInstance().initUserPathAndFile();// 创建用户数据目录
			boolean result = UserEnvCreator.getInstance().createFolders();
			// When folder creation fails, the toast tells the user why: no SD card, no spare space
			// on it, or else the no-space message.
			if(!result){
				if (!SdcardUtils.checkSDCard()) {
					ToastUtils.toast(R.string.welcome_no_sdcard_reminder);
				} else if (!SdcardUtils.isSdcardHasSpareSpace()) {
					ToastUtils.toast(R.string.welcome_check_sdcard_reminder);
				} else {
					ToastUtils.toast(R.string.welcome_sdcard_no_space);
				}
			}
			// Clears a saved exit flag so the next launch is not treated as exited.
			if (IMApp.getInstance().getSystemSetting().isExit()) {
				IMApp.getInstance().getSystemSetting().saveExit(false);
			}
				LogonManager.getInstance().startLogin();
		}
	}

	/**
	 * Offers the download link from the version response; cancelling once shows a second prompt,
	 * and cancelling that exits the app.
	 */
	public void updateVersion(String UpdateFlag, final String Url) {
		if ("1".equals(UpdateFlag)) {
			// The first character of the version string is "1" here, so the yes/no dialog branch
			// is taken.
			String appno = "1.0.2".substring(0, 1);
			if ("0".equals(appno)) {
				DialogFactory.createWarningDialog(LauncherActivity.this, 0,
						getString(R.string.check_version),
						getString(R.string.check_version_force_compatible),
						getString(R.string.ok), "", 0,
						new DialogFactory.WarningDialogAdapter() {
							public void onWarningDialogOK(int id) {
								LauncherActivity.this.finish();
								AppManager.getAppManager().finishAllActivity();
								AppManager.getAppManager().appExit(
										IMApp.getInstance()
												.getApplicationContext());
							}
						});
			} else {
				DialogFactory.createYesNoWarningDialog(LauncherActivity.this,
						0,
						IMApp.getInstance().getApplicationContext().getString(
								com.icbc.im.R.string.check_version),
						IMApp.getInstance().getApplicationContext().getString(
								com.icbc.im.R.string.check_version_force),
						IMApp.getInstance().getApplicationContext().getString(
								com.icbc.im.R.string.check_version_button),
						IMApp.getInstance().getApplicationContext().getString(
								com.icbc.im.R.string.cancel), 0,
						new DialogFactory.WarningDialogAdapter() {
							public void onWarningDialogOK(int id) {
									Uri uri = Uri.parse(Url);
									Intent it = new Intent(Intent.ACTION_VIEW,uri);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									IMApp.getInstance().getApplicationContext().startActivity(it);
									LauncherActivity.this.finish();
									AppManager.getAppManager().finishAllActivity();
							}
							// A first cancel does not continue the launch; it shows a second
							// prompt with the same download action.
							public void onWarningDialogCancel(int id) {
								DialogFactory.createYesNoWarningDialog(
										thisActivity,
										0,
										IMApp.getInstance().getApplicationContext().getString(com.icbc.im.R.string.check_version),
										IMApp.getInstance().getApplicationContext().getString(com.icbc.im.R.string.check_version_force_update),
										IMApp.getInstance().getApplicationContext().getString(com.icbc.im.R.string.check_version_button),
										IMApp.getInstance().getApplicationContext().getString(com.icbc.im.R.string.exit_account_btn_title),
										0, new DialogFactory.WarningDialogAdapter() {
											public void onWarningDialogOK(int id) {
												Uri uri = Uri.parse(Url);
												Intent it = new Intent(Intent.ACTION_VIEW,uri);
												it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												IMApp.getInstance().getApplicationContext().startActivity(it);
												LauncherActivity.this.finish();
												AppManager.getAppManager().finishAllActivity();
											}
								
											public void onWarningDialogCancel(int id) {
												AppManager.getAppManager().appExit(IMApp.getInstance().getApplicationContext());
											}
										});
							}
						});
			}
	}
	}

}
