/*
 * Supplies the rows of a drop-down list of InformationClassify items, each showing its data field,
 * and marks the row at mSelectItem as selected. refreshData replaces the list and the selected
 * index together and then redraws.
 */
package com.icbc.im.ui.activity.accountbalance.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类下拉列表的数据，当前选中的一项显示为选中状态
 */
public class SpinerAdapter extends BaseAdapter {

	/**
	 * 选中某一项
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<InformationClassify> mObjects = new ArrayList<InformationClassify>();
	private int mSelectItem = 0;

	public SpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * objects must not be null, since getCount calls size() on it. The list reference is kept, not
	 * copied.
	 */
	public void refreshData(List<InformationClassify> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public InformationClassify getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_account_balance_spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(getItem(pos).data);
		// Set on every bind, so a recycled row drops a selected state it had at another position.
		convertView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
