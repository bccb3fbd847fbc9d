/*
 * Shows the images of one album, received as the "imagelist" extra, in a grid for multi-select.
 * Tapping a cell toggles that item's isSelected flag. The done button appends every selected path
 * to the shared Bimp.drr and returns RESULT_OK. The limit of 9 counts the paths already in
 * Bimp.drr plus those ticked here, and the done button's label shows the same sum.
 */
package com.icbc.im.ui.activity.news.Album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的图片，可多选；完成时把选中的图片加入Bimp.drr(共最多9张)
 */
public class ImageGridActivity extends BaseActivity {

	private List<ImageItem> mDataList;
	private ImageGridAdapter mAdapter;
	private TextView mDoneView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_image_grid);
		super.onCreate(savedInstanceState);
		// A missing extra gives an empty grid instead of a null list.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new ImageGridAdapter(this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mDataList.get(position);
				// Only new selections are limited, so unticking always works. With 6 paths already
				// in Bimp.drr and 3 ticked here, 6 + 3 = 9, so a further tap on an unticked image
				// is refused.
				if (!item.isSelected && Bimp.drr.size() + getSelectedCount() >= 9) {
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				// Redraws the grid so each tick mark follows its item's flag.
				mAdapter.notifyDataSetChanged();
				showCount();
			}
		});
		mDoneView = (TextView) findViewById(R.id.picture_sucess);
		mDoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the paths in grid order and does not compare them with paths already in
				// Bimp.drr.
				for (ImageItem item : mDataList) {
					if (item.isSelected) {
						Bimp.drr.add(item.imagePath);
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		showCount();
	}

	/**
	 * Walks the whole list on every call, so the cost grows with the album size.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (ImageItem item : mDataList) {
			if (item.isSelected) {
				count++;
			}
		}
		return count;
	}

	/** 完成(已选张数) */
	private void showCount() {
		// For example, 2 earlier paths and 3 ticked here show 5 of 9.
		mDoneView.setText("完成(" + (Bimp.drr.size() + getSelectedCount()) + "/9)");
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	private class ImageGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ImageGridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_news_item_image_grid, parent, false);
			}
			ImageItem item = getItem(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, image);
			selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
