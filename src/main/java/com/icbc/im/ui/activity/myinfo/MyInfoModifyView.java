/*
 * Edits one short text value and hands it back to the caller as the "returnparam" result extra.
 * The caller picks the field through inject_flag (nickname, signature, group nickname or group
 * name) and supplies the title, the current value and a length limit. A TextWatcher cuts input
 * past the limit and shows how much length is left. On save, returnBack strips newlines and
 * surrounding spaces and rejects reserved words. For the nickname, group nickname and group name
 * flags it also rejects empty text. Otherwise it finishes with RESULT_OK.
 */
package com.icbc.im.ui.activity.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.android.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInfoModifyView extends BaseActivity
{
	/**
	 * Values for the inject_flag extra; they decide whether the character filter applies and
	 * whether empty input is accepted.
	 */
	public static final int     MYINFO_NICKNAME_FLAG = 0;
	public static final int     MYINFO_SIGN_FLAG     = 1;
	public static final int     GROUP_NICKNAME_FLAG  = 2;
	public static final int 	GROUP_GROUPNAME_FLAG =3;
	
	public static final String INJECT_FLAG           = "inject_flag";
	public static final String TITLE_FLAG            = "title";
	public static final String PRESERVE_FLAG         = "preserve_value";
	public static final String WORDCOUNT_FLAG        = "word_count";

	private String             mTitle;
	private int                mWordCount;
	private int                mInjectFlag;
	private String             mPreserveValue;

	private TextView           mTitleView;
	private Button             mSaveButton;
	private EditText           mInputEditView;
	private TextView           mTextLengthView;
	
	/**
	 * Returning "" drops the whole inserted chunk when any of its characters falls in one of the
	 * listed ranges; returning null keeps the input as typed. The matcher scans the entire source,
	 * not only start to end.
	 */
	private InputFilter emojiFilter = new InputFilter()
	{
		Pattern emoji = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\u0100-\u4dff]|[\u9fef-\ufeff]|[\ufff0-\uffff]|[\0- ]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find())
			{
				return "";
			}
			return null;
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.myinfo_modify_view_layout);
		super.onCreate(savedInstanceState);

		Intent preIntent = getIntent();
		mTitle = preIntent.getStringExtra(TITLE_FLAG);
		mPreserveValue = preIntent.getStringExtra(PRESERVE_FLAG);
		// The limit defaults to 30 and the flag to -1; with -1 the character filter is applied and
		// empty input is accepted.
		mWordCount = preIntent.getIntExtra(WORDCOUNT_FLAG, 30);
		mInjectFlag = preIntent.getIntExtra(INJECT_FLAG, -1);

		mTitleView = (TextView) findViewById(R.id.myinfo_modify_title);
		mSaveButton = (Button) findViewById(R.id.myinfo_process_btn);
		mInputEditView = (EditText) findViewById(R.id.myinfo_inputtext);
		mTextLengthView = (TextView) findViewById(R.id.myinfo_textnum);

		mTitleView.setText(mTitle);

		mInputEditView.setText(mPreserveValue);
		mInputEditView.requestFocus();
		// This caps the number of lines, not characters; the length limit itself is enforced by
		// mTextWatcher.
		mInputEditView.setMaxLines(mWordCount);
		InputFilter[] filters =
		{ emojiFilter };
		// Only the group nickname, group name and unknown flags get the filter; nickname and
		// signature accept any character.
		if (mInjectFlag != MYINFO_SIGN_FLAG && mInjectFlag != MYINFO_NICKNAME_FLAG)
		{
			mInputEditView.setFilters(filters);
		}

		// The value is set before the watcher is added, so the prefilled text does not enable
		// saving; the first edit does.
		mSaveButton.setEnabled(false);
		// For example, a limit of 30 and a preserved value that StringUtil measures as 8 shows 22.
		int showNum = mWordCount - (int) StringUtil.calculateLength(mPreserveValue);
		mTextLengthView.setText(String.valueOf(showNum));
		mInputEditView.addTextChangedListener(mTextWatcher);

		mSaveButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				returnBack();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher()
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (!mSaveButton.isEnabled())
			{
				mSaveButton.setEnabled(true);
			}

			int editStart = mInputEditView.getSelectionStart();
			int editEnd = mInputEditView.getSelectionEnd();

			// The watcher is detached while deleting, since each s.delete would otherwise call
			// afterTextChanged again.
			mInputEditView.removeTextChangedListener(mTextWatcher);

			// Removes the character before the cursor, one at a time, until the measured length
			// fits. With a limit of 30, a measured 32 and the cursor at the end, the last
			// characters go until the length is 30 or less. If the cursor reaches 0 first, the
			// text stays over the limit and the count shown goes negative.
			int inputLength = (int) StringUtil.calculateLength(s.toString());
			// 如果字数超出最大值，则，删除后面部分
			while (inputLength > mWordCount && editStart > 0)
			{
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				inputLength = (int) StringUtil.calculateLength(s.toString());
			}

			mInputEditView.setSelection(editStart);
			mInputEditView.addTextChangedListener(mTextWatcher);

			int showNum = mWordCount - inputLength;
			mTextLengthView.setText(String.valueOf(showNum));
		}

	};

	@Override
	public void leftTopReturn()
	{
		// Finishes without setResult, so the caller receives RESULT_CANCELED and no value.
		this.finish();
	}

	// 检测是否包含保留词
	private boolean containOneOfThese(String value)
	{
		// Plain case-sensitive substring checks on the cleaned text; a match anywhere in the text
		// rejects it.
		return value.contains("ExampleBank") || value.contains("55500") || value.contains("示行") || value.contains("示银")
				|| value.contains("示例银行") || value.contains("客户经理") || value.contains("业务负责人")
				|| value.contains("财富顾问") || value.contains("参数管理员") || value.contains("产品经理")
				|| value.contains("电子银行尽调主管") || value.contains("电子银行尽职调查") || value.contains("风险管理")
				|| value.contains("风险主管") || value.contains("尽职调查") || value.contains("经营分析")
				|| value.contains("客户服务主任") || value.contains("市场发展管理") || value.contains("市场发展总经理")
				|| value.contains("数据管理员") || value.contains("投资顾问") || value.contains("投资管理经理")
				|| value.contains("运行管理") || value.contains("运行主管") || value.contains("中心总经理")
				|| value.contains("总部人力资源管理") || value.contains("总部综合主管") || value.contains("总部总经理")
				|| value.contains("总部绩效管理") || value.contains("信用卡要客经理");
	}

	private void returnBack()
	{
		Intent intent = new Intent();
		String content = mInputEditView.getText().toString();

		if (null != content)
		{
			// Newlines are removed before trimming, so a value made only of line breaks and spaces
			// becomes empty.
			content = content.replaceAll("\n", "").trim();
		}

		if (containOneOfThese(content))
		{
			// The same nickname-failure dialog appears for every flag, and the activity stays open
			// for another try.
			AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
			dialog.setTitle("昵称设置失败");
			dialog.setMessage("请重新设置昵称！");
			dialog.setIcon(R.drawable.notification_icon);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					dialogInterface.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			// Signature (flag 1) and unknown flags may be saved empty; the other three flags
			// reject empty text with a toast and stay open.
			if ((null == content || content.length() == 0) && MYINFO_NICKNAME_FLAG == mInjectFlag)
			{
				ToastUtils.toast("无效的昵称");
				return;
			}

			if ((null == content || content.length() == 0) && GROUP_NICKNAME_FLAG == mInjectFlag)
			{
				ToastUtils.toast("无效的昵称");
				return;
			}

			if ((null == content || content.length() == 0) && GROUP_GROUPNAME_FLAG == mInjectFlag)
			{
				ToastUtils.toast("无效的群名称");
				return;
			}

			// The result is set with -1, which is Activity.RESULT_OK; callers read the text under
			// "returnparam".
			intent.putExtra("returnparam", content);
			// 成功返回
			setResult(-1, intent);

			finish();
		}

	}
}
