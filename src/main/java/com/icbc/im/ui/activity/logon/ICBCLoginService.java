/*
 * Lazily builds a full-screen login dialog once and reuses it on later showLoginWindow calls. The
 * login button checks the input and starts LogonUniAuthTask with this object as its callback. The
 * task's results come back through the OnLogonWapCallBack methods, which forward them to the
 * owning LogonWapActivity. The back button hides the dialog, clears the password and finishes the
 * owner.
 */
package com.icbc.im.ui.activity.logon;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * 手机银行登录窗口：LogonWapActivity需要手机银行会话时弹出，
 * 输入手机号和密码后通过统一认证（LogonUniAuthTask），结果交回LogonWapActivity
 */
public class ICBCLoginService implements OnLogonWapCallBack {
	private LogonWapActivity mOwner;
	private Dialog mLoginWindow;
	private EditText mMobile;
	private EditText mPassword;
	private TextView mToast;

	public ICBCLoginService(LogonWapActivity owner) {
		mOwner = owner;
	}

	/**
	 * 密码键盘按键是否按顺序排列（否则随机排列）
	 */
	public static boolean getKeyboardOrdered() {
		// Always returns false, which under this method's contract means the password keyboard
		// keys are shuffled.
		return false;
	}

	public void showLoginWindow() {
		if (mLoginWindow == null) {
			mLoginWindow = new Dialog(mOwner, android.R.style.Theme_Light_NoTitleBar);
			mLoginWindow.setContentView(R.layout.view_login);
			// The dialog is not cancelable, so the back key cannot dismiss it; the user can only
			// leave through the back button, which also finishes the owner.
			mLoginWindow.setCancelable(false);
			mMobile = (EditText) mLoginWindow.findViewById(R.id.login_mobile);
			mPassword = (EditText) mLoginWindow.findViewById(R.id.login_password);
			mToast = (TextView) mLoginWindow.findViewById(R.id.login_toast);
			mLoginWindow.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});
			mLoginWindow.findViewById(R.id.login_reback_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideLoginWindow(true);
					mOwner.finish();
				}
			});
		}
		// Any message left from an earlier attempt is hidden each time the window is shown.
		mToast.setVisibility(View.GONE);
		mLoginWindow.show();
	}

	/**
	 * @param clearPassword 是否清除已输入的密码
	 */
	public void hideLoginWindow(boolean clearPassword) {
		if (mLoginWindow == null) {
			return;
		}
		if (clearPassword) {
			mPassword.setText("");
		}
		mLoginWindow.dismiss();
	}

	private void login() {
		String mobile = mMobile.getText().toString().trim();
		// The mobile number is trimmed, but the password is taken exactly as typed.
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号码");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入登录密码");
		} else {
			mToast.setVisibility(View.GONE);
			new LogonUniAuthTask(mOwner, mobile, password, this).execute();
		}
	}

	private void showToast(String text) {
		mToast.setText(text);
		mToast.setVisibility(View.VISIBLE);
	}

	// 以下回调在任务线程上调用，转到界面线程交给LogonWapActivity

	@Override
	public void onLogonOK(final HttpRespEntity result) {
		mOwner.runOnUiThread(new Runnable() {
			public void run() {
				mOwner.onLogonUniAuthOK(result);
			}
		});
	}

	@Override
	public void onLogonFailed(ValuePackage result) {
		mOwner.runOnUiThread(new Runnable() {
			public void run() {
				// On failure the dialog hides but keeps the typed password, and the failure detail
				// in result is not passed on to the owner.
				hideLoginWindow(false);
				mOwner.logonServiceFailed(null);
			}
		});
	}

	@Override
	public void onGetUrlOK(HashMap result) {
		// Passed to the owner on whatever thread calls it, with no runOnUiThread hop, unlike the
		// other three callbacks.
		mOwner.onGetUrlOK(result);
	}

	@Override
	public void onGetUrlFailed(final HashMap result) {
		mOwner.runOnUiThread(new Runnable() {
			public void run() {
				mOwner.onGetUrlFailed(result);
			}
		});
	}
}
