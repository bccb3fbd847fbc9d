/*
 * Shows the signed-in account and lets the user switch accounts. onCreate shows the mobile number
 * from the shared SystemSetting, or the email when the number is zero. It also wires a back button
 * and a change-account button. That button opens a yes/no dialog, and only confirming it runs
 * onLogout, which ends the session and opens LogonActivity.
 */
package com.icbc.im.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

public class LoginOutActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 请求码,修改账号
	 */
	public final static int REQUESET_CODE_ACCOUNT_MANAGER=0x000f0001;
	
	private Button  mBtnBack;
	private Button  mBtnLoginOut;
	
	private TextView mCurrentAccount;
	
	SystemSetting mSystemSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_loginout_view);
		mCurrentAccount=(TextView)findViewById(R.id.current_account);
		mSystemSettings=IMApp.getInstance().getSystemSetting();
		// Zero means no mobile number is stored, so the email is shown instead; String.valueOf
		// renders a null email as the text "null".
		if(mSystemSettings.mMobileNum!=0){
			mCurrentAccount.setText(String.valueOf(mSystemSettings.mMobileNum));
		}
		else{
			mCurrentAccount.setText(String.valueOf(mSystemSettings.mEmail));
		}
		mBtnBack = (Button) this.findViewById(R.id.setting_font_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnLoginOut = (Button)this.findViewById(R.id.change_account_btn);
		mBtnLoginOut.setOnClickListener(mChangeAccountListener);
	}
	/**
	 * Only the OK callback of the adapter is overridden, so cancelling the dialog leaves the
	 * session untouched.
	 */
	private View.OnClickListener mChangeAccountListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//弹出界面提示是否要退出当前账号
			DialogFactory.createYesNoWarningDialog(
					LoginOutActivity.this,
					0,
					getString(R.string.change_account_btn_title),
					getString(R.string.change_account_content),
					getString(R.string.ok),
					getString(R.string.cancel),
					0,
					new DialogFactory.WarningDialogAdapter(){
						@Override
						public void onWarningDialogOK(int id) {
							LoginOutActivity.this.onLogout(false);
							LoginOutActivity.this.finish();
						}
					});
		}
	};
	/**
	 * Ends the session through IMApp and then opens LogonActivity; FLAG_ACTIVITY_CLEAR_TOP
	 * finishes any activities above an existing LogonActivity in the task. The "isForceLogout"
	 * extra is added only when the argument is true, and the confirm dialog always passes false.
	 */
	public void onLogout(boolean isForceLogout) {
		IMApp.getInstance().logout();
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(getBaseContext(), LogonActivity.class);
		if(isForceLogout)
			it.putExtra("isForceLogout", true);
		startActivity(it);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_font_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
}
