/*
 * Shows a screen with a single exit button; clicking it hands this activity to AppManager.appExit,
 * and no other view is wired.
 */
package com.icbc.im.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.ui.activity.BaseActivity;

public class ExitActivity extends BaseActivity implements View.OnClickListener{
	
	private Button  mBtnExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_exit_view);
		mBtnExit = (Button) this.findViewById(R.id.exit_account_btn);
		mBtnExit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_account_btn:
			// Passes the thisActivity field from BaseActivity to AppManager's app-wide exit
			// routine.
			AppManager.getAppManager().appExit(thisActivity);
			break;
		default:
			break;
		}
	}
}
