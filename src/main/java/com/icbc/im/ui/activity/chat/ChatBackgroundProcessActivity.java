/*
 * Shows a reduced-size preview of the image whose path or URI string arrives in the intent extra.
 * A confirm button returns that same string unchanged with RESULT_OK. The image is read twice:
 * first for its size only, then decoded with a power-of-two sample size so neither side exceeds
 * 800 pixels.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天设置：背景图片处理Activity
 */
public class ChatBackgroundProcessActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mImagePreview;
	
	private Button mSendButton;
	
	private Bitmap originalBitmap;
	
	/**
	 * Upper limit, in pixels, for each side of the decoded preview.
	 */
	public final static int sampleSize = 800;
	
	private String entireFilePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chatbackground_processimage);
		super.onCreate(savedInstanceState);
		
		mImagePreview = (ImageView)findViewById(R.id.chatbackground_processimage_imageview);
		mSendButton = (Button)findViewById(R.id.chatbackground_process_btn);
		mSendButton.setOnClickListener(this);
		
		entireFilePath = getIntent().getStringExtra(ChatBackgroundActivity.BACKGROUND_IMAGEPATH_FLAG);
		
		createOriginalBitmap();
		if(originalBitmap != null){
			mImagePreview.setImageBitmap(originalBitmap);
		}
		
		
	}
	
	private void createOriginalBitmap(){
		InputStream input = null;
        try {
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	// This first pass only fills outWidth and outHeight; no bitmap is created.
        	input = getContentResolver().openInputStream(LocalStringUtils.toUriByStr(entireFilePath));
            int sampleSizeTemp = 1;
            opt.inJustDecodeBounds = true;
            //初始化bitmap使用的默认颜色配置
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		BitmapFactory.decodeStream(input, null, opt);//此时创建的图片素材为null
    		int w = opt.outWidth;
    		int h = opt.outHeight;
    		// The sample size doubles until both sides fit. For 3000x2000, 1 gives 3000 and 2
    		// gives 1500, both too wide, so 4 gives 750x500 and the loop stops. If bounds could
    		// not be read, the sizes are -1, so it stops at 1.
    		while(true){
    			if(w/sampleSizeTemp<=sampleSize && h/sampleSizeTemp<=sampleSize){
    				break;
    			}
    			sampleSizeTemp = sampleSizeTemp*2;
    		}
    		BitmapFactory.Options options = new BitmapFactory.Options();  
    		options.inSampleSize = sampleSizeTemp;  
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The size pass has consumed the stream, so a fresh one is opened for the real decode.
            if (input != null) {
                input.close();
            }
            input = getContentResolver().openInputStream(LocalStringUtils.toUriByStr(entireFilePath));
	        originalBitmap = BitmapFactory.decodeStream(input, null, options);

        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    // no-op
                }
            }
        }
	}
	
	

	@Override
	public void leftTopReturn() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatbackground_process_btn:
			Intent intent = new Intent();
			// The path is returned as received; the scaled bitmap is only for display and is not
			// saved.
			intent.putExtra(ChatBackgroundActivity.BACKGROUND_IMAGEPATH_FLAG, entireFilePath);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
