/*
 * Shows a list of names in a ListView, one text row each. getView reuses a recycled row when one
 * is passed in and only rewrites its title. Item ids are simply the positions.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.icbc.im.R;

/**
 * 省份或城市名称列表，每行一个名称
 */
public class CityListItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mNames;

	public CityListItemAdapter(Context context, List<String> names) {
		mContext = context;
		// The list is kept by reference, so changes the owner makes to it show after
		// notifyDataSetChanged.
		mNames = names;
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public String getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is given; passing false keeps it from
			// being attached to parent twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.citylist_list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.citylist_list_item_title);
		title.setText(getItem(position));
		return convertView;
	}
}
