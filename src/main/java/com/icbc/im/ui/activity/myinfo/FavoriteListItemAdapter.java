/*
 * Supplies favourite rows to a ListView using the view-holder pattern. A newly inflated row has
 * its child views looked up once and cached in a FavoriteItem stored as the row's tag, and
 * recycled rows come back with that tag already set. getCount and getItem read the list passed to
 * the constructor directly, so changes to that list show in the adapter.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.datastruct.PersonalCollection;

import java.util.List;

public class FavoriteListItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PersonalCollection> mDataList;

	public FavoriteListItemAdapter(Context context, List<PersonalCollection> list) {

		mDataList = list;
		mContext = context;
		// 初始化各个元素
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Per-row cache of child views; FavoriteListActivity reads voiceImage from it to animate the
	 * speaker icon.
	 */
	public class FavoriteItem
	{
		/**
		 * 用户头像
		 */
		ImageView userPortraitImage;
		/**
		 * 用户名
		 */
		TextView userNameText;
		/**
		 * 日期
		 */
		TextView dateText;
		/**
		 * 封面
		 */
		ImageView coverImage;
		/**
		 * 标题
		 */
		TextView titleText;
		/**
		 * 语音时长
		 */
		TextView voiceTimeText;

		ImageView voiceImage;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// ListView passes a null itemView only when it has no recycled row, so inflating and the
		// lookups happen once per row view.
		if (itemView == null) {

			FavoriteItem item = new FavoriteItem();
			// Inflating with a null parent means the row's layout params come from the ListView
			// rather than from the parent.
			itemView = mInflater.inflate(R.layout.favoritelist_list_item, null);

			item.userPortraitImage = (ImageView) itemView.findViewById(R.id.favorite_list_item_image_portrait);
			item.userNameText = (TextView) itemView.findViewById(R.id.favorite_list_item_text_username);
			item.dateText = (TextView) itemView.findViewById(R.id.favorite_list_item_text_date);
			item.coverImage = (ImageView) itemView.findViewById(R.id.favorite_list_item_image_cover);
			item.titleText = (TextView) itemView.findViewById(R.id.favorite_list_item_text_title);
			item.voiceTimeText = (TextView) itemView.findViewById(R.id.favorite_list_item_text_voiceTime);
			item.voiceImage = (ImageView) itemView.findViewById(R.id.favorite_list_item_voice_cover);

			// The tag lets a recycled row, and the activity's voice animation, reach the cached
			// views without calling findViewById again.
			itemView.setTag(item);
		} else {
			FavoriteItem item = (FavoriteItem) itemView.getTag();
		}

		PersonalCollection collection = (PersonalCollection) mDataList.get(position);
		return itemView;
	}

}
