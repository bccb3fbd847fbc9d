/*
 * Renders a list of AdvertBean items as rows of image, title and time, loading each image from the
 * bean's URL through the shared ImageLoader. The list comes from setData, which keeps the caller's
 * list reference instead of copying it.
 */
package com.icbc.im.ui.activity.news.advert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 信息推荐列表：图片、标题、时间
 */
public class AdvertListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AdvertBean> mData = new ArrayList<AdvertBean>();

	public AdvertListAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<AdvertBean> items) {
		// This does not call notifyDataSetChanged, so the caller must do that for the list to
		// redraw. A null list gives zero rows.
		mData = items;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public AdvertBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_advert_item_list, parent, false);
		}
		AdvertBean bean = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		ImageLoader.getInstance().displayImage(bean.imgUrl, image);
		title.setText(bean.title);
		time.setText(bean.time);
		return convertView;
	}
}
