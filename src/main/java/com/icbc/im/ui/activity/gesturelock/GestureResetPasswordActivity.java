/*
 * Lets the user draw an unlock pattern twice and, when both drawings match, hashes the pattern,
 * sends it to the server and, on success, stores local gesture settings before moving on. The
 * "from" extra decides the title bar, whether the redraw button appears, what the back key and the
 * top-right area do, and where the screen goes after success. onCreate runs initData, findViews
 * and initViews; initViews installs the completion listener, which calls CommonPassFunc, whose
 * success callback ends in resetPwd or returnToLogonWap. The listener and the redraw button share
 * the draw state held in mIsFirstDraw, mPasswordFirst and mPasswordSecond.
 */
package com.icbc.im.ui.activity.gesturelock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.logon.BindMobileActivity;
import com.icbc.im.ui.activity.logon.IntoIMActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.myinfo.GestureSettingActivity;
import com.icbc.im.ui.activity.myinfo.PasswordSettingLoginActivity;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 手势密码重置界面
 * @package com.icbc.im.ui.activity.gesturelock
 * @file GestureResetPasswordActivity.java
 */
public class GestureResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Caller tag from the "from" extra, compared with "logon", "reset", "GLogin" and
	 * "GestureLoginTwiceActivity"; null or any other value takes the default branches.
	 */
	private String from;
	/**
	 * Mobile number from the intent; null or empty routes the skip and success paths to
	 * IntoIMActivity, otherwise to BindMobileActivity.
	 */
	private String inMobile;
	private LocusPassWordView mLocusPwdView;
	private TextView mTextTitle;
	private TextView mTittleLine;
	private TextView mTextName;
	/**
	 * The first drawing, kept until a second drawing matches it or the redraw button resets it.
	 */
	private String mPasswordFirst = "";
	private String mPasswordSecond = "";
	/**
	 * True while the next completed drawing should be stored as the first one rather than
	 * compared.
	 */
	private boolean mIsFirstDraw = true;
	private Button buttonForgetPwd;
	private UserCard mSelfContact;
	private ImageView mImageHeadPic;
	private View mView;
	private Context mContext;
	private Toast mToast;
	private String mICBCloginUserName;
	SystemSetting mSystemSettings;
	private long mUserId;
	private long exitTime = 0;
	private boolean BindUmspResult = false;
	private boolean initflag = false;
	private String mRetCode;
	private String mDayLimitFlag;
	private String mRemainWrongTimes;
	private String mSwitch;
	private String mPwdCheckSuccessFlag;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_resetpwd);
		// initData must run first because findViews reads from and initViews reads mSelfContact
		// and the user name.
		initData();
		findViews();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initData() {
		mContext = this;
		Intent intent = this.getIntent();
		from = intent.getStringExtra("from");
		inMobile = intent.getStringExtra("inMobile");
		mSystemSettings = IMApp.getInstance().getSystemSetting();
		mICBCloginUserName = mSystemSettings.ICBCloginUserName;
		BindUmspResult = intent.getBooleanExtra("BindUmspResult", false);
		initflag = intent.getBooleanExtra("initflag", false);
		// With initflag set there is no self card, so initViews takes the user id from the
		// "inUserID" extra instead.
		if (initflag) {
			mSelfContact = null;
		} else {
			mSelfContact = IMApp.getInstance().getContactManager()
					.getSelfCard();
		}

	}

	private void findViews() {
		mImageHeadPic = (ImageView) findViewById(R.id.headpic_image);
		mTextName = (TextView) findViewById(R.id.nick_name);
		mLocusPwdView = (LocusPassWordView) findViewById(R.id.activity_gesture_resetpwd_locuspwdview);
		mTextTitle = (TextView) findViewById(R.id.activity_gesture_resetpwd_text_title);
		mView = findViewById(R.id.activity_gesture_resetpwd_navi);
		mTittleLine = (TextView) findViewById(R.id.tittle_line);
		buttonForgetPwd = (Button) findViewById(R.id.activity_gesture_button_forgetpwd);
		aQuery.id(R.id.activity_gesture_button_forgetpwd).clicked(this);

		if ("logon".equals(from)) {
			aQuery.id(R.id.activity_gesture_resetpwd_navi_title).text(
					"创建手势密码");
			mTextTitle.setText("绘制解锁图案");
			// Only the "logon" flow shows and listens on the top-right area, which onClick handles
			// as a skip.
			aQuery.id(R.id.tv_common_title_right).text("跳过");
			aQuery.id(R.id.topRight_back_area).clicked(this);
			mView.setVisibility(View.VISIBLE);
			mTittleLine.setVisibility(View.VISIBLE);
		} else if ("GestureLoginTwiceActivity".equals(from)) {
			aQuery.id(R.id.activity_gesture_resetpwd_navi_title).text(
					"创建手势密码");
			mTextTitle.setText("绘制解锁图案");
			// In the "GestureLoginTwiceActivity" flow the skip area is hidden, so the only ways
			// out are a successful draw or the back key.
			aQuery.id(R.id.tv_common_title_right).gone();
			aQuery.id(R.id.topRight_back_area).gone();
			mView.setVisibility(View.VISIBLE);
			mTittleLine.setVisibility(View.VISIBLE);
		} else {
			aQuery.id(R.id.activity_gesture_resetpwd_navi_title).text(
					"创建手势密码");
			mTextTitle.setText("绘制解锁图案");
			mView.setVisibility(View.VISIBLE);
			mTittleLine.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		if (mSelfContact != null) {
			if (null != mSelfContact.getThumbPortraitBitmap()) {
				mImageHeadPic.setImageBitmap(mSelfContact
						.getThumbPortraitBitmap());
			} else {
				mImageHeadPic.setImageResource(R.drawable.head_pic);
			}
			mUserId = mSelfContact.getUser_id();
		} else {
			// When initflag is set the intent must carry "inUserID" as a decimal string;
			// Long.valueOf throws NumberFormatException on null or non-numeric text.
			String mUserIDStr = getIntent().getStringExtra("inUserID");
			mUserId = Long.valueOf(mUserIDStr);
			byte[] imgData = IMApp.getInstance().getCinClientManager()
					.getRegisterBitmap();

			// Without registration image data the view keeps its layout default.
			if (imgData != null) {
				Bitmap thumbPhoto = BitmapFactory.decodeByteArray(imgData, 0,
						imgData.length, BitmapUtils.getThumbBitmapOptions());
				mImageHeadPic.setImageBitmap(thumbPhoto);
			}
		}
		mTextName.setText(mICBCloginUserName);
		// The redraw button stays hidden until a mismatched second drawing in the "logon", "reset"
		// or "GLogin" flows.
		buttonForgetPwd.setVisibility(View.GONE);
		if ("logon".equals(from) || "reset".equals(from)
				|| "GLogin".equals(from)) {
			buttonForgetPwd.setText("重新设置手势密码");
		}

		mLocusPwdView
				.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
					@Override
					public void onComplete(String password) throws Exception {
						// An empty pattern just clears the view and leaves the draw state
						// unchanged.
						if (StringUtil.isNotEmpty(password)) {
							// The first drawing is only stored; the view is cleared and the prompt
							// changes so the user draws it again.
							if (mIsFirstDraw) {
								mPasswordFirst = password;
								mIsFirstDraw = false;
								mLocusPwdView.clearPassword();
								mTextTitle
										.setText(R.string.gesture_resetpwd_text_enterpwd_second);
							} else {
								mPasswordSecond = password;
								if (mPasswordFirst
										.equals(mPasswordSecond)) {
									// The pattern plus the domain setting goes through three MD5
									// rounds, each hashing the previous 16-byte digest, because
									// digest() resets the MessageDigest after each call; e.g.
									// "0124" with domain D gives MD5(MD5(MD5("0124D"))),
									// hex-encoded.
									MessageDigest messagedigest = MessageDigest
											.getInstance("MD5");
									String pwdStr = password
											+ IMApp.getInstance()
													.getSystemSetting().mDomain;
									byte[] bytespass1 = messagedigest.digest(pwdStr
											.getBytes());
									byte[] bytespass2 = messagedigest.digest(bytespass1);
									byte[] bytespass3 = messagedigest.digest(bytespass2);
									String mLastString = LocalStringUtils.toHex(bytespass3);
									// Operation flag "1" with the user id and hashed pattern;
									// navigation continues only from the request callbacks.
									CommonPassFunc("1", Long.toString(mUserId), mLastString);
								} else {
									// mIsFirstDraw stays false, so the next drawing is again
									// compared with the stored first pattern.
									if ("logon".equals(from)
											|| "reset".equals(from)
											|| "GLogin".equals(from)) {
										buttonForgetPwd
												.setVisibility(View.VISIBLE);
									}
									mLocusPwdView.clearPassword();
									showToast(R.string.gesture_resetpwd_toast_unmatched_pwd);
								}
							}
						} else {
							mLocusPwdView.clearPassword();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In the three flows this restarts from the first drawing; otherwise it opens
		// PasswordSettingLoginActivity tagged "GLogin" and finishes.
		case R.id.activity_gesture_button_forgetpwd:
			if ("logon".equals(from) || "reset".equals(from)
					|| "GLogin".equals(from)) {
				mPasswordFirst = "";
				mPasswordSecond = "";
				mIsFirstDraw = true;
				mTextTitle.setText("绘制解锁图案");
				buttonForgetPwd.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(GestureResetPasswordActivity.this,
						PasswordSettingLoginActivity.class);
				intent.putExtra("from", "GLogin");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.topRight_back_area:
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Same routing as the "logon" branch of resetPwd, so skipping leads where a successful
			// setup would.
			if (BindUmspResult) {
				intent = new Intent(GestureResetPasswordActivity.this,
						IntoIMActivity.class);
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("from", "binded");
				startActivity(intent);
				finish();
			} else {
				if (inMobile == null || "".equals(inMobile)) {
					intent = new Intent(GestureResetPasswordActivity.this,
							IntoIMActivity.class);
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "RegisterActivityBinded");
					startActivity(intent);
					finish();
				} else {
					intent = new Intent(GestureResetPasswordActivity.this,
							BindMobileActivity.class);
					intent.putExtra("inMobileno", inMobile);
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called after a successful server save; clears the pattern, confirms with a toast and routes
	 * by from.
	 */
	private void resetPwd() {
		mLocusPwdView.clearPassword();
		showToast(R.string.gesture_resetpwd_toast_reset_successed);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if ("logon".equals(from)) {
			if (BindUmspResult) {
				intent = new Intent(GestureResetPasswordActivity.this,
						IntoIMActivity.class);
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("from", "binded");
				startActivity(intent);
				finish();
			} else {
				if (inMobile == null || "".equals(inMobile)) {
					intent = new Intent(GestureResetPasswordActivity.this,
							IntoIMActivity.class);
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "RegisterActivityBinded");
					startActivity(intent);
					finish();

				} else {
					intent = new Intent(GestureResetPasswordActivity.this,
							BindMobileActivity.class);
					intent.putExtra("inMobileno", inMobile);
					startActivity(intent);
					finish();
				}
			}
		} else if ("GLogin".equals(from)) {
			intent.setClass(GestureResetPasswordActivity.this,
					MainFrameActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Callers such as "reset", or with no tag, return to GestureSettingActivity.
			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.setClass(GestureResetPasswordActivity.this,
					GestureSettingActivity.class);
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the visible one instead of queueing behind
	 * it.
	 */
	private void showToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
		} else {
			mToast.setText(getString(resId));
		}
		mToast.show();
	}
	
	/**
	 * Posts the form parameters asynchronously through doAsync; the success callback stores the
	 * response fields, marks gesture use as "Y" in the client manager and system parameters, saves
	 * a digest of Pwd, then navigates.
	 */
	private void  CommonPassFunc(final String OperFlag,String IMUserid,final String Pwd){
		Map<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0039");
		params.put("OperFlag", OperFlag);
		params.put("IMUserid", IMUserid);
		params.put("Pwd", Pwd);

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				mRetCode = result.getPublicValue("RetCode");
				mDayLimitFlag = result.getStringValue("DayLimitFlag");
				mRemainWrongTimes = result.getStringValue("RemainWrongTimes");
				mSwitch = result.getStringValue("Switch");
				mPwdCheckSuccessFlag = result.getStringValue("PwdCheckSuccessFlag");
				
					IMApp.getInstance().getCinClientManager().setUseGestureFlag("Y");
					SystemParamManager.insertOrUpdateSystemParam(
							"GesturePass", "useFlag", "Y");
					
					// The value saved under SecretKey/GesturePwd is MimsDes.getSHA1Data applied to
					// the hex hash, not the raw pattern.
					String gesture = MimsDes.getSHA1Data(Pwd);
					SystemParamManager.insertOrUpdateSystemParam(
							"SecretKey", "GesturePwd",
							gesture);
					// This flow hands a true result back to the caller; every other flow goes
					// through resetPwd.
					if ("GestureLoginTwiceActivity".equals(from)) {
						returnToLogonWap(true, -1);
					}
					else {
						resetPwd();
					}
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				// On failure the draw state is kept, so the next drawing is again compared with
				// the first pattern.
				ToastUtils.showShortToast(
						GestureResetPasswordActivity.this.thisActivity,
						"手势密码验证失败！");
				mLocusPwdView.clearPassword();
			}
		});
		
	}

	/**
	 * For "GestureLoginTwiceActivity" a back press returns a false result and is consumed; for
	 * "GLogin" and "logon" keys are left unhandled; elsewhere back opens GestureSettingActivity,
	 * finishes this screen and defers to super, and other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if ("GestureLoginTwiceActivity".equals(this.from)) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				returnToLogonWap(false, -1);
				back = true;
			}
		}
		else if ("GLogin".equals(this.from) || "logon".equals(this.from)) {
			;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.setClass(GestureResetPasswordActivity.this,
					GestureSettingActivity.class);
			startActivity(intent1);
			finish();
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	/**
	 * Finishes with RESULT_OK and a "resetPassResult" extra: true after a successful save, false
	 * when the user backs out.
	 */
	private void returnToLogonWap(boolean result, int errcode) {
		Intent intent = new Intent();
		intent.putExtra("resetPassResult", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
