/*
 * Screen that shows the buddy-validation layout and, on creation, reads the target user id and
 * recommendation item id (both 0 when absent) and a serialized ContactRecommend "item" from the
 * launching Intent.
 */
package com.icbc.im.ui.activity.recommend;

import android.os.Bundle;
import android.view.View;

import com.icbc.im.R;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.ui.activity.BaseActivity;

public class BuddyRecommendValidateActivity extends BaseActivity {

	private long mUserID;
	private long mTtemID;
	private ContactRecommend buddyRecommedSendItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buddy_validate);

		mUserID = this.getIntent().getLongExtra("userId",0);
		mTtemID = this.getIntent().getLongExtra("recommendItemId", 0);
		buddyRecommedSendItem = (ContactRecommend) this.getIntent().getExtras().getSerializable("item");

	}

	/**
	 * Takes a View so the layout can use it as a click handler; it closes the screen.
	 */
	public void btn_back(View v) {
		this.finish();
	}

	public void btn_send(View v) throws InstantiationException, IllegalAccessException {

	}

}
