/*
 * Shows one of two fixed menus chosen by the "index" extra. Parallel arrays hold each menu's
 * title, item names, item types and short flag. Each item is inflated with a divider below it.
 * Tapping an item whose type is "submenu" opens SubMenuActivity with the item name, the menu flag
 * and the item's position. Any other type is passed to LogonWapActivity as its function code.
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

public class MainMenuActivity extends BaseActivity{
	private TextView mTitleView;//标题 字段 如“转账汇款”
	private LinearLayout mMenuLayout;//菜单全部按钮的父节点
	/**
	 * mTitle, mMenuName, mMenuType and mFlag are indexed by mIndex; within a row, mMenuName and
	 * mMenuType line up by item position.
	 */
	private String[] mTitle = new String[]{"转账汇款","工行理财"};
	private String[][] mMenuName = new String[][]{
			new String[]{"转账汇款","我的收款人","查询汇款明细","结算套餐"},
			new String[]{"理财产品","理财协议"}
		};
		
	private String[][] mMenuType = new String[][]{
			new String[]{"submenu","remit_2","remit_3", "submenu"},
			new String[]{"submenu", "submenu"}	
		};
		
	private String[] mFlag = new String[]{"remit","finance"};//是菜单name的缩写，主要供二级菜单显示用
	
	private int mIndex = 0;//用于区别显示“转账汇款“或者：工行理财”
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mainmenu_activity_layout);
		super.onCreate(savedInstanceState);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		mTitleView = (TextView) findViewById(R.id.title);
		// Must be 0 or 1 to index the arrays; 0 is used when the extra is absent.
		mIndex = getIntent().getIntExtra("index", 0);
		mTitleView.setText(mTitle[mIndex]);
		
		drawMenu();
	}
	/**
	 * 画一级菜单按钮
	 */
	@SuppressLint("ResourceAsColor")
	private void drawMenu(){
		String[] menuName = mMenuName[mIndex];
		for(int i = 0 ; i < menuName.length ; i++){
			View view = LayoutInflater.from(this).inflate(R.layout.menuitem_layout, null);
			TextView title = (TextView) view.findViewById(R.id.menu_title);
			title.setText(menuName[i]);
			mMenuLayout.addView(view);
			addEvent(view,i);
			// A divider is added after every item, including the last.
			TextView dividor = getDividor();
			mMenuLayout.addView(dividor);
		}
	 
	}
	/**
	 * 为菜单按钮添加点击事件
	 * @param view
	 * @param position
	 */
	private void addEvent(View view,final int position){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到下一级菜单  还是  跳转到wap页面
				String type = mMenuType[mIndex][position];
				String name = mMenuName[mIndex][position];
				if("submenu".equals(type)){
					Intent intent = new Intent(MainMenuActivity.this,SubMenuActivity.class);
					intent.putExtra("title", name);
					intent.putExtra("type", mFlag[mIndex]);
					// The position, with the flag, tells SubMenuActivity which item's submenu to
					// show.
					intent.putExtra("index", position);
					startActivity(intent);
				}else{
					gotoWap(type);
				}
			}
		});
	}
	/**
	 * 画出按钮之间的横线
	 * @return
	 */
	private TextView getDividor(){
		TextView tv = new TextView(this);
		// Full width and 50 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,50);
		tv.setLayoutParams(params);
		tv.setBackgroundResource(R.drawable.repeat_main_bg);
		return tv;
	}
	/**
	 * 跳转到银行返回的wap类型网址地址
	 * @param code
	 */
	private void gotoWap(String code){
		Intent intent = new Intent(this,LogonWapActivity.class);
		intent.putExtra("funcNo", code);
		startActivity(intent);
	}	
	@Override
	public void leftTopReturn() {
		finish();
	}
}
