/*
 * Shows a settings screen with no title bar whose one wired control, tv_clear, closes the
 * activity.
 */
package com.icbc.im.ui.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

public class AntiInteruptSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, which the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interupt_setting);
		findViews();
		initViews();
	}

	private void initViews() {
		tv_clear.setOnClickListener(this);
	}

	private void findViews() {
		tv_clear = (TextView) findViewById(R.id.tv_clear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			this.finish();
			break;

		default:
			break;
		}
	}

}
