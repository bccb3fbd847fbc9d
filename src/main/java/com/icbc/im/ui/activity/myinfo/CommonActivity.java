/*
 * Hosts AddBlackListFragment in R.id.fragment_container and passes this activity's intent extras
 * on as the fragment's arguments. The fragment is added only on a fresh start. On recreation the
 * fragment manager restores the fragment it already had, so adding another would duplicate it.
 */
package com.icbc.im.ui.activity.myinfo;

import android.os.Bundle;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 各种陌生人的行为的处理BaseActivity
 * 
 */
public class CommonActivity extends BaseActivity {
	private AddBlackListFragment mAddBlackListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		// Skips everything when the layout has no fragment container.
		if (findViewById(R.id.fragment_container) != null) {
			if (savedInstanceState != null) {
				return;
			}
			mAddBlackListFragment = new AddBlackListFragment();
			mAddBlackListFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mAddBlackListFragment).commit();
		}

	}
}
