/*
 * The main settings menu: each row opens a sub-screen, and the exit button logs out after a yes/no
 * confirmation. The gesture-password row is made visible only when the user's customer type is
 * "1". Logout clears the app session, brings LogonActivity to the front, cancels all notifications
 * and closes this screen.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chatrecord.ChatRecordSelectMainActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_smsnotify;
	private RelativeLayout rl_gesture_setting, rl_blackname;
	private RelativeLayout rl_uploadchatrecord;
	private RelativeLayout rl_about;
	private TextView rl_quit;
	public AQuery aQuery;
	private Intent intent;
	private UserCard mSelfCard;
	/**
	 * Falls back to "2" when there is no self card; only "1" makes the gesture row visible.
	 */
	private String customerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);

		mSelfCard = IMApp.getInstance().getContactManager().getSelfCard( );
		if(mSelfCard!=null){
			customerType=mSelfCard.getCustomer_type();
		}else{
			customerType="2";
		}
		
		findViews();
		initViews();
	}

	protected void findViews() {
		rl_smsnotify = (RelativeLayout) findViewById(R.id.rl_smsnotify);
		rl_blackname = (RelativeLayout) findViewById(R.id.rl_blackname);
		rl_gesture_setting = (RelativeLayout) findViewById(R.id.rl_gesture_setting);
		rl_uploadchatrecord = (RelativeLayout) findViewById(R.id.rl_uploadchatrecord);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_quit = (TextView) findViewById(R.id.bt_exit);
	}

	protected void initViews() {

		rl_smsnotify.setOnClickListener(this);
		rl_blackname.setOnClickListener(this);
		// Any value other than "1" leaves the row at its layout visibility.
		if("1".equals(customerType)){
			rl_gesture_setting.setVisibility(View.VISIBLE);
		}
		rl_gesture_setting.setOnClickListener(this);
		rl_uploadchatrecord.setOnClickListener(this);
		rl_about.setOnClickListener(this);

		rl_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFactory.createYesNoWarningDialog(SettingActivity.this,
						0,
						getString(R.string.change_account_btn_title),
						getString(R.string.change_account_content),
						getString(R.string.ok), getString(R.string.cancel),
						 0, new DialogFactory.WarningDialogAdapter() {

							 @Override
							public void onWarningDialogOK(int msgFlag) {

								// The forced-logout flag is false here, so the login screen gets
								// no "isForceLogout" extra.
								onLogout(false);

								NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								notificationManager.cancelAll();
								finish();
							}
						});
			}

		});

	}

	/**
	 * Logs out through the application object and starts LogonActivity; "isForceLogout" is added
	 * only when the flag is true.
	 */
	public void onLogout(boolean is_force_logout){

		IMApp.getInstance().logout();

		Intent it = new Intent();  
		// If a LogonActivity is already in the task, the activities above it are cleared and it
		// comes to the front.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		it.setClass(this.getBaseContext(),LogonActivity.class);  
		if (is_force_logout)
			it.putExtra("isForceLogout", true);
		startActivity(it);
		finish();
	}

	@Override
	public void onClick(View v) {

		// One intent field is reused for every row; ids not listed here fall through with no
		// action.
		switch (v.getId()) {
		case R.id.rl_blackname:
			intent = new Intent(SettingActivity.this, CommonActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_uploadchatrecord:
			intent = new Intent(SettingActivity.this, ChatRecordSelectMainActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent = new Intent(SettingActivity.this,
					AboutICBCInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_gesture_setting://手势密码设置
			intent = new Intent(SettingActivity.this,GestureSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_smsnotify:
			intent = new Intent(SettingActivity.this,NewInfoNotifyActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void backKeyPress() {
		finish();
	}

}
