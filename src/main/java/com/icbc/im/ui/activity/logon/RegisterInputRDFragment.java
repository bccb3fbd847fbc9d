/*
 * Shows the registration step where the user enters the SMS verification code sent to the mobile
 * number passed in the fragment arguments. On creation it reads the number and the message number
 * from the arguments, shows a prompt with the message number and the number's last four digits,
 * records the send time in the system settings, and starts a 60-second countdown that keeps the
 * resend button hidden. An SmsPicker registered on the SMS content provider calls back
 * onGetCheckOK, which fills the code field when the message number matches. The resend button
 * requests a new code and restarts the countdown, and onDestroyView cancels the timer and
 * unregisters the observer.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * Acts as the click listener for the resend and back buttons and as the AutoGetCheckCallBack
 * handed to SmsPicker.
 */
public class RegisterInputRDFragment extends Fragment implements
		CinClientManager.OnRegisterCallback, View.OnClickListener, AutoGetCheckCallBack {

	private View mTopView;
	private RelativeLayout rl_resend;
	private RelativeLayout rv_btn_resend;
	private Button btn_back;
	private Button btn_reSend;
	private TextView m_TV_Prompt;
	private TextView m_TV_ReSend;
	private EditText m_et_checkcode;

	private String sUserName;
	/**
	 * Holds the last text delivered by SmsPicker and stays empty until onGetCheckOK runs.
	 */
	private String sCheckCode = "";
	/**
	 * Holds the message number of the latest code request. It starts from the argument, is
	 * replaced on each successful resend, and a picked SMS must end with it.
	 */
	private String sMsgnNo = "";
	private SmsPicker smsPicker;
	private TimeCount timeCount2;
	/**
	 * Sets the countdown length in milliseconds: 60 * 1000 = 60000, ticking every 1000 ms.
	 */
	public static final long resendTimeLimit = 60 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mTopView = inflater.inflate(R.layout.register_inputrd_layout,
				container, false);
		// init runs before the view is returned, and every findViewById inside it searches
		// mTopView, so mTopView must already be assigned.
		init();
		return mTopView;
	}

	private void init() {

		initView();

		// The handler comes from the hosting activity, so this fragment must be hosted by
		// RegisterActivity or the cast throws ClassCastException.
		smsPicker = new SmsPicker(getActivity(),
				((RegisterActivity) getActivity()).getHandler(), this);
		// notifyForDescendants is true, so changes under any sms/ sub-URI also reach the observer.
		// It stays registered until onDestroyView.
		getActivity()
				.getContentResolver()
				.registerContentObserver(Uri.parse("content://sms/"), true,
						smsPicker);
	}

	private void initView() {
		// Arguments are read without a null check, so the fragment relies on being created with a
		// bundle holding mobileno and sTmpMsgNo.
		Bundle args = getArguments();
		sUserName = args.getString("mobileno");

		sMsgnNo = args.getString("sTmpMsgNo");

		// Only numbers longer than four characters get the prompt and the view bindings. The
		// substring keeps the last four characters, e.g. for length 11, substring(7, 11), shown
		// after seven mask characters.
		if (sUserName != null && sUserName.length() > 4) {

			String tail = "系统已发送编号为"
					+ sMsgnNo
					+ "的验证码至*******"
					+ sUserName.substring(sUserName.length() - 4,
							sUserName.length()) + ",请输入6位验证码";
			m_TV_Prompt = (TextView) mTopView.findViewById(R.id.sended_prompt);
			m_TV_Prompt.setText(tail);

			m_TV_ReSend = (TextView) mTopView.findViewById(R.id.tv_resend);
			btn_reSend = (Button) mTopView.findViewById(R.id.btn_resend);
			btn_reSend.setOnClickListener(this);

			btn_back = (Button) mTopView.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);

			rl_resend = (RelativeLayout) mTopView.findViewById(R.id.rl_resend);
			rv_btn_resend = (RelativeLayout) mTopView
					.findViewById(R.id.rv_btn_resend);

			m_et_checkcode = (EditText) mTopView
					.findViewById(R.id.mobile_checkcode);
		}

		// The top back area is optional in the layout, hence the null check. It goes through the
		// activity's back handling just like btn_back.
		LinearLayout mTopBackArea = (LinearLayout) mTopView
				.findViewById(R.id.topleft_back_area);
		if (mTopBackArea != null) {
			mTopBackArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}

			});
		}

		// The timer is created once and reused: each start() runs it again from the full 60
		// seconds, including after cancel() or a finished run.
		timeCount2 = new TimeCount(resendTimeLimit, 1000);// 构造CountDownTimer对象
		initData();
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops onTick and onFinish from writing to views that are being torn down.
		if (timeCount2 != null) {
			timeCount2.cancel();
		}
		// Removes the observer added in init so SMS changes stop reaching a fragment whose view is
		// gone.
		if (smsPicker != null) {
			getActivity().getContentResolver()
					.unregisterContentObserver(smsPicker);
		}
		super.onDestroyView();
	}

	private void initData() {
		// Records the moment this screen opened as the last code send time and persists it with
		// saveData.
		IMApp.getInstance().getSystemSetting().mLastRDSendTime = System
				.currentTimeMillis();
		IMApp.getInstance().getSystemSetting().saveData();

		// Starting the countdown here keeps the resend button hidden until onFinish reveals it 60
		// seconds later.
		timeCount2.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.btn_resend:
			// Builds the parameters for a new registration code SMS to the same number. Only
			// phoneno varies, and the rest are fixed values.
			HashMap<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("Channel", "IM");
			reqParams.put("fCode", "I0007");
			reqParams.put("phoneno", sUserName);
			reqParams.put("SmsTempType", "REGIMVERCODE");

			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(reqParams);
			req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
			// The request goes through the hosting BaseActivity's doAsync, so the host must extend
			// BaseActivity.
			req.setTransactionType(TransactionService.TransactionType.Normal);

			((BaseActivity) getActivity()).doAsync(req, null,
					new AsyncSuccessCallBack() {

						@Override
						public void onCallBack(HttpRespEntity result) {

							// A TimesLimitFlag of "1" means the daily SMS limit was reached. A
							// non-cancellable dialog then sends the user back to LogonActivity.
							String mTimesLimitFlag = result
									.getStringValue("TimesLimitFlag");
							if ("1".equals(mTimesLimitFlag)) {
								AlertDialog MessageDialog2 = ICBCDialog
										.getMessageDialog(getActivity(),
												"对不起,此客户端今日的短信认证发送次数已超限。");
								MessageDialog2.setButton(
										DialogInterface.BUTTON_POSITIVE, "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
												Intent intent = new Intent(
														getActivity(),
														LogonActivity.class);
												// FLAG_ACTIVITY_CLEAR_TOP reuses an existing
												// LogonActivity in the task and finishes the
												// activities above it, and finish() then closes this
												// host as well.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												getActivity().finish();
											}

										});
								// The dialog is not cancellable, so its button, which leaves
								// registration, is the only way out.
								MessageDialog2.setCancelable(false);
								MessageDialog2.show();

							} else {
								// The new message number replaces the old one both here and in
								// RegisterActivity, so only an SMS carrying it will autofill the
								// field.
								sMsgnNo = result.getStringValue("msgno");
								((RegisterActivity) getActivity())
										.setTmpMsgNo(sMsgnNo);

								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										String tail = "系统已发送编号为"
												+ sMsgnNo
												+ "的验证码至*******"
												+ sUserName.substring(
														sUserName.length() - 4,
														sUserName.length())
												+ ",请输入6位验证码";
										m_TV_Prompt.setText(tail);

									}
								});

							}

						}

					}, new AsyncFailedCallBack() {

						@Override
						public void onCallBack(HttpRespEntity result) {
							// On failure the countdown is stopped and the resend button is shown
							// again at once, so the user can retry without waiting.
							mTopView.post(new Runnable() {

								@Override
								public void run() {
									timeCount2.cancel();
									rl_resend.setVisibility(View.GONE);
									rv_btn_resend.setVisibility(View.VISIBLE);
									onGetCheckCodeFailed();
								}
							});
						}
					});

			// These run right after doAsync returns, before either callback. The countdown hides
			// the resend button immediately, and the failure callback undoes this.
			rl_resend.setVisibility(View.VISIBLE);
			rv_btn_resend.setVisibility(View.GONE);
			timeCount2.start();

			break;
		case R.id.btn_back:

			getActivity().onBackPressed();
			break;
		}
	}

	/**
	 * Drives the resend row: onTick writes the remaining seconds, and onFinish swaps the countdown
	 * row for the resend button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rl_resend.setVisibility(View.GONE);
			rv_btn_resend.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Shows the remaining time as 00: plus whole seconds and the two hint strings, e.g.
			// 45300 ms gives 00:45. There is no zero padding, so 9 seconds appears as 00:9.
			m_TV_ReSend.setText("00:" + millisUntilFinished / 1000
					+ getString(R.string.register_sms_hint)
					+ getString(R.string.register_sms_resend_hint));
		}
	}

	@Override
	public void onRegisterOK() {

	}

	@Override
	public void onRegisterFailed() {
		
	}

	@Override
	public void onGetCheckCodeOK() {

	}

	@Override
	public void onGetCheckCodeFailed() {
		// Reached from the failure path of the resend request, after the resend button has been
		// restored.
		ToastUtils.showShortToast(getActivity(), "获取验证码失败！");
	}

	@Override
	public void onVerifyCheckCodeOK() {

	}

	@Override
	public void onVerifyCheckCodeFailed() {

	}

	/**
	 * Stores the picked text, then moves the check to the UI thread because it writes to the
	 * EditText.
	 */
	@Override
	public void onGetCheckOK(String inCheckCode) {
		sCheckCode = inCheckCode;

		// For example, picked text 123456789 with sMsgnNo 789 passes the check because
		// substring(6) is 789, and 123456 goes into the code field. A text with any other tail is
		// ignored.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// the picked SMS text is the 6-digit code followed by the message number
				if (sMsgnNo != null
						&& sMsgnNo.equals(sCheckCode.substring(6)))
					m_et_checkcode.setText(sCheckCode.substring(0, 6));
			}
		});

	}

}
