/*
 * Asks the user to re-enter their bank login password, checks it with the server, and then either
 * opens the gesture-password reset screen or finishes the change the caller asked for. The
 * password comes from a custom keyboard field. The keyboard's downLayout callback switches between
 * plain mode and encrypted mode, and in encrypted mode onClick RSA-encrypts the text before
 * CheckPassword sends it with the rule strings. What happens on cancel or on each server reply
 * depends on the "from" extra. Outside the GLogin flow, each exit writes "isGestureOpen" to the
 * "config" preferences and returns result code 200 with an "isSwOn" extra before finishing.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.gesturelock.GestureResetPasswordActivity;
import com.icbc.im.ui.activity.logon.ICBCLoginService;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.safeview.safeEditText;
import com.utils.transferInterface;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

/**
 * Shown as a positioned window with no title, so the user must confirm the password before a
 * gesture-lock setting change takes effect.
 */
public class PasswordSettingLoginActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Either the plain text from the field or the RSA output; it becomes "" when encryption
	 * returns null, so the empty check rejects it.
	 */
	private String login_pwd;
	private safeEditText et_login_pwd;
	private Button bt_cancel;
	private Button bt_sure;

	private String mICBCloginUserName;
	private String mICBCloginUserType;

	/**
	 * Stays 0 when there is no self card, and is then sent as "0" in the clear request.
	 */
	private long mUserId;
	/**
	 * Set only by the keyboard's downLayout callback; while false, onClick reads the field as
	 * plain text.
	 */
	private boolean isUseSafeEdit;
	/**
	 * passRule1 and passRule2 are sent with the password and are assigned only in downLayout: the
	 * Encrypt rules in encrypted mode, "" in plain mode.
	 */
	private String passRule1;
	private String passRule2;
	private String from;
	/**
	 * The caller's switch state: success stores it as is, while cancel and failure store its
	 * negation.
	 */
	private boolean isOn;
	private String mRetCode, mDayLimitFlag, mRemainWrongTimes, mSwitch;
	private UserCard mSelfContact;
	private TextView mTextName;
	SystemSetting mSystemSettings;
	private ProgressDialog dialog;
	/**
	 * The launching intent is reused as the result intent, so the result carries the caller's
	 * extras plus "isSwOn".
	 */
	private Intent it;
	private boolean isOpenPwdUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Changes the window's x/y offsets before the layout is set.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x = 10;
		p.y = -500;
		getWindow().setAttributes(p);
		setContentView(R.layout.activity_pwd_setting_login);
		super.onCreate(savedInstanceState);
		it = getIntent();
		from = it.getStringExtra("from");
		isOn = it.getBooleanExtra("isSwitchOn", false);
		IMLog.i("com.icbc.im", "接收到开关是否是开的状态：" + isOn);
		isOpenPwdUI = it.getBooleanExtra("isOpenPwdUI", false);
		IMLog.i("com.icbc.im", "接收到是否打开密码引导界面：" + isOpenPwdUI);
		// initdata must run before initViews, which reads mSelfContact and mICBCloginUserName, and
		// findViews must run before initViews, which uses the buttons and name view.
		initdata();
		findViews();
		initViews();
	}

	private void initdata() {
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		mSystemSettings = IMApp.getInstance().getSystemSetting();
		mICBCloginUserName = mSystemSettings.ICBCloginUserName;
		mICBCloginUserType = mSystemSettings.ICBCloginUserType;
	}

	private void initViews() {
		bt_cancel.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		if (mSelfContact != null) {
			mUserId = mSelfContact.getUser_id();
		}
		mTextName.setText(mICBCloginUserName);

	}

	private void findViews() {
		et_login_pwd = (safeEditText) findViewById(R.id.et_login_pwd);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_sure = (Button) findViewById(R.id.bt_sure);

		mTextName = (TextView) findViewById(R.id.tv_count_number);
		// Configures the keyboard field, including a 30-character limit and a key order taken from
		// the login service.
		et_login_pwd.initMe(true, true, "abcdef");
		et_login_pwd.setUIType(1);
		et_login_pwd.setIsOrdered(ICBCLoginService.getKeyboardOrdered()); // 设置密码键盘顺序
		et_login_pwd.setTextMaxLen(30);
		et_login_pwd.setInterface(new transferInterface() {

			@Override
			public void upLayout() {
				et_login_pwd.setText(""); // just for erase
			}

			@Override
			public void downLayout(int arg) {
				// In mode 1 the field is read later through getEncryptStr, and the current rule
				// strings are captured for the request.
				if (arg == 1) // encrypt
				{
					isUseSafeEdit = true;
					passRule1 = Encrypt.getCRuleAndVersion();
					passRule2 = Encrypt.getRule();
				} else { // plain
					et_login_pwd.setText("");
					isUseSafeEdit = false;
					passRule1 = "";
					passRule2 = "";
					// Schedules a one-shot task 320 ms later on the Timer's own thread; it cancels
					// the timer and toggles the system soft keyboard.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							timer.cancel();
							InputMethodManager inputMethodManager = (InputMethodManager) thisActivity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 320);
				}
			}
		});
		// 触发安全键盘弹出事件
		et_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Each time the field gains focus, the custom keyboard opens.
					et_login_pwd.openKeyBoard();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The password is read before the button is checked. In encrypted mode, the keyboard's
		// encrypted string is RSA-encrypted with the cipher and key length supplied by Encrypt.
		if (!isUseSafeEdit) {
			login_pwd = et_login_pwd.getText().toString();
		} else {
			String str = et_login_pwd.getEncryptStr();
			Cipher mRsaCipher = (Cipher) Encrypt.getRsaCipher();
			int keylen = Encrypt.getRsaKeyLen();
			login_pwd = RSA.encrypt(str, mRsaCipher, keylen);
			login_pwd = (login_pwd == null ? "" : login_pwd);
		}

		switch (v.getId()) {
		case R.id.bt_cancel: // 手势密码界面传过来的 点取消 直接关闭
			// From the gesture-login screen, cancel just closes the window, with no preference
			// write or result. Otherwise the negated state is saved: for example, isOn true stores
			// isGestureOpen false and returns isSwOn false.
			if ("GLogin".equals(from)) {
				finish();
			} else {
				SharedPreferences sp = getSharedPreferences("config",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isGestureOpen", !isOn);
				editor.commit();
				it.putExtra("isSwOn", !isOn ? true : false);
				setResult(200, it);
				finish();
			}
			break;
		case R.id.bt_sure:
			if ("".equals(login_pwd)) {
				ToastUtils.showShortToast(thisActivity, "密码不能为空！");
			} else {
				// The progress dialog is shown before the asynchronous check, and both callbacks
				// hide it.
				showDialog();
				CheckPassword();
			}
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// Created on first use and reused on later confirms.
		if (dialog == null) {
			dialog = DialogFactory
					.createIndeterminateProgressDialog(
							this,
							null,
							getString(R.string.menifest_password),
							true, true);
		}
		dialog.show();
	}

	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 重置或者是清除密码 和 网络请求SystemManager
	 */
	private void resetOrClearPass() {
		// Both branches then save isOn unchanged and return 200. The clear request is
		// asynchronous, and this method finishes without waiting for its callbacks.
		if (isOpenPwdUI) { // 需要打开密码引导界面时，进入重置手势密码
			Intent intent = new Intent(PasswordSettingLoginActivity.this,
					GestureResetPasswordActivity.class);
			intent.putExtra("from", "reset");
			startActivity(intent);
		} else {
			// 清除手势密码
			CommonPassFunc("3", Long.toString(mUserId), "");
		}

		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isGestureOpen", isOn);
		editor.commit();
		it.putExtra("isSwOn", isOn);
		setResult(200, it);
		finish();
	}

	/**
	 * 从手势密码登陆界面过来时，验证成功后调用这个方法进入重置
	 */
	private void gLoginReset() {
		// Neither finishes this activity nor sets a result; this window stays open beneath the
		// reset screen.
		Intent intent = new Intent(PasswordSettingLoginActivity.this,
				GestureResetPasswordActivity.class);
		intent.putExtra("from", "GLogin");
		startActivity(intent);
	}

	@Override
	public void backKeyPress() {
		// 返回键不做处理
	}

	// 登录密码验证
	private void CheckPassword() {
		// Shares its endpoint with CommonPassFunc; the fCode value tells the two requests apart.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Channel", "IM");
		params.put("fCode", "I0025");
		params.put("UserName", mICBCloginUserName);
		params.put("Pwd", login_pwd);
		params.put("UserType", mICBCloginUserType);

		params.put("passRule1", passRule1);
		params.put("passRule2", passRule2);

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		// The success callback branches on "from": GLogin goes to the reset screen, and any other
		// value goes to resetOrClearPass.
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				hideDialog();
				ToastUtils.showShortToast(thisActivity, "验证密码成功！");
				if ("GLogin".equals(from)) {// 如果是手势密码登陆页面传过来的 调用这个方法
					gLoginReset();
				} else { // 其他页面传过来的调用这个方法
					resetOrClearPass();
				}
			}
		}, new AsyncFailedCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				// Matches the non-GLogin cancel path: it stores the negated switch state, returns
				// 200 with "isSwOn" = !isOn, and finishes, whatever "from" was.
				hideDialog();
				ToastUtils.showShortToast(thisActivity, "验证密码失败！");
				SharedPreferences sp = getSharedPreferences("config",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isGestureOpen", !isOn);
				editor.commit();
				it.putExtra("isSwOn", !isOn ? true : false);
				setResult(200, it);
				finish();
			}
		});
	}

	// 手势、数字密码通用接口 根据不同的OperFlag进行处理
	private void CommonPassFunc(final String OperFlag, String IMUserid,
			String Pwd) {
		// The only call here passes OperFlag "3", the self user id and an empty Pwd.
		HashMap<String, Object> params = new HashMap<String, Object>();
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
				// Saves the reply fields, then, whatever RetCode holds, sets the GesturePass
				// useFlag to "N" and deletes the stored gesture password.
				mRetCode = result.getPublicValue("RetCode");
				mDayLimitFlag = result.getStringValue("DayLimitFlag");
				mRemainWrongTimes = result
						.getStringValue("RemainWrongTimes");
				mSwitch = result.getStringValue("Switch");
				SystemParamManager.insertOrUpdateSystemParam("GesturePass",
						"useFlag", "N");
				SystemParamManager.deleteSystemParam("SecretKey", "GesturePwd");
			}
		}, new AsyncFailedCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				// A failure only shows a toast; the local gesture parameters stay untouched.
				ToastUtils.showShortToast(thisActivity, "手势密码验证失败！");
			}
		});
	}

}
