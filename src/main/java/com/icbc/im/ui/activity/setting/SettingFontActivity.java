/*
 * Lets the user pick one of five font sizes and saves the choice into the shared SystemSetting.
 * The activity's mFontSize holds the pending choice. The inner adapter reads it to check one radio
 * button and changes it on item taps. Only the save button copies it back to SystemSetting, so
 * leaving through the top-left return discards it.
 */
package com.icbc.im.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.BaseActivity;

public class SettingFontActivity extends BaseActivity implements View.OnClickListener{
	
	private Button  mBtnSave;
	private ListView mSetFontListView;
	private SettingFontViewAdapter mAdapter;
	/**
	 * Parallel to mFontSizeArray: index i names the size at the same index, so 中 maps to 15.
	 * getCount uses this array's length while getView and select index both arrays, so the two
	 * must stay the same length and order.
	 */
	private String[] mFontNameArray= {"小","中","大","特大","超大"};
	private int[] mFontSizeArray = {10, 15, 20, 25, 30};
	private int mFontSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_font_view);
		super.onCreate(savedInstanceState);
		// Starts from the saved size; if it matches none of the five values, no row appears
		// checked until one is tapped.
		mFontSize = IMApp.getInstance().getSystemSetting().mFontSize;
		mBtnSave = (Button) this.findViewById(R.id.setting_font_save_btn);
		mBtnSave.setOnClickListener(this);
		mSetFontListView = (ListView) this.findViewById(R.id.setting_font_list);
		mAdapter = new SettingFontViewAdapter(this);		
		mSetFontListView.setAdapter(mAdapter);
		mSetFontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
				mAdapter.select(postion);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_font_save_btn:
			IMApp.getInstance().getSystemSetting().mFontSize = mFontSize;
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void leftTopReturn(){
		finish();	
	}
	
	class SettingFontViewAdapter extends BaseAdapter
	 {
	  private Context   mContext;
	 
	  public SettingFontViewAdapter(Context c)
	  {
	   mContext = c;	   
	  }
	 
	  @Override
	  public int getCount()
	  {
	   return mFontNameArray.length;
	  }
	 
	  @Override
	  public Object getItem(int pos)
	  {
		  return mFontNameArray[pos];
	  }
	 
	  @Override
	  public long getItemId(int pos)
	  {
	   return pos;
	  }
	 
	  class ViewHolder
	  {
	   TextView font_name;
	   RadioButton rb_select;
	  }
	  /**
	   * Maps a tapped row to its size, e.g. position 3 sets mFontSize to 25; it redraws only when
	   * the size changes, so tapping the checked row does nothing.
	   */
	  public void select(int position) {
		  if(mFontSize != mFontSizeArray[position]){
			  mFontSize = mFontSizeArray[position];
			  notifyDataSetChanged();
		  }
	  }	
	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) // 每一项显示对应字号的名称和选中状态
	  {
		  ViewHolder item = null;
		  if(convertView == null) {
			  item = new ViewHolder();
			  convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_font_view_item, parent, false);
			  item.font_name = (TextView)convertView.findViewById(R.id.setting_font_view_item_tv);
			  item.rb_select = (RadioButton) convertView.findViewById(R.id.setting_font_view_item_rb);
			  // The radio button only shows state; turning off its clicks leaves taps to the
			  // list's item listener.
			  item.rb_select.setClickable(false);
			  convertView.setTag(item);
		  } else {
			  item = (ViewHolder) convertView.getTag();
		  }
		  // Recycled rows keep their old state, so checked state and text size are reset on every
		  // bind, and each name is drawn at its own size.
		  item.rb_select.setChecked(mFontSize == mFontSizeArray[position]);
		  item.font_name.setTextSize(mFontSizeArray[position]);
		  String name = mFontNameArray[position];
		  item.font_name.setText(name);
		  return convertView;
	  }
	 }
	
}
