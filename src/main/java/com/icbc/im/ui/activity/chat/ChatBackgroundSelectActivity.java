/*
 * Lets the user pick a chat background from a grid built over ChatBackground.mImageIDs. Tapping a
 * cell finishes with RESULT_OK and the cell position under BACKGROUND_INDEX_FLAG. Because getItem
 * reads the array at that same position, the position is the chosen image's index.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 聊天设置-从内置背景图片中选择，返回选中图片在ChatBackground.mImageIDs中的下标
 */
public class ChatBackgroundSelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chatbackground_selectasset_layout);
		super.onCreate(savedInstanceState);
		GridView gridView = (GridView) findViewById(R.id.chatbackground_selectasset_gridview);
		gridView.setAdapter(new BackgroundAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(ChatBackgroundActivity.BACKGROUND_INDEX_FLAG, position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void leftTopReturn() {
		finish();
	}

	private class BackgroundAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ChatBackground.mImageIDs.length;
		}

		@Override
		public Integer getItem(int position) {
			return ChatBackground.mImageIDs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled ImageView when there is one. Scale type and view bounds are set
			// only on a new view, since a recycled view keeps them.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ChatBackgroundSelectActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setAdjustViewBounds(true);
			}
			imageView.setImageResource(getItem(position));
			return imageView;
		}
	}
}
