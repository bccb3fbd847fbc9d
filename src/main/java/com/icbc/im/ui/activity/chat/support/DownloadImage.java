/*
 * Fetches one image in the background from the address that Constants.serverUrl builds from the
 * first argument. It decodes the image and sets it on the ImageView on the UI thread. Any failure
 * leaves the view unchanged.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.icbc.im.constant.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片并显示在ImageView中；地址为空时什么也不做
 */
public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView mImageView;

	public DownloadImage(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// execute needs at least one argument, and only the first is used.
		String url = urls[0];
		if (url == null || url.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new URL(Constants.serverUrl(url)).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, and an error while closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			mImageView.setImageBitmap(result);
		}
	}
}
