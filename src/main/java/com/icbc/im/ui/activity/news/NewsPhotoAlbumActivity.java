/*
 * Queries the device media store for images, groups them into albums and lists each album with its
 * first image, name and count. Tapping an album returns its image list as the "imagelist" extra
 * with RESULT_OK and closes the screen. loadBuckets must fill mBuckets before the adapter is set,
 * because the adapter reads that list directly and is never told of changes.
 */
package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.news.Album.ImageBucket;
import com.icbc.im.ui.activity.news.Album.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册列表：按相册分组列出本机图片，选中的相册的图片列表以"imagelist"返回
 */
public class NewsPhotoAlbumActivity extends BaseActivity {

	/**
	 * Filled once in onCreate; the adapter and the click handler both index into it by list
	 * position.
	 */
	private ArrayList<ImageBucket> mBuckets = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_image_bucket);
		super.onCreate(savedInstanceState);
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.listViewalbum);
		listView.setAdapter(new BucketAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The cast holds because loadBuckets creates every imageList as an ArrayList,
				// which the Intent accepts as a Serializable.
				intent.putExtra("imagelist", (ArrayList<ImageItem>) mBuckets.get(position).imageList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 查询媒体库中的图片，按相册名分组，新的在前
	 */
	private void loadBuckets() {
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves no albums, so the list shows empty.
		if (cursor == null) {
			return;
		}
		// A LinkedHashMap keeps albums in first-seen order. Since rows arrive newest first, the
		// album holding the newest image comes first. Images with no album name all share the null
		// key.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			// Column indexes 0 and 1 follow the order of the projection array.
			String path = cursor.getString(0);
			String name = cursor.getString(1);
			ImageBucket bucket = map.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imagePath = path;
			bucket.imageList.add(item);
			// count tracks the size of imageList and is kept as a separate field for display.
			bucket.count++;
		}
		cursor.close();
		mBuckets.addAll(map.values());
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	private class BucketAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		BucketAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public ImageBucket getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_news_item_image_bucket, parent, false);
			}
			ImageBucket bucket = getItem(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			// Every album gets its first image when it is created, so index 0 always exists. With
			// newest-first rows, that image is the newest in the album.
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, image);
			name.setText(bucket.bucketName);
			count.setText(String.valueOf(bucket.count));
			return convertView;
		}
	}
}
