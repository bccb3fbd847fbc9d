/*
 * Adapts a two-dimensional int array to a grid: each row becomes one inflated item view whose
 * label, icon and tag come from fixed column positions in that row. The item count is the number
 * of rows, and item ids are the row positions.
 */
package com.icbc.chat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;

public class WebViewGridAdapter extends BaseAdapter{
	
	/**
	 * Each row needs at least three ints: index 0 becomes the view tag, index 1 an image resource
	 * id and index 2 a string resource id.
	 */
	private int [][] mDataArray;
	private Context mContext;
	
	public WebViewGridAdapter(int [][] dataArray) {
		mDataArray = dataArray;
	}
	public WebViewGridAdapter(int [][] dataArray , Context ctx) {
		mDataArray = dataArray;
		mContext = ctx ;
	}
	@Override
	public int getCount() {
		return mDataArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mDataArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.webview_grid_item, null);
		ImageView icon = (ImageView)view.findViewById(R.id.webview_griditem_icon);
		TextView name = (TextView)view.findViewById(R.id.webview_griditem_name);
		name.setText(mDataArray[position][2]);
		icon.setImageResource(mDataArray[position][1]);
		view.setTag(mDataArray[position][0]);
		return view;
	}

}
