/*
 * Shows one saved image item full screen. It reads the owner's id, nickname, image path and save
 * time from the launching intent, samples the image down to roughly screen size, and fills four
 * views with the results. onCreate records the screen size first, then findViews binds the views,
 * then initViews uses both, so that order must hold.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;

public class MyStorageDetailImageActivity extends BaseActivity {
    private ImageView portait_in_image;						//放置头像的imageview
    private TextView nickname_in_image;						//放置昵称的textview
    private ImageView detail_image;							//放置详细图片的imagview
    private TextView image_time;							//放置收藏时间的textview
    /**
     * Screen size in pixels, set in onCreate before initViews divides by it.
     */
    private int screenWidth;
    private int screenHeigh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_storage_detail_image);
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
        findViews();
        initViews();
    }
    protected void initViews() {
    	Intent intent = getIntent();
    	String nickname = intent.getStringExtra("nickname");
    	String bigImagePath = intent.getStringExtra("bigImagePath");
    	String storageTime = intent.getStringExtra("storageTime");
    	
    	BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;					//只加载边界，不加载内容
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, so the real
		// size is known before any pixels are loaded.
		BitmapFactory.decodeFile(bigImagePath, opts);
		//按屏幕尺寸计算缩放比例
		int widthScale = opts.outWidth/screenWidth;
		int heightScale = opts.outHeight/screenHeigh;
		
		// The larger ratio wins so that both sides fit. Example: a 3000x2000 image on a 1080x1920
		// screen gives 3000/1080=2 and 2000/1920=1, so inSampleSize is 2. An image smaller than
		// the screen gives 0, which BitmapFactory treats as 1.
		opts.inSampleSize = (widthScale > heightScale)?widthScale:heightScale;
		opts.inJustDecodeBounds = false;
		Bitmap bitmapDetail = BitmapFactory.decodeFile(bigImagePath, opts);
		
    	long userId = intent.getLongExtra("userId", 0);
    	
    	PersonalCollectionManager pManager = IMApp.getInstance().getCollectionManager();
    	Bitmap portraitBitmap = pManager.getThumbPortrait(userId);
    	
    	portait_in_image.setImageBitmap(portraitBitmap);
    	nickname_in_image.setText(nickname);
    	detail_image.setImageBitmap(bitmapDetail);
    	image_time.setText("收藏于" + storageTime);
    } 
    
    
    protected void findViews(){
    	portait_in_image = (ImageView)findViewById(R.id.iv_storage_portait_in_image);
    	nickname_in_image = (TextView)findViewById(R.id.tv_storage_nickname_in_image);
    	detail_image = (ImageView)findViewById(R.id.iv_storage_detail_image);
    	image_time = (TextView)findViewById(R.id.tv_storage_image_time);
    }
}
