/*
 * Shows, and lets the user change, whether gesture password is on for the signed-in user.
 * initViews sends one query with OperFlag "4" for the user's id through CommonPassFunc. On
 * success, initContinue sets the switch and the modify row from the returned Switch value and only
 * then attaches the listeners; on failure the row stays hidden. Flipping the switch or tapping the
 * row starts PasswordSettingLoginActivity for a result (110 on, 111 off, 112 modify), and
 * onActivityResult re-syncs the switch and row from what comes back. One progress dialog is shown
 * before the query and dismissed on either outcome.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * 手势密码设置（input：设置IMUserid）
 */
public class GestureSettingActivity extends BaseActivity implements View.OnClickListener {

	private MySlipSwitch ss_verify;
	// 是否开启了手势密码（0-关闭，其他-打开）
	private boolean isGestureOpen;
	private RelativeLayout rl_gesture_pwd_modify;
	private TextView tv_modify_line;

	private UserCard mSelfContact;
	private long mUserId;

	private String mRetCode;
	private String mDayLimitFlag;
	private String mRemainWrongTimes;
	/**
	 * Raw Switch value from the last successful query; initContinue treats only "0" as off.
	 */
	private String mSwitch;
	private boolean passwordEmptyFlag;
	/**
	 * Created lazily by showProgressBar and set back to null by hideAllProgressBar, so at most one
	 * dialog is held at a time.
	 */
	protected Dialog progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gesture_setting);
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}

	protected void initViews() {
		// 查询手势密码状态
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		// With no self card, mUserId keeps its default 0 and the query is sent for user "0".
		if (mSelfContact != null) {
			mUserId = mSelfContact.getUser_id();
		}
		// The dialog opened here is closed by hideAllProgressBar on both paths: in initContinue
		// after success, and in the failure callback.
		showProgressBar(getString(R.string.prompt_please_wait));
		CommonPassFunc("4", Long.toString(mUserId), "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes 110, 111 and 112 all end here without being told apart. A result without
		// "isSwOn" counts as switched off; one without any data (the user backed out) keeps the
		// state shown before.
		boolean isON = intent != null ? intent.getBooleanExtra("isSwOn", false)
				: rl_gesture_pwd_modify.getVisibility() == View.VISIBLE;
		System.out.println("对话框关闭后返回的开关的状态：" + isON);
		// The switch is set to match the result, so it does not stay where the user slid it when
		// the password screen reports a different state.
		if (isON) {
			rl_gesture_pwd_modify.setVisibility(View.VISIBLE);
			tv_modify_line.setVisibility(View.VISIBLE);
			ss_verify.setSwitchState(isON);
		} else {
			rl_gesture_pwd_modify.setVisibility(View.INVISIBLE);
			tv_modify_line.setVisibility(View.INVISIBLE);
			ss_verify.setSwitchState(isON);
		}
	}

	protected void findViews() {
		ss_verify = (MySlipSwitch) findViewById(R.id.ss_gesture_pwd);
		rl_gesture_pwd_modify = (RelativeLayout) findViewById(R.id.rl_gesture_pwd_modify);
		tv_modify_line = (TextView) findViewById(R.id.tv_modify_line);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gesture_pwd_modify: // 修改手势密码
			Intent intent = new Intent(this, PasswordSettingLoginActivity.class);
			intent.putExtra("isOpenPwdUI", true);
			// Code 112 lands in onActivityResult like the others; a returned isSwOn of true keeps
			// the row visible, and false hides it.
			startActivityForResult(intent, 112);
			break;
		}

	}

	/**
	 * 调用密码服务（fCode I0039），成功后读取开关状态
	 *
	 * @param OperFlag
	 * @param IMUserid
	 * @param Pwd
	 */
	private void CommonPassFunc(String OperFlag, String IMUserid, String Pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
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
				initContinue();
			}

		}, new AsyncFailedCallBack() {

			// Only the success path reaches initContinue, so after a failure no switch listener or
			// row click listener is attached on this screen.
			@Override
			public void onCallBack(HttpRespEntity result) {
				rl_gesture_pwd_modify.setVisibility(View.INVISIBLE);
				tv_modify_line.setVisibility(View.INVISIBLE);
				hideAllProgressBar();
				ToastUtils.showShortToast(thisActivity, "手势密码验证失败！");
			}
		});
	}

	private void initContinue() {
		// Any value other than "0" counts as open, including null when the response has no Switch;
		// for example "1" shows the row and "0" hides it.
		if ("0".equals(mSwitch)) {
			isGestureOpen = false;
		} else {
			isGestureOpen = true;
		}
		ss_verify.setSwitchState(isGestureOpen);
		if (isGestureOpen) {
			rl_gesture_pwd_modify.setVisibility(View.VISIBLE);
			tv_modify_line.setVisibility(View.VISIBLE);
		} else {
			rl_gesture_pwd_modify.setVisibility(View.INVISIBLE);
			tv_modify_line.setVisibility(View.INVISIBLE);
		}
		hideAllProgressBar();
		// Listeners are attached only after the state above is applied, so the programmatic
		// setSwitchState happens before any listener exists.
		ss_verify.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Switching on asks the password screen to open its input UI under code 110.
				// Switching off sends isOpenPwdUI false under code 111.
				if (isSwitchOn) {
					Intent intent = new Intent(GestureSettingActivity.this, PasswordSettingLoginActivity.class);
					intent.putExtra("isSwitchOn", isSwitchOn); // 打开
					intent.putExtra("isOpenPwdUI", true);
					startActivityForResult(intent, 110);
				} else {
					Intent intent = new Intent(GestureSettingActivity.this, PasswordSettingLoginActivity.class);
					intent.putExtra("isSwitchOn", isSwitchOn); // 关闭
					intent.putExtra("isOpenPwdUI", false);
					startActivityForResult(intent, 111);
				}
			}
		});
		rl_gesture_pwd_modify.setOnClickListener(this);
	}

	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An existing dialog is reused, so a second call before hideAllProgressBar keeps
				// the first call's text.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(GestureSettingActivity.this, null,
							content, true, true);
				}
				progressBar.show();
			}
		});
	}

	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						// Clearing the field lets the next showProgressBar build a fresh dialog
						// with its own text.
						progressBar = null;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
