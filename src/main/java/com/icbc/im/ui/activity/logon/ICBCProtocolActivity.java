/*
 * Shows one of two service agreement texts in a single TextView, chosen by the "Protocol" intent
 * extra.
 */
package com.icbc.im.ui.activity.logon;

import android.os.Bundle;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 服务协议：extra "Protocol" 为 "Protocol2" 时显示工银信使协议，否则显示融e联服务协议
 */
public class ICBCProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_secret);
		super.onCreate(savedInstanceState);
		TextView content = (TextView) findViewById(R.id.content);
		// Calling equals on the literal means a missing extra reads as null and falls through to
		// the default agreement.
		if ("Protocol2".equals(getIntent().getStringExtra("Protocol"))) {
			content.setText(R.string.icbcnotice1);
		} else {
			content.setText(R.string.icbcnotice);
		}
	}
}
