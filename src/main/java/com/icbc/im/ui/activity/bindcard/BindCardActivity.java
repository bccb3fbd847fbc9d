/*
 * Lets the user enter a card number and password and submit them for binding. A bind click with
 * both fields non-empty starts ValidateCardTask, which shows a progress dialog, waits three
 * seconds in the background and returns the task's mIsSuccessful flag. On success the card number
 * is saved to the card_info preferences and the main frame screen replaces this one; on failure an
 * error message is shown. A boolean SHOW_LATER intent extra decides whether the later button is
 * visible, and that button skips straight to the main frame.
 */
package com.icbc.im.ui.activity.bindcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.android.ToastUtils;

/**
 * 绑卡页面
 */
public class BindCardActivity extends BaseActivity
{

	public static final String		SHOW_LATER	= "SHOW_LATER";	// show_later
																// is to judge
																// whether to
																// show the
																// later button

	private Button					mLaterBtn;
	private Button					mBindingBtn;
	private Button					mBackBtn;
	private CleanableEditText		mCardIDEt;
	private CleanableEditText		mCardPwdEt;
	/**
	 * Kept INVISIBLE rather than GONE, so showing the error does not shift the layout.
	 */
	private TextView				mErrorContentTv;

	private View.OnClickListener	mClickListener	= new View.OnClickListener()
													{

														@Override
														public void onClick(View v)
														{
															switch (v.getId())
															{

																case R.id.btn_back:
																	finish();
																	break;

																case R.id.btn_bind_card_later:
																	toMainFrameActivity();
																	break;
																case R.id.btn_bind_card:
																	String cardid = mCardIDEt.getText().toString();
																	String cardpwd = mCardPwdEt.getText().toString();
																	// Empty input only shows a toast, and no task is
																	// started.
																	if (TextUtils.isEmpty(cardid) || TextUtils.isEmpty(cardpwd))
																	{
																		ToastUtils.showShortToast(BindCardActivity.this, R.string.bind_card_toast_empty);
																	}
																	else
																	{
																		// 验证工银卡
																		new ValidateCardTask().execute(cardid, cardpwd);
																	}
																	break;
																default:
																	break;
															}

														}
													};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);

		findViews();
		initViews();
	}

	private void findViews()
	{
		mLaterBtn = (Button) findViewById(R.id.btn_bind_card_later);
		mBindingBtn = (Button) findViewById(R.id.btn_bind_card);
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mCardIDEt = (CleanableEditText) findViewById(R.id.et_bind_card_id);
		mCardPwdEt = (CleanableEditText) findViewById(R.id.et_bind_card_pwd);
		mErrorContentTv = (TextView) findViewById(R.id.tv_bind_card_error);
	}

	private void initViews()
	{
		// Defaults to false, so the later button is hidden unless the launching intent sets the
		// extra.
		boolean showbtn = getIntent().getBooleanExtra(SHOW_LATER, false);
		mLaterBtn.setVisibility(showbtn ? View.VISIBLE : View.GONE);
		mErrorContentTv.setVisibility(View.INVISIBLE);
		mBindingBtn.setOnClickListener(mClickListener);
		mLaterBtn.setOnClickListener(mClickListener);
		mBackBtn.setOnClickListener(mClickListener);
		// Masks every password character as '*'.
		mCardPwdEt.setTransformationMethod(new CustomPasswordTransformationMethod('*'));
	}

	private void toMainFrameActivity()
	{
		Intent intent = new Intent(this, MainFrameActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing back in the main frame
		// does not return here.
		finish();
	}

	private void saveCardID()
	{
		SharedPreferenceUtil spu = new SharedPreferenceUtil(this, "card_info");
		// Reads the field at save time and stores it under key card; the password is not written.
		spu.writeStringValue("card", mCardIDEt.getText().toString());
	}

	private class ValidateCardTask extends AsyncTask<String, Void, Boolean>
	{

		private boolean	mIsSuccessful	= false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Hides any earlier error while the new attempt runs.
			mErrorContentTv.setVisibility(View.INVISIBLE);
			showProgressDialog(getString(R.string.bind_card_loading));
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				// An interruption is only logged, and the flag is still returned.
				e.printStackTrace();
			}
			return mIsSuccessful;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			// Dismissed before branching, so the dialog closes on both outcomes.
			dismissProgressDialog();

			if (result)
			{
				ToastUtils.showShortToast(BindCardActivity.this, R.string.bind_card_success);
				saveCardID();
				toMainFrameActivity();
			}
			else
			{
				mErrorContentTv.setVisibility(View.VISIBLE);
				mErrorContentTv.setText(getString(R.string.bind_card_error_id));
			}

		}
	}

}
