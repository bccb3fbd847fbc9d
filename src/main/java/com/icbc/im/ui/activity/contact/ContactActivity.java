/*
 * Hosts a ContactFrameFragment. After inflating the layout, it adds the fragment with the intent
 * extras as its arguments, but only when the layout contains fragment_container.
 */
package com.icbc.im.ui.activity.contact;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.mainframe.ContactFrameFragment;

/**
 * 通讯录界面，承载 ContactFrameFragment。
 */
public class ContactActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new  AQuery(this);
        setContentView(R.layout.register_layout);
        if (findViewById(R.id.fragment_container) != null) {
			// After a restore, the fragment manager re-creates the existing fragment, so adding
			// another here would duplicate it.
			if (savedInstanceState == null) {
				ContactFrameFragment mContactFrameFragment = new ContactFrameFragment();
				mContactFrameFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mContactFrameFragment).commit();
			}
		}
	}
}
