/*
 * Previews one image given as a URI string in the "entirePath" extra. When the user confirms, it
 * adds the image's path to the shared selected-image list and returns the URI in the result. The
 * image is decoded with the smallest power-of-two sample size that brings both sides within 800
 * pixels, and the bitmap is recycled when the activity is destroyed. The screen finishes at once
 * when the "savePath" extra is missing or the image cannot be decoded; cancel returns RESULT_OK
 * with no extras.
 */
package com.icbc.im.ui.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class NewsImageProcessorActivity extends Activity implements View.OnClickListener {

	public static final String IMG_ENTIRE_PATH = "entirePath";
	public static final String IMG_SAVE_PATH = "savePath";
	private String strImgPath = null;//图片存储路径
	private String entireFilePath = null;//图片全路径
	/**
	 * Upper bound in pixels for each side of the decoded preview.
	 */
	public static final int sampleSize = 800;
	private Button mCheckedBT;
	private Button mCancelBT;
	private ImageView mImagePreview;
	private Bitmap originalBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_image_processor);
		mImagePreview = (ImageView) findViewById(R.id.imagepro_preview);
		mCheckedBT = (Button) findViewById(R.id.layout_imagepro_checked);
		mCheckedBT.setOnClickListener(this);
		mCancelBT = (Button) findViewById(R.id.layout_imagepro_cancel);
		mCancelBT.setOnClickListener(this);
		doInit();
	}
	
	public void doInit() {
		if (getIntent() != null ) {
			entireFilePath = getIntent().getStringExtra(IMG_ENTIRE_PATH);
			strImgPath = getIntent().getStringExtra(IMG_SAVE_PATH);
		}
		// Only the save path is checked; without it the activity finishes.
		if (strImgPath == null) {
			finishActivity();
		} else {
			createOriginalBitmap();
			if (originalBitmap == null) {
				finishActivity();
			} else {
				mImagePreview.setImageBitmap(originalBitmap);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (originalBitmap != null) {
			originalBitmap.recycle();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 创建原始图片
	private void createOriginalBitmap() {
		InputStream is = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			is = getContentResolver().openInputStream(LocalStringUtils.toUriByStr(entireFilePath));
			// This first pass reads only the image size into opt and allocates no bitmap; outWidth
			// and outHeight drive the sample-size loop below.
			opt.inJustDecodeBounds = true;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(is, null, opt);
			int width = opt.outWidth;
			int height = opt.outHeight;
			int index = 1;
			// index doubles until both sides divided by it fit within sampleSize. For a 3000×2000
			// image, index 1 and 2 leave 3000 and 1500 above 800, and index 4 gives 750×500, so
			// inSampleSize is 4. Sizes at or below 800 stop at 1.
			while (true) {
				if (width / index <= sampleSize && height / index <= sampleSize) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = index;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The bounds pass has already read from the stream, so it is closed and a
					// fresh one is opened for the real decode.
					if (is != null) {
						is.close();
					}
					is = getContentResolver().openInputStream(LocalStringUtils.toUriByStr(entireFilePath));
					originalBitmap = BitmapFactory.decodeStream(is, null, options);
					break;
				}
				index *= 2;
			}
		} catch (Exception we) {
			we.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_imagepro_checked:
			// The list is capped at nine. At the cap only a toast is shown, but the result is
			// still set and the screen still finishes.
			if (Bimp.drr.size() >= 9) {
				Toast.makeText(NewsImageProcessorActivity.this, "最多选择9张图片", 400).show();
			} else {
				int start = entireFilePath.indexOf("file://");
				if(start == 0){
					Bimp.drr.add(entireFilePath.substring(7));
				}
			}
			Intent intent = new Intent();
			intent.putExtra(IMG_ENTIRE_PATH, entireFilePath);
			IMLog.d("&&&&&&&&&&&&&&&&&&&&&&&&&&&&"+entireFilePath+"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.layout_imagepro_cancel:
			Intent cancel_intent = new Intent();
			setResult(RESULT_OK,cancel_intent);
			finish();
			break;
		}
	}
	
	/**
	 * Closes this screen alone; the rest of the app carries on.
	 */
	private void finishActivity() {
		finish();
	}
	
}
