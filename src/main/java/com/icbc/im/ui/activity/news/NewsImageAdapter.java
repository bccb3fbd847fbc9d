/*
 * Adapts a list of ImageBean entries to grid cells that each show one small image, loaded through
 * Universal Image Loader. For each cell it prefers a local "S_"-prefixed copy in the news image
 * folder, and otherwise builds the remote address from the bean's url. When the grid holds a
 * single image, it sizes that cell to the image's aspect ratio.
 */
package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.news.image.ImageBean;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.lang.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class NewsImageAdapter extends BaseAdapter {

	private ArrayList<ImageBean> files;
	private Context context;
	private LayoutInflater mLayoutInflater;

	public NewsImageAdapter(ArrayList<ImageBean> files, Context context) {
		this.files = files;
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (files == null) ? 0 : files.size();
	}

	@Override
	public ImageBean getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry returns the recycled view as it is, which is null when nothing was
		// recycled.
		if (getItem(position) == null) {
			return convertView;
		}
		MyGridViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_news_gridview_item, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.album_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}

		String fileName = getItem(position).name;
		// The local small copy is named by prefixing "S_" to the bean's name. If that file is
		// missing, the bean's url plus "S_" and the name is used, with a slash added only when url
		// lacks a trailing one.
		String url = FileUtils.NewsImagePATH + "S_" + fileName;
		File localFile = new File(url);
		if (!localFile.exists()) {
			if (getItem(position).url.endsWith("/")) {
				url = getItem(position).url + "S_" + fileName;
			} else {
				url = getItem(position).url + "/" + "S_" + fileName;
			}
		}
		// Any address without an http, https or file scheme is treated as a local path and gets a
		// "file:/" prefix for the loader.
		if (url != null && url.toLowerCase().indexOf("http://") == -1
				&& url.toLowerCase().indexOf("https://") == -1
				&& url.toLowerCase().indexOf("file://") == -1) {
			url = "file:/" + url;
		}

		if (getCount() == 1) {
			setImageSize(getItem(position), viewHolder.imageView);
		}
		ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
		return convertView;
	}

	private void setImageSize(ImageBean bean, ImageView view) {
		DipPixUtil.DisplayRect rect = DipPixUtil.getWindowDiaplay(context);
		int height = view.getLayoutParams().height;
		int width = view.getLayoutParams().width;
		if (bean.height > bean.width) {
			// The longer side is set to half the screen width and the other side scaled to keep
			// the ratio. On a 1080-pixel-wide screen, a 400-wide, 600-high image gets height 540
			// and width 540 / 600 × 400 = 360. Equal sides take the else branch.
			view.getLayoutParams().height = (int) (rect.getWidth() * 0.5);
			view.getLayoutParams().width = (int) (rect.getWidth() * 0.5
					/ bean.height * bean.width);
		} else {
			view.getLayoutParams().width = (int) (rect.getWidth() * 0.5);
			view.getLayoutParams().height = (int) (rect.getWidth() * 0.5
					/ bean.width * bean.height);
		}
	}

	private static class MyGridViewHolder {
		ImageView imageView;

	}
}
