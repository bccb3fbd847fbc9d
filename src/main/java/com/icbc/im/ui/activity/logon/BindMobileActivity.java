/*
 * Links a mobile number to the account through SMS verification, and runs the same two-page flow
 * to change the registered number, merge non-real-name contacts or start a password reset, chosen
 * by the "from" extra. init shows the number-entry page, or, for the three flows that already know
 * the number, requests an SMS code at once and moves to the code-entry page; switchUi picks the
 * page from inputMobilenoFlag. sendRdCode stores the server's message number in sTmpMsgNo, which
 * verify_checkcode and bindMobile send back with the typed code. After a code is accepted,
 * verify_checkcode dispatches on "from" to bindMobile, updateServerRegisterMobile,
 * retrieveNonRealAccount or resetPassword. resendTimes and verifyTimes count down resends and
 * wrong codes from three, and TimeCount hides the resend button for 60 seconds after each request.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.User;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.PhoneNumberUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

// 功能：绑定手机号
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One shared dialog for both showProgressBar overloads; it is built lazily and set back to
	 * null by hideAllProgressBar, so the next show builds a new one.
	 */
	protected Dialog progressBar = null;

	// 绑定的手机号
	private String mMobileno;
	/**
	 * Number passed in with the "inMobileno" extra; onClick compares the entered number with it to
	 * choose between binding directly and sending an SMS code first.
	 */
	private String mInMobileno;
	/**
	 * Used only in the "selfreg" flow, where a non-empty value replaces both mMobileno and
	 * mInMobileno.
	 */
	private String UniqueMobile;

	/**
	 * True shows the number-entry page and false the code-entry page; it is cleared when a code is
	 * sent or when the flow starts with a known number.
	 */
	private boolean inputMobilenoFlag = true;

	/**
	 * Message number returned by the last successful sendRdCode; it stays null until a code has
	 * been sent.
	 */
	private String sTmpMsgNo;
	
	/**
	 * Chooses the flow; any value other than the four compared strings, null included, takes the
	 * plain bind path in sendRdCode and verify_checkcode.
	 */
	private String from;

	SpannableString msp = null;

	private TextView mSpannableTextView;

	/**
	 * Lowered by one after each successful send; the resend button sends only while it is above
	 * zero, and "next step" resets it to 3. Example: next step sends (2 left), two resends (0
	 * left), and the next tap shows the limit dialog.
	 */
	private int resendTimes = 3;
	/**
	 * Lowered on each wrong code and on each failed verify request; at 0, verify_checkcode forces
	 * a logout. Unlike resendTimes, "next step" does not reset it.
	 */
	private int verifyTimes = 3;
	
	/**
	 * Set true when the user keeps the incoming number and binding skips the SMS step; set false
	 * before bindMobile runs after a code check.
	 */
	private boolean mDirectFlag = false;
	
	/**
	 * Countdown length in milliseconds (60 s) before the resend button comes back.
	 */
	public static final long resendTimeLimit = 60 * 1000;
	private TimeCount timeCount;

	/**
	 * The countdown row (rl_resend) and the resend button (rv_btn_resend) swap visibility: the
	 * resend click shows the countdown, and TimeCount.onFinish shows the button again.
	 */
	private RelativeLayout rv_btn_resend;
	
	private RelativeLayout rl_resend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bind_mobile_activity_layout);
		super.onCreate(savedInstanceState);
		Intent preIntent = getIntent();

		mInMobileno = preIntent.getStringExtra("inMobileno");

		UniqueMobile = preIntent.getStringExtra("UniqueMobile");

		from = preIntent.getStringExtra("from");
		
		// Forward config "43" backs the clickable hint; if it is not cached, a download is started
		// here, and MyURLSpan checks again when it is clicked.
		ForwardConfig forwardConfig = ForwardConfigDAO.getInstance().queryForwardConfig("43");
		if(forwardConfig == null) {
			IMApp.getInstance().getBackConfigManager().getForwardConfig();
		} 
		
		// Ticks once a second for resendTimeLimit; it only starts when sendRdCode runs.
		timeCount = new TimeCount(resendTimeLimit, 1 * 1000);
		
		resendTimes = 3;
		
		init();
	}

	private void init() {
		// The span offsets below depend on this exact text, so any change to the wording must move
		// them too.
		String text = "提示：如您尚未使用余额变动提醒等工银信使服务，请通过工银信使开通并体验。";
		msp = new SpannableString(text);
		mSpannableTextView = aQuery.id(R.id.tv_mobile_hint).getTextView();
		mSpannableTextView.setMovementMethod(LinkMovementMethod.getInstance());// 使自己的方法生效
		// Characters 26 to 29 (end index 30 is exclusive) become clickable and blue, which is the
		// second occurrence of the service name in the hint.
		msp.setSpan(new MyURLSpan(this), 26, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置部分文字的点击事件
		msp.setSpan(new ForegroundColorSpan(0xff0000ff), 26, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannableTextView.setText(msp);

		aQuery.id(R.id.et_bind_mobileno).text(mInMobileno);

		aQuery.id(R.id.tv_common_title_right).text("跳过");
		aQuery.id(R.id.topRight_back_area).clicked(this);
		aQuery.id(R.id.btn_next_step).clicked(this);
		aQuery.id(R.id.btn_verify_checkcode).clicked(this);
		aQuery.id(R.id.btn_retrieve_sms).clicked(this);
		aQuery.id(R.id.topleft_back_area).gone();
		//工银信使协议
		aQuery.id(R.id.rl_protocol_1).clicked(this);

		rl_resend = (RelativeLayout) findViewById(R.id.rl_resend);
		rv_btn_resend = (RelativeLayout) findViewById(R.id.rl_get_checkcode_again);

		// In "selfreg" the user stays on the number page; the other three flows hide the number
		// page, fix mMobileno to the incoming number and request a code at once.
		if ("selfreg".equals(from)) {
			aQuery.id(R.id.title).text("工银信使接收设置");
			if (!TextUtils.isEmpty(UniqueMobile)) {
				mMobileno = UniqueMobile;
				mInMobileno = UniqueMobile;
				aQuery.id(R.id.et_bind_mobileno).text(mInMobileno);
				aQuery.id(R.id.text_about_hint).text("您的如下手机已定制工银信使,请确认是否通过本客户端接收工银信使消息：");
			}
		} else if ("regMobileChange".equals(from)) {
			aQuery.id(R.id.title).text("更换手机号");
			aQuery.id(R.id.topRight_back_area).gone();
			aQuery.id(R.id.topleft_back_area).visible();
			inputMobilenoFlag = false;
			mMobileno = mInMobileno;
			aQuery.id(R.id.rl_checkcode_send_hint).text("");
			// sendRdCode's success callback also sets inputMobilenoFlag false and calls switchUi,
			// so the page change does not wait for the switchUi call at the end of init.
			sendRdCode();
		} else if ("MobileConflictAgree".equals(from)) {
			aQuery.id(R.id.title).text("更换手机号");
			inputMobilenoFlag = false;
			mMobileno = mInMobileno;
			aQuery.id(R.id.topleft_back_area).visible();
			sendRdCode();
		} else if ("ResetPasswordActivity".equals(from)) {
			aQuery.id(R.id.title).text("找回密码");
			aQuery.id(R.id.topRight_back_area).gone();
			inputMobilenoFlag = false;
			mMobileno = mInMobileno;
			aQuery.id(R.id.topleft_back_area).visible();
			sendRdCode();
		}
		switchUi();
	}

	private void sendRdCode() {
		// fCode I0007 asks the server to send an SMS code; the template type depends on the flow,
		// and "MobileConflictAgree" and "selfreg" both use the bind template.
		HashMap<String, String> tmpParam = new HashMap<String, String>();
		tmpParam.put("Channel", "IM");
		tmpParam.put("fCode", "I0007");
		tmpParam.put("phoneno", mMobileno);

		if ("regMobileChange".equals(from)) {//更改手机号
			tmpParam.put("SmsTempType", "MOBILECHANGVERCODE");
		}else if ("ResetPasswordActivity".equals(from)){
			tmpParam.put("SmsTempType", "FINDPWDVERCODE");
		}else {
			tmpParam.put("SmsTempType", "BINDIMVERCODE");
		}
		// 发送请求
		HttpReqEntity  req = new HttpReqEntity();
		req.setReqParams(tmpParam);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {

				String mTimesLimitFlag = result.getStringValue("TimesLimitFlag");

				// TimesLimitFlag "1" means this client reached its daily SMS quota; the
				// non-cancelable dialog can only be closed by returning to LogonActivity.
				if ("1".equals(mTimesLimitFlag)) {
					AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "对不起,此客户端今日的短信认证发送次数已超限。");
					messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(thisActivity, LogonActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					messageDialog.setCancelable(false);
					messageDialog.show();
				} else {
					resendTimes--;
					sTmpMsgNo = result.getStringValue("msgno");
					hideAllProgressBar();
					inputMobilenoFlag = false;
					switchUi();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shows only the last four digits, so mMobileno must have at least
							// four characters here. Example: "13800001234" is shown as
							// "*******1234".
							String tail = "系统已发送编号为" + sTmpMsgNo + "的验证码至*******" + mMobileno.substring(mMobileno.length() - 4) + ",请输入6位验证码";
							aQuery.id(R.id.rl_checkcode_send_hint).text(tail);
						}
					});

				}
			}
		}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity httpFailedObj) {
				hideAllProgressBar();
				ToastUtils.showShortToast(thisActivity, "获取验证码失败！");
			}

		});
		// The countdown starts when the request is issued, whatever the request's outcome.
		timeCount.start(); // 开始计时
	}

	private void bindMobile() {
		// fCode I0019 performs the binding; Msgno and Vercode repeat the values from the SMS step.
		HashMap<String, String> mParam = new HashMap<String, String>();

		mParam.put("Channel", "IM");
		mParam.put("fCode", "I0019");
		mParam.put("Mobile", mMobileno);
		mParam.put("Msgno", sTmpMsgNo);
		mParam.put("Vercode", aQuery.id(R.id.et_check_code).getText().toString());
		mParam.put("Customized", "2");
		mParam.put("Devicetype", "7");
		mParam.put("DescRelease", Build.VERSION.RELEASE);
		mParam.put("DescModel", Build.MODEL);
		mParam.put("DescSdk", Build.VERSION.SDK);
		mParam.put("OperFlag", "1");
		// 判断发送短信标志
		if (mDirectFlag) {
			mParam.put("SmsCheckFlag", "0");
		} else {
			mParam.put("SmsCheckFlag", "0");
		}

		mParam.put("UUID", ICBCUtil.getDeviceId());
		mParam.put("Deviceid", String.valueOf(IMApp.getInstance().getTempUser().getUserId())); // 登录后手机id传IMuserid
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(mParam);
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity respObject) {
				// On success, the OK button opens IntoIMActivity with from "bindSuccess" and
				// closes this screen.
				AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "绑定成功！");
				messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent(thisActivity, IntoIMActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("from", "bindSuccess");
						startActivity(intent);
						finish();
					}
				});
				messageDialog.show();
			}
		}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity httpFailedObj) {
				hideAllProgressBar();
				ToastUtils.showShortToast(thisActivity, "绑定手机号失败！");
			}
		});
	}

	// 切换UI界面
	private void switchUi() {
		// Posted to the UI thread because network callbacks call it.
		runOnUiThread(new Runnable() {
			public void run() {
				if (inputMobilenoFlag) {
					aQuery.id(R.id.ll_first_page).visible();
					aQuery.id(R.id.ll_second_page).gone();
				} else {
					aQuery.id(R.id.ll_first_page).gone();
					aQuery.id(R.id.ll_second_page).visible();
				}
			}
		});
	}

	/**
	 * Clickable part of the hint; it opens function 43 in LogonWapActivity only if the forward
	 * config has been downloaded, and otherwise shows a wait toast.
	 */
	private class MyURLSpan extends ClickableSpan {
		private Context context;

		MyURLSpan(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			ForwardConfig forwardConfig = ForwardConfigDAO.getInstance()
					.queryForwardConfig("43");
			if(forwardConfig == null) {
				ToastUtils.showShortToast(thisActivity, "配置下载中，请稍后操作..");
			}else {
				Intent intent = new Intent(BindMobileActivity.this, LogonWapActivity.class);
				intent.putExtra("funcNo", "43");//工银信使开通并体验
				intent.putExtra("isCredential", "N");
				BindMobileActivity.this.startActivity(intent);
				
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.rl_protocol_1:
				//工银信使协议
				Intent intentPro = new Intent(this, ICBCProtocolActivity.class);
				intentPro.putExtra("Protocol", "Protocol2");
				startActivity(intentPro);
				break;
			// The entered number replaces mMobileno before any check; the protocol checkbox must
			// be ticked, then a valid number equal to the incoming one binds directly, while a
			// different one needs an SMS code.
			case R.id.btn_next_step:
				resendTimes = 3;
				mMobileno = aQuery.id(R.id.et_bind_mobileno).getText().toString();
				if(!aQuery.id(R.id.cb_agree_protocol).isChecked()) {
					ToastUtils.showShortToast(thisActivity ,"请您先阅读并同意协议。");
					return;
				}
				if (PhoneNumberUtil.isMobileNum(mMobileno)) {
					if (mInMobileno.equals(mMobileno)) {
						mDirectFlag = true;
						bindMobile();
					} else {
						sendRdCode();
					}
				} else {
					ToastUtils.showShortToast(thisActivity, "请输入合法手机号！");
					aQuery.id(R.id.et_bind_mobileno).getTextView().requestFocus();
				}
				break;
			case R.id.btn_verify_checkcode:
					String scheckcode = aQuery.id(R.id.et_check_code).getText().toString();
					// Verification is sent only while verifyTimes is above zero; once it reaches
					// 0, taps do nothing.
					if (StringUtil.isDigit(scheckcode)) {
						if(verifyTimes  > 0 ){
							verify_checkcode();
						}
					} else {
						ToastUtils.showShortToast(thisActivity, "请输入6位验证码");
						aQuery.id(R.id.et_check_code).getTextView().requestFocus();
					}
				break;
			case R.id.btn_retrieve_sms:
				// Clears the old code and shows the countdown row before sending again; once
				// resendTimes reaches 0 the user can only go back to LogonActivity.
				if (resendTimes > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 清空之前验证码框里的内容
							aQuery.id(R.id.et_check_code).text("");
							rl_resend.setVisibility(View.VISIBLE);
							rv_btn_resend.setVisibility(View.GONE);
						}
					});
					sendRdCode();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "对不起,您本次交易的短信认证错误累计次数已超限。");
							messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(thisActivity, LogonActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									thisActivity.startActivity(intent);
									finish();
								}
							});
							messageDialog.setCancelable(false);
							messageDialog.show();
						}
					});
				}
				break;
			case R.id.topRight_back_area:
				// "Skip" leaves without binding and opens IntoIMActivity with from "bindIgnore";
				// this button is hidden in the change-number and password flows.
				intent = new Intent(thisActivity, IntoIMActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("from", "bindIgnore");
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void backKeyPress() {
		// The hardware back key behaves like the top-left back button.
		leftTopReturn();
	}
	
	// 处理点左上角返回时
	@Override
	protected void leftTopReturn() {
		// Password flow just closes; the two change-number flows drop the temporary user and go
		// back to login; "selfreg" and other values do nothing, so back is ignored there.
		Intent intent;
		if ("ResetPasswordActivity".equals(from)) {
			finish();
		} else if ("regMobileChange".equals(from) || "MobileConflictAgree".equals(from)) {
			IMApp.getInstance().setTempUser(null);
			// 返回到登录
			intent = new Intent(thisActivity, LogonActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			finish();
		}
	}


	/**
	 * Always non-cancelable; an existing dialog is reused, so content is only used when the dialog
	 * is first built.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(BindMobileActivity.this, null, content, true, true);
				}
				progressBar.show();
				progressBar.setCancelable(false);
			}
		});

	}

	// 更新服务器注册手机号
	public void updateServerRegisterMobile() {
		// fCode I0028 updates the registered number. On success it stores the returned CMPPWD and,
		// if present, the new IM user id on both the temporary user and the system setting.
		showProgressBar(getString(R.string.prompt_please_wait), false);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Channel", "IM");
		param.put("fCode", "I0028");
		param.put("ICBCUserid", IMApp.getInstance().getTempUser().getICBCUserID());
		param.put("Mobile", mMobileno); // 手机号
		param.put("UserType", "1");
		param.put("DeviceToken", ICBCUtil.getIMDeviceId());
		HttpReqEntity req = new HttpReqEntity();
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setReqParams(param);
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				User tmpUser = IMApp.getInstance().getTempUser();
				tmpUser.setCMPPWD(result.getStringValue("CMPPWD"));

				// An empty IMUSERID keeps the current user id.
				if (!"".equals(result.getStringValue("IMUSERID"))) {
					tmpUser.setUserID(Long.valueOf(result.getStringValue("IMUSERID")));
					IMApp.getInstance().getSystemSetting().mAccountID = Long.valueOf(result.getStringValue("IMUSERID"));
				}
				// 返回到绑定手机号
				Intent intent = new Intent(thisActivity, BindMobileActivity.class);
				// Restarts this screen in the "selfreg" flow with the incoming number, so the user
				// next binds the new number.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("inMobileno", mInMobileno);
				intent.putExtra("from", "selfreg");
				startActivity(intent);
				hideAllProgressBar();
				finish();
			}
		}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity httpFailedObj) {
				hideAllProgressBar();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "变更手机号失败！");
						messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(thisActivity, LogonActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								thisActivity.startActivity(intent);
								finish();
							}
						});
						messageDialog.setCancelable(false);
						messageDialog.show();
					}
				});

			}
		});
	}

	// 恢复非实名联系人
	public void retrieveNonRealAccount() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Channel", "IM");
		param.put("fCode", "I0023");
		// fCode I0023 merges the non-real-name contacts for the temporary user. On success it logs
		// on again with the stored CMPPWD and user id.
		param.put("ICBCUserid", IMApp.getInstance().getTempUser().getICBCUserID());
		param.put("CustType", "1");
		param.put("IMUserid", String.valueOf(IMApp.getInstance().getTempUser().getUserId()));
		param.put("Mobile", mMobileno);
		param.put("Status", "1");
		param.put("UserType", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setReqParams(param);
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				String cmp = IMApp.getInstance().getTempUser().getCMPPWD();
				long imUserId = IMApp.getInstance().getTempUser().getUserId();
				// thisActivity must implement CinClientManager.OnLogonCallback, or this cast
				// throws ClassCastException.
				LogonTask mTask = new LogonTask(thisActivity, null, cmp, (CinClientManager.OnLogonCallback) thisActivity, 2, imUserId);
				mTask.execute((Void) null);
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity httpFailedObj) {
				hideAllProgressBar();
				AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "合并非实名联系人失败！");
				messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(thisActivity, LogonActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						thisActivity.startActivity(intent);
						finish();
					}
				});
				messageDialog.show();
			}
		});
	}
	
	//重置密码走绑定手机号，走到这里，表示从忘记密码操作进入
	public void resetPassword(HttpRespEntity respObject) {
		// Passes the incoming number, plus the ICBCUserid and UserName extras this screen
		// received, on to ResetPasswordActivity.
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		intent.putExtra("from", "BindMobileActivity");
		intent.putExtra("ICBCMobile", mInMobileno);
		intent.putExtra("ICBCUserid", this.getIntent().getStringExtra("ICBCUserid"));
		intent.putExtra("UserName", this.getIntent().getStringExtra("UserName"));
		startActivity(intent);
		finish();
	}

	public void verify_checkcode() {
		// fCode I0008 with flag "1" checks the code against the number and sTmpMsgNo; a svercode
		// of "1" means the code is accepted.
		final String checkCode = aQuery.id(R.id.et_check_code).getText().toString();
		showProgressBar(getString(R.string.prompt_please_wait), true);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Channel", "IM");
		param.put("fCode", "I0008");
		param.put("flag", "1");
		param.put("msgno", sTmpMsgNo);
		param.put("phoneno", mMobileno);
		param.put("vercode", checkCode);
		HttpReqEntity req = new HttpReqEntity();
		req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setReqParams(param);
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity respObject) {
				hideAllProgressBar();
				String svcode = respObject.getStringValue("svercode");

				// svcode 等于1时表示验证成功
				if (svcode.equals("1")) {

					// 更换手机号
					if ("regMobileChange".equals(from)) {
						updateServerRegisterMobile();
					// 合并非实名联系人
					} else if ("MobileConflictAgree".equals(from)) {
						retrieveNonRealAccount();
					    // 找回密码
					} else if ("ResetPasswordActivity".equals(from)) {
						resetPassword(respObject);
						// 绑定流程注册时
					} else {
						mDirectFlag = false;
						bindMobile();
					}
				} else {
					// Example with three tries: the first two wrong codes show a toast (2 left,
					// then 1), and the third brings verifyTimes to 0 and shows a dialog whose OK
					// button logs out.
					verifyTimes--;
					if (verifyTimes == 0) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "对不起，您本次交易的短信认证错误累计次数已超限！");
								messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										onLogout(false);
									}
								});
								messageDialog.setCancelable(false);
								messageDialog.show();
							}
						});
					} else {
						ToastUtils.showShortToast(thisActivity, "短信验证码错误,请重新输入");
					}
				}
			}
		}, new AsyncFailedCallBack() {

			public void onCallBack(HttpRespEntity httpFailedObj) {
				hideAllProgressBar();
				// A failed request counts as a wrong attempt in the same way.
				verifyTimes--;
				if (verifyTimes == 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog messageDialog = ICBCDialog.getMessageDialog(thisActivity, "对不起，您本次交易的短信认证错误累计次数已超限！");
							messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onLogout(false);
								}
							});
							messageDialog.setCancelable(false);
							messageDialog.show();
						}
					});
				} else {
					ToastUtils.showShortToast(thisActivity, "短信验证码错误,请重新输入");
				}
			}
		});
	}

	// 退出操作
	private void onLogout(boolean isForceLogout) {
		Intent it;
		// Stops the service, logs out through IMApp, then opens LogonActivity with CLEAR_TOP;
		// isForceLogout only adds the extra.
		stopService();

		// 退出登录操作
		IMApp.getInstance().logout();

		it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(getBaseContext(), LogonActivity.class);
		if (isForceLogout)
			it.putExtra("isForceLogout", true);

		// 启动登录页面
		startActivity(it);
		finish();
	}

	// 停止服务
	private void stopService() {
		Intent it = new Intent();
		stopService(it);
	}

	/**
	 * Same as the one-argument form except that the cancelable state comes from the caller, and it
	 * is applied on every show.
	 */
	protected void showProgressBar(final String content, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(thisActivity, null, content, true, true);
				}
				progressBar.show();
				progressBar.setCancelable(cancelable);
			}
		});

	}

	/**
	 * Dismisses the dialog and drops it on the UI thread, so it can be called from network
	 * callbacks.
	 */
	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		// Cancels the countdown so that onTick and onFinish no longer update views after the
		// screen is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Shows the remaining seconds while it runs, and shows the resend button when it finishes.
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
			// Seconds come from integer division of the remaining time. Example: 45 300 ms gives
			// "00:45" followed by the two hint strings.
			aQuery.id(R.id.tv_resend).text("00:" + millisUntilFinished / 1000 + getString(R.string.register_sms_hint) + getString(R.string.register_sms_resend_hint));
		}
	}

}
