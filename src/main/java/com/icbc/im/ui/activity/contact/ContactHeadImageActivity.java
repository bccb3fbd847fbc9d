/*
 * Shows a contact's portrait, or the user's own when hostFlag is "YES", stretched to the screen
 * width. Clicking the image closes the screen, and its context menu saves the portrait to the SD
 * card. onCreate first stores the screen size and binds the view, then picks a thumbnail bitmap
 * and sizes the view with getImageViewLayoutParam. Without a thumbnail, the view shows the
 * head_pic resource, while default_portrait.png from assets is decoded into mPortrait so saving
 * still has a bitmap.
 */
package com.icbc.im.ui.activity.contact;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 查看联系人头像大图。
 */
public class ContactHeadImageActivity extends BaseActivity{
	private static final String TAG = ContactHeadImageActivity.class
			.getSimpleName();
	/**
	 * 大图头像控件。
	 */
	private ImageView mImgView;

	/**
	 * 该联系人Id。
	 */
	private long mUserID;
	
	private UserCard mUserCard;
	private String hostFlag = "";
	private UserCard mSelfContact;
	private Bitmap mPortrait;
	
	/**
	 * These are static and overwritten by initData on each onCreate; getImageViewLayoutParam reads
	 * them, so initData must run first.
	 */
	private static int SCREEN_HEIGHT;
	private static int SCREEN_WIDTH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.largeportrait_layout);
		super.onCreate(savedInstanceState);
		// Both setup steps must come before the portrait code, which uses mImgView and the screen
		// size.
		initData();
		findViews();
		mUserID = getIntent().getLongExtra("UserID", 0);
		hostFlag = getIntent().getStringExtra("hostFlag");
		Bitmap markeInfo = null ;
		if ("YES".equals(hostFlag)) {
			mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
			if (markeInfo == null) {
				markeInfo = mSelfContact.getThumbPortraitBitmap();
			}
		} else {
			mUserCard = IMApp.getInstance().getContactManager()
					.findUserCardById(mUserID);
			Bitmap userPortrait = mUserCard.getThumbPortraitBitmap();
			if (userPortrait != null) {
				markeInfo = mUserCard.getThumbPortraitBitmap();
			}
			if (markeInfo == null) {
				markeInfo = mUserCard.getThumbPortraitBitmap();
			}
		}
		// A null bitmap gets the full screen size; otherwise the height follows the image's aspect
		// ratio.
		mImgView.setLayoutParams(getImageViewLayoutParam(markeInfo));
		if (markeInfo == null) {
			mImgView.setImageResource(R.drawable.head_pic);
			try {
				// The asset is decoded only into mPortrait for saving; an IOException leaves
				// mPortrait null.
				InputStream in = getAssets().open("default_portrait.png");
				try {
					mPortrait = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mImgView.setImageBitmap(markeInfo);
			mPortrait = markeInfo;
		}
		mImgView.setOnClickListener(mClickListener);
	}
	@SuppressLint("NewApi")
	private ViewGroup.LayoutParams getImageViewLayoutParam(Bitmap bitmap) {
		ViewGroup.LayoutParams param = mImgView.getLayoutParams();
		if (bitmap == null) {
			param.width = SCREEN_WIDTH;
			param.height = SCREEN_HEIGHT;
		} else {
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			// For example, a 1080 px screen and a 200×150 image give 1080 × 150 / 200 = 810.
			// Multiplying before dividing keeps integer precision.
			int viewHeight = SCREEN_WIDTH * imageHeight / imageWidth;
			param.width = SCREEN_WIDTH;
			param.height = viewHeight;
		}
		return param;
	}
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}
	@Override
	public void leftTopReturn() {
		finish();
	}
	/**
	 * 控件监听实现。
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			// Only the portrait view uses this listener, so any click on it closes the screen.
			case R.id.iv_head_img:
				finish();
				break;
			}
		}
	};

	/**
	 * 初始化控件。
	 */
	private void findViews() {
		mImgView = (ImageView) findViewById(R.id.iv_head_img);
		mImgView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// This is the only menu entry, and onContextItemSelected does not check the item
				// id, so any selection saves.
				menu.addSubMenu(0, 0, 0, "保存到手机 ");
			}
		});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		savePortrait();
		return true;
	}

	private void savePortrait() {
		// If the SD card check fails, nothing is saved and no message is shown.
		if (SdcardUtils.checkSDCard()) {
			// The file is named from the UserID extra even for the user's own portrait; without
			// that extra it becomes "0.jpg".
			File file = new File(UserEnvCreator.ABS_IMAGE_DIR, mUserID + ".jpg");
			IMLog.d(TAG, file.getAbsolutePath());
			try {
				BitmapUtils.saveBitmapToSDCard(file, mPortrait);
				ToastUtils.showShortToast(this, R.string.head_toast_save_success);
				// An IOException from the save skips both the success toast and this media-store
				// step.
				BitmapUtils.saveToMediaStore(file.getAbsolutePath(), this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
