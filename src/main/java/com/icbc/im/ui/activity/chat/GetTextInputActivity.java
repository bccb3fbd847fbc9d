/*
 * Edits a single line of text: it shows the "title" extra as the heading and pre-fills the field
 * from "tobeEdited". Save returns the field's text under "returnText" with RESULT_OK. Cancel
 * returns RESULT_CANCELED with no extras.
 */
package com.icbc.im.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;

/**
 * 通用文本输入页面，结果通过returnText返回
 */
public class GetTextInputActivity  extends Activity{
	private EditText mEditText;	
	private TextView mTextView;

	private String mTitle;
	private String mTobeEdited;

	@Override
	public void onCreate(Bundle savedIns) {
		super.onCreate(savedIns);
		setContentView(R.layout.common_get_text_input_layout);
		Intent preIntent = this.getIntent();
		mTitle = preIntent.getStringExtra("title");
		mTobeEdited = preIntent.getStringExtra("tobeEdited");
		mTextView = (TextView)findViewById(R.id.common_edit_title);
		// String concatenation turns a missing title into the text "null" after the prefix.
		mTextView.setText("\ufffd\u07b8\ufffd"+mTitle);
		mEditText = (EditText)findViewById(R.id.editText);
		mEditText.setText(mTobeEdited);
	}
	
	/**
	 * Both button methods take a View so they can serve as click handlers. Each one finishes the
	 * activity after setting its result.
	 */
	public void btn_save(View v){
		Intent it = new Intent();
		String sText = mEditText.getText().toString();
		it.putExtra("returnText", sText);
		setResult(Activity.RESULT_OK, it);
		this.finish();
	}
	
	public void btn_cancel(View v){
		Intent it = new Intent();

		setResult(Activity.RESULT_CANCELED, it);
		this.finish();		
	}
}
