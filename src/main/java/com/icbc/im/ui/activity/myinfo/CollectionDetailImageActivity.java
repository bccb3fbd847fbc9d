/*
 * Shows a saved favourite image full screen and lets the user copy it to the image directory.
 * onCreate decodes "<PersonalCollectionManager.path>.image/<content>_hd.jpg" into mHeadBitmap, and
 * one shared click listener then handles every tap. A long press reveals the save/cancel bar.
 * While that bar is hidden, tapping the image closes the screen. Saving writes the same bitmap as
 * "<content>.jpg" under UserEnvCreator.ABS_IMAGE_DIR. For example, content "abc" reads abc_hd.jpg
 * and saves abc.jpg.
 */
package com.icbc.im.ui.activity.myinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.icbc.im.R;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CollectionDetailImageActivity extends BaseActivity {
	private static final String TAG = CollectionDetailImageActivity.class.getSimpleName();

	private Button mBtnSave, mBtnCancel;
	/**
	 * Decoded once in onCreate and reused by the save action, so saving writes exactly the bitmap
	 * on screen.
	 */
	private Bitmap mHeadBitmap;
	private ImageView mImgView;
	private LinearLayout mLinearLayout;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_head_img);

		findViews();
		// The action bar starts hidden; only a long press on the image makes it visible.
		mLinearLayout.setVisibility(View.GONE);

		FileInputStream fis;
		content = getIntent().getStringExtra("content");
		try {
			String filename = PersonalCollectionManager.path + ".image/" + content + "_hd.jpg";
			File file = new File(filename);
			// A missing file throws FileNotFoundException, which is an IOException. It is caught
			// below, so the screen opens with an empty image view.
			fis = new FileInputStream(file);
			// BitmapFactory.decodeStream returns null when the bytes cannot be decoded, which
			// leaves mHeadBitmap null.
			mHeadBitmap = BitmapFactory.decodeStream(fis);
			mImgView.setImageBitmap(mHeadBitmap);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mImgView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mLinearLayout.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the ordinary click on the image does
				// not also fire and close the screen.
				return true;
			}
		});
		mBtnSave.setOnClickListener(mClickListener);
		mBtnCancel.setOnClickListener(mClickListener);
		mImgView.setOnClickListener(mClickListener);

	}

	private void findViews() {
		mImgView = (ImageView) findViewById(R.id.iv_head_img);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_head_img);
		// Both buttons are looked up inside the bar layout, so findViews needs mLinearLayout
		// assigned first.
		mBtnSave = (Button) mLinearLayout.findViewById(R.id.btn_head_img_save);
		mBtnCancel = (Button) mLinearLayout.findViewById(R.id.btn_head_img_cancel);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_head_img:// 操作栏隐藏时点击图片关闭
				// While the bar is showing, a tap on the image does nothing; the user must save or
				// cancel to hide it first.
				if (mLinearLayout.getVisibility() == View.GONE) {
					finish();
				}
				break;
			case R.id.btn_head_img_save:// 保存到相册
				mLinearLayout.setVisibility(View.GONE);
				// The file is written only when the SD card check passes; otherwise the bar just
				// hides and nothing is saved.
				if (SdcardUtils.checkSDCard()) {
					File file = new File(UserEnvCreator.ABS_IMAGE_DIR, content + ".jpg");
					IMLog.d(TAG, file.getAbsolutePath());
					try {
						BitmapUtils.saveBitmapToSDCard(file, mHeadBitmap);
						// The success toast is reached only when saveBitmapToSDCard returns
						// without an IOException.
						ToastUtils.showShortToast(v.getContext(), R.string.head_toast_save_success);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.btn_head_img_cancel:// 取消操作
				mLinearLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
