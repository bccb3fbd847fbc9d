/*
 * Builds the settings page as a support Fragment: three rows open SettingFontActivity,
 * LoginOutActivity and ExitActivity, and a label shows the current font size by name. The size is
 * read from the shared SystemSetting when the view is created and again on every onResume.
 * Returning from SettingFontActivity after a save therefore updates the label.
 */
package com.icbc.im.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;

public class SettingFrameFragment extends Fragment {
	
	private RelativeLayout mFontRelativeLayout;
	
	private RelativeLayout mSettingFragmentRelogonLayout;
	
	private RelativeLayout mSettingFragmentQuitLayout;
	
	private View mTopView;
	
	private TextView mFontSizeTextView;
	
	private TextView mSettingFragmentRelogonView;
	
	private TextView mSettingFragmentQuitView;
	
	/**
	 * Copy of SystemSetting.mFontSize, taken at view creation and refreshed in onResume;
	 * setTextView reads only this copy.
	 */
	private int mFontSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// Read here as well as in onResume, so the label is filled by the setTextView call at the
		// end of this method as soon as the view exists.
		mFontSize = IMApp.getInstance().getSystemSetting().mFontSize;
		mTopView = inflater.inflate(R.layout.setting_fragment,container,false);
		mFontSizeTextView = (TextView)mTopView.findViewById(R.id.setting_fontsize_textview);
		mSettingFragmentQuitView = (TextView)mTopView.findViewById(R.id.setting_fragment_quit_textview);
		mSettingFragmentRelogonView = (TextView)mTopView.findViewById(R.id.setting_fragment_relogon_textview);
		mSettingFragmentRelogonLayout = (RelativeLayout)mTopView.findViewById(R.id.setting_fragment_relogon);
		
		mSettingFragmentQuitLayout = (RelativeLayout)mTopView.findViewById(R.id.setting_fragment_quit);
		mFontRelativeLayout = (RelativeLayout)mTopView.findViewById(R.id.setting_fragment_settingfont);
		mFontRelativeLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SettingFontActivity.class);
				startActivity(intent);
			}
		});
		mSettingFragmentRelogonLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LoginOutActivity.class);
				startActivity(intent);
			}
		});
		mSettingFragmentQuitLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ExitActivity.class);
				startActivity(intent);
			}
		});
		setTextView();
		return mTopView;
	} 
	@Override
	public void onResume() {
		super.onResume();
		mFontSize = IMApp.getInstance().getSystemSetting().mFontSize;
		setTextView();
	}
	/**
	 * Maps the stored size to the names SettingFontActivity lists: 10 is 小, 15 is 中, 20 is 大 and
	 * 25 is 特大. Any other value, including 30, falls through to 超大.
	 */
	private void setTextView(){
		if(mFontSize == 10){
			mFontSizeTextView.setText("小");
		}
		else if(mFontSize == 15){
			mFontSizeTextView.setText("中");
		}
		else if(mFontSize == 20){
			mFontSizeTextView.setText("大");
		}
		else if(mFontSize == 25){
			mFontSizeTextView.setText("特大");
		}
		else{
			mFontSizeTextView.setText("超大");
		}
	}
}
