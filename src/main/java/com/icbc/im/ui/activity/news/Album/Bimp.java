/*
 * Keeps the shared picture selection in static fields, which ImageGridActivity fills by appending
 * chosen paths to drr, and loads a picture scaled down by a power of two.
 */
package com.icbc.im.ui.activity.news.Album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态时已选的图片(最多9张)
 */
public class Bimp {
	/** 已载入缩略图的张数 */
	public static int max = 0;
	/** 已选图片的绝对路径 */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 读取缩小的图片：边长每次减半，直到两边都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Each step halves both sides by shifting. A 3000x2000 image stops at i=2 (750x500), which
		// gives inSampleSize 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
