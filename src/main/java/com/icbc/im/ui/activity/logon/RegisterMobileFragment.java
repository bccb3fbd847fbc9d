/*
 * Runs the entry screen of registration, and the same layout also serves password recovery when
 * the arguments carry from set to reset_password. Clicking the protocol row opens the protocol
 * screen, ticking the agreement box only recolours the go button, and the wapbank button launches
 * the selfreg portal entry through InjectWapApp. Before launching, the wapbank handler checks
 * whether the cached VERSIONSETTING parameters were updated today. If not, it asks
 * BackConfigManager to fetch them, launching from the success listener or showing a network error
 * dialog from the failure listener. The back area returns to LogonActivity.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.BackConfigManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.ui.activity.gesturelock.StringUtil;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.TimeUtils;

public class RegisterMobileFragment extends Fragment
		implements View.OnClickListener {

	private View mTopView;
	private RelativeLayout rl_resend_mobileno;
	private RelativeLayout rv_btn_resend_mobileno;
	private TextView m_TV_ReSend_mobileno;
	private Button btn_logon_wapbank;

	private TimeCount timeCount3;

	/**
	 * Bound to the inflated root in onCreateView, so id lookups search only this fragment's view.
	 * initView and onResume both depend on it.
	 */
	public AQuery aQuery;
	/**
	 * Stays null when there are no arguments or no from key, and equalsIgnoreCase then treats the
	 * screen as plain registration.
	 */
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			from = bundle.getString("from");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mTopView = inflater.inflate(R.layout.register_mobileno_layout,
				container, false);
		// aQuery must exist before initView, which uses it for the click and checkbox wiring.
		aQuery = new AQuery(mTopView);
		initView();
		initData();
		return mTopView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the go button every time the fragment resumes, including on return from
		// another activity.
		aQuery.id(R.id.btn_go_common).getButton().setEnabled(true);
	}

	private void initView() {

		btn_logon_wapbank = (Button) mTopView
				.findViewById(R.id.btn_logon_wapbank);
		rl_resend_mobileno = (RelativeLayout) mTopView
				.findViewById(R.id.rl_resend_mobileno);
		rv_btn_resend_mobileno = (RelativeLayout) mTopView
				.findViewById(R.id.rv_btn_resend_mobileno);
		m_TV_ReSend_mobileno = (TextView) mTopView
				.findViewById(R.id.tv_resend_mobileno);

		// clicked(this) routes both views to onClick below, where the switch on the view id picks
		// the action.
		aQuery.id(R.id.btn_logon_wapbank).clicked(this);
		aQuery.id(R.id.rl_protocol_1).clicked(this);
		aQuery.id(R.id.cb_agree_protocol).getCheckBox()
				.setOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									final boolean isChecked) {

								// Only the button's background follows the checkbox: ticked uses
								// btn_go_common and unticked the grey drawable. Its enabled state
								// is not touched here.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (isChecked) {
											aQuery.id(R.id.btn_go_common)
													.getButton()
													.setBackgroundResource(
															R.drawable.btn_go_common);
										} else {
											aQuery.id(R.id.btn_go_common)
													.getButton()
													.setBackgroundResource(
															R.drawable.btn_go_common_grey);
										}
									}
								});
							}

						});

		LinearLayout mTopBackArea = (LinearLayout) mTopView
				.findViewById(R.id.topleft_back_area);
		if (mTopBackArea != null) {
			mTopBackArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 后退到登陆界面
					 */
					Intent intent = new Intent(getActivity(),
							LogonActivity.class);
					// CLEAR_TOP returns to an existing LogonActivity and removes the activities
					// above it, and finish() closes this host activity as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					getActivity().finish();
				}

			});
		}

		// equalsIgnoreCase on the literal is null-safe, so a missing from value skips this branch.
		// In recovery mode the title changes and both registration-only layouts are hidden.
		if ("reset_password".equalsIgnoreCase(from)) {
			TextView titleTextView = (TextView) mTopView
					.findViewById(R.id.title);
			titleTextView.setText("找回密码");
			LinearLayout commonRegisterLayout = (LinearLayout) mTopView
					.findViewById(R.id.ll_non_find_pass);
			commonRegisterLayout.setVisibility(View.GONE);
			LinearLayout forgetPasswordLayout = (LinearLayout) mTopView
					.findViewById(R.id.ll_non_find_pass_2);
			forgetPasswordLayout.setVisibility(View.GONE);
		}

	}

	private void initData() {
	}

	@Override
	public void onDestroyView() {
		// The null check lets teardown run whether or not a countdown was ever created.
		if (timeCount3 != null) {
			timeCount3.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Has the same countdown shape as the code-entry screen's timer, but for the mobile-number
	 * resend row. The tick text has no 00: prefix, e.g. 30000 ms shows 30 followed by the hint
	 * strings.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rl_resend_mobileno.setVisibility(View.GONE);
			rv_btn_resend_mobileno.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			m_TV_ReSend_mobileno.setText(millisUntilFinished / 1000
					+ getString(R.string.register_sms_hint)
					+ getString(R.string.register_sms_resend_hint));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_protocol_1:
			final Intent i = new Intent(getActivity(),
					ICBCProtocolActivity.class);
			getActivity().startActivity(i);
			break;
		/**
		 * 前往WAP后台
		 * */
		case R.id.btn_logon_wapbank:
				// Reads the stored last update time of the app parameters, which is compared with
				// the value of DateUtil.getDatefor8 to decide whether the cache is still current.
				String lastUpdateTime = SystemParamManager
						.getSystemParamFromCommonDB("VERSIONSETTING",
								"app_param");

				// the cached parameters are reused only when updated today
				if (!TextUtils.isEmpty(lastUpdateTime)) {
					boolean isInSameDay = TimeUtils.isInTheSameDay(
							lastUpdateTime, DateUtil.getDatefor8());
					if (isInSameDay) {
						// If isApkInstall reports the package installed, the portal entry is
						// launched directly. Otherwise a cached WAPAndroidUrl is required, and an
						// empty one is reported as a network problem.
						if (ICBCUtil.isApkInstall("com.icbc")) {
							String param = "com.icbc.androidclient://startType=PORTALINJECT&menuId=selfreg";
							ICBCLaunchAppServices.InjectWapApp(getActivity(),
									param);
						} else {
							String WAPUrl = SystemParamManager
									.getSystemParamFromCommonDB(
											"VERSIONSETTING",
											"WAPAndroidUrl");
							if (StringUtil.isEmpty(WAPUrl)) {
								Toast.makeText(
										getActivity(),
										"网络异常，请检查您的网络设置",
										400).show();
							} else {
								String param = "com.icbc.androidclient://startType=PORTALINJECT&menuId=selfreg";
								ICBCLaunchAppServices.InjectWapApp(
										getActivity(), param);
							}
						}
						// This break leaves onClick, so the refetch below runs only when the
						// stored time is empty or from another day.
						break;
					}
				}

				// Requests fresh app parameters, then registers a listener that reacts to the
				// outcome with the same launch logic as the cached branch.
				IMApp.getInstance().getBackConfigManager().getAppParam();
				IMApp.getInstance().getBackConfigManager()
						.setBackConfigListener(
								new BackConfigManager.BackConfigListener() {
									@Override
									public void successesCallBack() {
										// The fragment may be detached by the time the callback
										// arrives, and a null activity then ends the work without
										// doing anything.
										final FragmentActivity activity = getActivity();
										if (activity == null) {
											return;
										}
										activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
										if (ICBCUtil
												.isApkInstall("com.icbc")) {
											String param = "com.icbc.androidclient://startType=PORTALINJECT&menuId=selfreg";
											ICBCLaunchAppServices
													.InjectWapApp(
															getActivity(),
															param);
										} else {
											String WAPUrl = SystemParamManager
													.getSystemParamFromCommonDB(
															"VERSIONSETTING",
															"WAPAndroidUrl");
											if (StringUtil.isEmpty(WAPUrl)) {
												Toast.makeText(
														getActivity(),
														"网络异常，请检查您的网络设置",
														400).show();
											} else {
												String param = "com.icbc.androidclient://startType=PORTALINJECT&menuId=selfreg";
												ICBCLaunchAppServices
														.InjectWapApp(
																getActivity(),
																param);
											}
										}
										}
										});
									}

									@Override
									public void failedCallBack() {
										final FragmentActivity activity = getActivity();
										// The dialog is shown only while the activity exists and
										// is not finishing, since showing a dialog on a finishing
										// activity can fail with a window error.
										if (activity != null && !activity.isFinishing()) {
											activity.runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															// The dialog is non-cancellable, and its OK button
															// only dismisses it, leaving the user on this screen
															// to try again.
															AlertDialog MessageDialog2 = ICBCDialog
																	.getMessageDialog(
																			getActivity(),
																			"网络异常,请检查您的网络设置。");
															MessageDialog2
																	.setButton(
																			DialogInterface.BUTTON_POSITIVE,
																			"确定",
																			new android.content.DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface arg0,
																						int arg1) {
																					arg0.dismiss();
																				}
																			});
															MessageDialog2
																	.setCancelable(false);
															MessageDialog2
																	.show();
														}
													});
										}
									}
								});

			break;
		}
	}
}
