/*
 * Shows the gesture-lock login screen: onCreate inflates the layout and finds the pattern view,
 * and onStart wires the forgotten-password button to an empty handler and the back button to
 * finish the activity. Both toast helpers share one lazily created Toast, so a new message
 * replaces the shown one.
 */
package com.icbc.im.ui.activity.gesturelock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 手势密码登陆界面
 * 
 */
public class GestureLoginActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private int mWrongPwdCount = 0;// 定位密码输入错误计算
	private LocusPassWordView mLocusPwdView;
	private Button mButtonBack;
	/**
	 * Created by the first showToast call and then reused, so quick successive messages update one
	 * toast instead of stacking several.
	 */
	private Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_login);

		mLocusPwdView = (LocusPassWordView) findViewById(R.id.activity_gesture_login_locuspwdview);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, so they are set again each time the screen becomes
		// visible.
		Button buttonForgetPwd = (Button) findViewById(R.id.activity_gesture_login_button_forgetpwd);
		TextView title = (TextView) findViewById(R.id.activity_gesture_login_text_title);
		// 忘记密码按钮，暂无操作
		buttonForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mButtonBack = (Button) findViewById(R.id.activity_gesture_login_navi_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 其他功能
	 * 
	 */
	private void showToast(int strRid) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(strRid), Toast.LENGTH_SHORT);
		} else {
			mToast.setText(getString(strRid));
		}
		mToast.show();
	}

	private void showToast(String content) {
		if (mToast == null) {
			mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(content);
		}
		mToast.show();
	}

	 /**
	  * Left empty, so this screen adds no handling of its own through the base activity's back-key
	  * hook.
	  */
	 @Override
	 public void backKeyPress() {
	 }

}
