/*
 * Shows one saved favourite in detail: onCreate reads the Bundle stored under the intent extra
 * "collectionEntity", then runs initData, findViews and initViews in that order. The sender's
 * portrait and nickname fill in only when collectionFromUser is non-null. Leaving through the
 * top-left return starts FavoriteListActivity before the base class handles the return.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.UserCard;

public class CollectionDetailActivity extends GeneralBaseActivity
{

	/**
	 * Set once in onCreate from the "collectionEntity" bundle extra; it is null when the intent
	 * carries no such bundle.
	 */
	Bundle bundle;
	/**
	 * 用户头像
	 */
	ImageView userPortraitImage;
	/**
	 * 用户名
	 */
	TextView userNameText;
	/**
	 * 日期
	 */
	TextView dateText;
	/**
	 * 封面
	 */
	ImageView coverImage;
	/**
	 * 标题
	 */
	TextView titleText;
	/**
	 * 语音时长
	 */
	TextView voiceTimeText;

	/**
	 * 收藏条目实体
	 */
	PersonalCollection collectionEntity = new PersonalCollection();
	/**
	 * 扩展实体
	 */
	UserCard collectionFromUser = null;

	/**
	 * The layout is set before super.onCreate runs, and the view lookups happen after both, so the
	 * ids are found in the layout that was just set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.favoritelist_detail_item);
		super.onCreate(savedInstanceState);

		bundle = this.getIntent().getBundleExtra("collectionEntity");
		initData();
		findViews();
		// initViews reads the fields that findViews assigns, so findViews must run first.
		initViews();
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void findViews()
	{
		userPortraitImage = (ImageView) findViewById(R.id.favorite_detail_item_image_portrait);
		userNameText = (TextView) findViewById(R.id.favorite_detail_item_text_username);
		dateText = (TextView) findViewById(R.id.favorite_detail_item_text_date);
		coverImage = (ImageView) findViewById(R.id.favorite_detail_item_image_cover);
		titleText = (TextView) findViewById(R.id.favorite_detail_item_text_title);
		voiceTimeText = (TextView) findViewById(R.id.favorite_list_item_text_voiceTime);
	}

	@Override
	protected void initViews()
	{
		// With no sender card, the portrait and name views keep whatever the layout gives them.
		if (collectionFromUser != null)
		{
			userPortraitImage.setImageBitmap(collectionFromUser.getThumbPortraitBitmap());
			userNameText.setText(collectionFromUser.getNick_name());
		}
		String imgFilepath = UserEnvCreator.ABS_SD_BASE_DIR + ".collection/" + "";
	}

	@Override
	protected void leftTopReturn()
	{
		// Explicitly opens the favourites list before the base class handles the return, instead
		// of relying on the back stack.
		Intent intent = new Intent(CollectionDetailActivity.this, FavoriteListActivity.class);
		startActivity(intent);
		super.leftTopReturn();

	}
}
