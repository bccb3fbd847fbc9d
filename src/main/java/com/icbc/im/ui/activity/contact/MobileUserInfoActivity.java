/*
 * Shows a phone contact who is not yet on the app, using the name and mobile number passed in the
 * intent, and lets the user send them an SMS invitation. Tapping the button shows a progress
 * dialog, builds the request, and sends it through doAsync. The success and failure callbacks both
 * hide the progress dialog and then show a message dialog. The progress helpers share isShowing,
 * showingTime, progressBar and mForceCloseTimer. If no answer arrives within 65 seconds, the timer
 * reports a communication error and closes the page.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MobileUserInfoActivity extends BaseActivity implements View.OnClickListener
{
	private String mobileContactMobile;
	private String mobileContactName;
	private String contactType;
	private String from;
	private long mUserID;
	
	@Override
	public void onCreate(Bundle savedIns)
	{
		// The layout is set before super.onCreate, and init and fillview run after both, so the
		// aQuery lookups find these views.
		setContentView(R.layout.mobile_user_info_layout);
		
		super.onCreate(savedIns);
		init();
		fillview();
	}
	
	private void init()
	{
		Intent preIntent = getIntent();
		mobileContactMobile = preIntent.getStringExtra("mobileno");
		mobileContactName = preIntent.getStringExtra("name");
		
		aQuery.id(R.id.btn_user_info_send_msg).clicked(this);
		
	}
	
	private void fillview()
	{
		aQuery.id(R.id.mobile_contact_phone_desc).text(mobileContactName + " " + mobileContactMobile);
		aQuery.id(R.id.mobile_contact_name).text(mobileContactName);
		aQuery.id(R.id.non_im_user_hint_tv).text(mobileContactName + "还未开通融e联");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{		
			case R.id.btn_user_info_send_msg:
				showProgressBar(getString(R.string.prompt_please_wait));
				// The user's own nickname becomes SmsParamValue, the value passed with the SMS
				// template.
				String selfName = IMApp.getInstance().getContactManager().getSelfCard().getNick_name();
				inviteFriendToIM(mobileContactMobile, selfName);
				break;
		
			default:
				break;			
		}
	}
	
	private void inviteFriendToIM(String mobile, String parameterString)
	{
		// All request fields travel as string key/value pairs, so ContentType is sent as the
		// string "2".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0043");
		
		params.put("Mobile", mobile);
		params.put("ContentType", "2");
		params.put("SmsTempType", "INVITENEWFRIENDINFOANDROID");
		params.put("SmsParamValue", parameterString);
		
		// The sender is identified by the ICBC user id held in the app's system settings.
		params.put("SendUserId", IMApp.getInstance().getSystemSetting().mICBCUserid);
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		
		// Both callbacks call hideAllProgressBar first, which also cancels the 65-second timer so
		// the error dialog does not appear later.
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack()
		{
			
			@Override
			public void onCallBack(HttpRespEntity result)
			{
				hideAllProgressBar();
				AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity, "发送邀请成功！");
				MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						});
				MessageDialog.show();
			}
			
		}, new AsyncFailedCallBack()
		{
			
			@Override
			public void onCallBack(HttpRespEntity result)
			{
				hideAllProgressBar();
				// The failure text appends the response's RETMSG public value after the fixed
				// prefix.
				AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity, "发送邀请失败，原因：" + result.getPublicValue("RETMSG"));
				MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						});
				MessageDialog.show();
				
			}
			
		});
		
	}
	
	private Dialog progressBar = null;
	private Timer mForceCloseTimer;
	private boolean isShowing = false;
	private long showingTime = -1;
	
	/**
	 * Call from the UI thread before a request and pair it with hideAllProgressBar. Nothing is
	 * shown when the activity is gone or finishing.
	 */
	protected void showProgressBar(final String content)
	{
		if (thisActivity == null || (thisActivity != null && thisActivity.isFinishing()))
		{
			return;
		}
		// Set to true here and cleared on the UI thread once the dialog is really shown, so the
		// hide thread can wait for that moment.
		isShowing = true;
		// 超时仍未返回则提示通讯异常并关闭页面
		mForceCloseTimer = new Timer();
		mForceCloseTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The TimerTask runs on the Timer's own thread, so the dialog work is posted to
				// the UI thread.
				MobileUserInfoActivity.this.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						MobileUserInfoActivity.this.hideAllProgressBar();
						AlertDialog MessageDialog = ICBCDialog
								.getMessageDialog(MobileUserInfoActivity.
										this.thisActivity, "通讯异常。");
						MessageDialog.setButton(
								DialogInterface.BUTTON_POSITIVE, "确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										dialog.dismiss();
										MobileUserInfoActivity.this.finish();
									}
								});
						// The dialog cannot be cancelled, so the page can only be left through the
						// button, which finishes the activity.
						MessageDialog.setCancelable(false);
						MessageDialog.show();
					}
				});
				
			}
		}, 65000);
		this.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// An existing dialog is reused; hideAllProgressBar sets it to null so the next
				// call creates a new one.
				if (progressBar == null)
				{
					progressBar = DialogFactory.createIndeterminateProgressDialog(MobileUserInfoActivity.this, null,
							content, true, true);
				}
				
				progressBar.setCancelable(false);
				progressBar.show();
				isShowing = false;
				// Records when the dialog became visible; the hide thread measures its minimum
				// display time from here.
				showingTime = System.currentTimeMillis();
			}
		});
	}
	
	protected void hideAllProgressBar()
	{
		if (thisActivity == null || (thisActivity != null && thisActivity.isFinishing()))
		{
			return;
		}
		// Cancelling here stops the pending timeout task; a later call finds null and skips this
		// step.
		if (mForceCloseTimer != null)
		{
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}
		// 等待进度框显示出来，且显示不足1.5秒时再等待，然后关闭进度框
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Polls at most 20 times at 500 ms, so it waits no more than 10 seconds for the
				// show runnable to clear isShowing.
				int remaining = 20;
				while (isShowing && remaining > 0)
				{
					remaining--;
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						MobileUserInfoActivity.this.finish();
					}
				}
				long passed = System.currentTimeMillis() - showingTime;
				// If the dialog was never shown, showingTime stays -1, passed is huge and no wait
				// happens. Otherwise, for example, passed=400 makes it sleep a full 1500 ms.
				if (passed < 1500)
				{
					try
					{
						Thread.sleep(1500);
					}
					catch (InterruptedException e)
					{
						MobileUserInfoActivity.this.finish();
					}
				}
				try
				{
					// The dismiss must run on the UI thread because this code runs on the
					// background "hide dialog" thread.
					runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							if (progressBar != null)
							{
								progressBar.dismiss();
								progressBar = null;
							}
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}, "hide dialog").start();
	}
}
