/*
 * Builds a submenu screen from the "type", "index" and "title" extras. "remit" selects the
 * remittance tables and any other type selects the finance tables, and each row label is paired by
 * position with a function code. Tapping a row opens LogonWapActivity with that code passed as
 * "funcNo".
 */
package com.icbc.im.ui.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;

public class SubMenuActivity extends BaseActivity {

	private String mMenuItem[];
	private String mMenuType[];
	private LinearLayout mMenuLayout;
	private TextView mTitleView;
	private String mRemitMenu[][] = {
			{"注册账号转账","工行汇款","手机号汇款","E-mail汇款","跨行汇款","跨行快汇","工银速汇","向境外VISA卡汇款"},
            {"购买结算套餐","我的结算套餐","查询执行明细"}
    };
	/**
	 * Runs parallel to mRemitMenu: each code sits at the same row and column as its label, so the
	 * two tables must keep matching lengths.
	 */
	private String mRemitMenuType[][] = {
			{"subremit_1","subremit_2","subremit_3","subremit_4","subremit_5","subremit_6","subremit_7","subremit_8"},
			{"remitservice_1","remitservice_2","remitservice_3"}
	};
	
	private String mFinanceMenu[][] = {
			{"购买理财产品","我的理财产品","查询交易明细"},
            {"申请理财协议","我的理财协议","查询执行明细"}
    };

	/**
	 * Runs parallel to mFinanceMenu in the same way, position for position.
	 */
	private String mFinanceType[][] = {
			{"financeproduct_1","financeproduct_2","financeproduct_3"},
			{"financeagreement_1","financeagreement_2","financeagreement_3"}
	};
	
	private int mIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mainmenu_activity_layout);
		super.onCreate(savedInstanceState);
		Intent preIntent = getIntent();
		String title = preIntent.getStringExtra("title");
		String type = preIntent.getStringExtra("type");
		mIndex = preIntent.getIntExtra("index", 0);
		// Any positive index selects the second row, and zero or a negative value selects the
		// first, so an index of 5 still maps to row 1.
		if (mIndex>0) mIndex=1;
		if ("remit".equals(type)) {
			mMenuItem = mRemitMenu[mIndex];
			mMenuType = mRemitMenuType[mIndex];
		} else {
			mMenuItem = mFinanceMenu[mIndex];
			mMenuType = mFinanceType[mIndex];
		}	
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(title);
		drawMenu();	
	
	}
	
	@SuppressLint("ResourceAsColor") 
	private void drawMenu() {
		// Each item is followed by a divider 50 pixels tall, the last item included.
		for (int i = 0; i <mMenuItem.length; i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.menuitem_layout, null);
			TextView title = (TextView) v.findViewById(R.id.menu_title);			
			title.setText(mMenuItem[i]);
			mMenuLayout.addView(v);
			addEvent(v, i);	
			TextView dividor = getDividor();
			mMenuLayout.addView(dividor);
		}
		
			
	}
	
	/**
	 * The final parameter i fixes the row position for each listener, so a click looks up the code
	 * at that same position in mMenuType.
	 */
	private void addEvent(View v,final int i){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String type = mMenuType[i];
				gotoWap(type);
				
			}
		});
		
	}
	
	private TextView getDividor(){
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50);
		tv.setLayoutParams(params);
		tv.setBackgroundResource(R.drawable.repeat_main_bg);
		return tv;
		
	}
	
	private void gotoWap(String code){
		Intent intent = new Intent(SubMenuActivity.this,LogonWapActivity.class);
		intent.putExtra("funcNo", code);
		startActivity(intent);
	}

	@Override
	public void leftTopReturn() {
		finish();
	}
	
	

}
