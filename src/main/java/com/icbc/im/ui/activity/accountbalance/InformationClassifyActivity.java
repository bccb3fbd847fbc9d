/*
 * Shows a dropdown of two fixed information categories and reflects the chosen one in a value
 * field and in the title. Tapping the menu action or the dropdown button opens the popup below the
 * title, and selecting an item calls back into onItemClick. Cancel resets both labels to the all
 * label, and OK launches AccountBalanceRemindActivity with a business type extra of 2.
 */
package com.icbc.im.ui.activity.accountbalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.accountbalance.support.InformationClassify;
import com.icbc.im.ui.activity.accountbalance.support.SpinerAdapter;
import com.icbc.im.ui.activity.accountbalance.support.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

public class InformationClassifyActivity extends Activity implements View.OnClickListener,  SpinerAdapter.IOnItemSelectListener{

	private TextView mTitleView;
	private TextView mActionView;
	private View mRootView;
	private TextView mTView;
    private ImageButton mBtnDropDown;
    private Button btnOk;
    private Button btnCancel;
    
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerAdapter mAdapter;
	
	/**
	 * Dropdown entries in display order; a popup position indexes this list directly.
	 */
	private List<InformationClassify> nameList = new ArrayList<InformationClassify>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_account_balance_main_layout);
		super.onCreate(savedInstanceState);
		initData();
		setupViews();
	}
	
	protected void initData(){
		// Only the label is set on these entries; businessType is left unset.
		InformationClassify object = new InformationClassify();
		object.data = "余额变动";
		nameList.add(object);
		
		object = new InformationClassify();
		object.data = "登录提醒";
		nameList.add(object);
		
	}
	
	private void setupViews(){
		mRootView = findViewById(R.id.rootView);
		mTitleView = (TextView) findViewById(R.id.title);
		mActionView = (TextView) findViewById(R.id.menu_action);
		mTView = (TextView)findViewById(R.id.tv_value);
		mBtnDropDown = (ImageButton) findViewById(R.id.bt_dropdown);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnDropDown.setOnClickListener(this);
		
		mAdapter = new SpinerAdapter(InformationClassifyActivity.this);
		// The adapter is filled from nameList here, so initData has to run before setupViews.
		mAdapter.refreshData(nameList, 0);
		mSpinerPopWindow = new SpinerPopWindow(InformationClassifyActivity.this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mActionView.setOnClickListener(this);
		
	}


    @Override
	public void onClick(View v) {
    	
		switch (v.getId()) {
			case R.id.menu_action:
				showSpinWindow();
				break;
			case R.id.bt_dropdown:
				showSpinWindow();
				break;
			case R.id.btn_ok:
				mTView.getText().toString();
				Intent intent = new Intent(InformationClassifyActivity.this, AccountBalanceRemindActivity.class);
				// The extra is the fixed int 2, whatever category is currently selected.
				intent.putExtra("sms_bussiness_type", 2);
				startActivity(intent);
				break;
			case R.id.btn_cancel:
				// Position -1 is the reset case that setHero handles separately.
				setHero(-1);
				break;
			default:
				break;
		}
	}

	
	private void setHero(int pos){
		// A valid position copies its label to both the value field and the title; -1 sets both to
		// the all label instead, and other negative positions change nothing.
		if(pos>=0&&pos<= nameList.size()){
			InformationClassify value = nameList.get(pos);
			mTView.setText(value.data);
			mTitleView.setText(value.data);
		}
		if(pos==-1){
			mTView.setText("全部");
			mTitleView.setText("全部");
		}
	}
	
	private void showSpinWindow(){
		
		Log.e("", "showSpinWindow");
		int mDeviceWidth = getWindowManager().getDefaultDisplay().getWidth();
		mSpinerPopWindow.setWidth((int)(mDeviceWidth*0.65));
		
		// offx centres the popup under the title: on a 1080 px display the popup is 702 px wide,
		// and a 300 px title gives 351 - 150 = 201, passed as -201 to shift the popup left.
		int offx = (int)(mDeviceWidth*0.65)/2 - mTitleView.getWidth()/2;
		
		mSpinerPopWindow.showAsDropDown(mTitleView, -offx, 0);
	}

	/**
	 * 接口回调
	 */
	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}
	
}
