/*
 * Shows the empty-collection layout; the top-left return action simply finishes the screen.
 */
package com.icbc.im.ui.activity.myinfo;

import android.os.Bundle;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/** 
 * 为空的收藏页面
 */
public class NullStorageActivity extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_null_storage);
    }

	@Override
    protected void leftTopReturn(){
        // Closes this screen without setting any result.
        this.finish();
    }
}
