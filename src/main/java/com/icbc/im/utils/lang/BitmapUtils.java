/*
 * Decodes, scales and compresses images for chat and portraits, and saves them to files or the
 * gallery. The main path is getResizedImageData: it reads the bounds, picks a power-of-two sample
 * size, decodes through decode, shrinks with scaleToFit and compresses with toJpeg. The
 * forward-image and thumbnail helpers only fix its quality and limits. All methods are static and
 * share no state.
 */
package com.icbc.im.utils.lang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/** 头像缩略图的最大边长 */
	private static final int THUMB_SIZE = 200;

	/**
	 * 一般图片的解码参数（RGB_565，省内存）
	 */
	public static BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Two bytes per pixel and no alpha channel, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * 头像缩略图的解码参数（ARGB_8888，可做圆角）
	 */
	public static BitmapFactory.Options getThumbBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	public static Bitmap loadBitmap(byte[] data) {
		if (data == null) return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length, getBitmapOptions());
	}

	/**
	 * 读取图片，缩放到不超过maxWidth×maxHeight，返回JPEG数据；失败时返回null。uri可以是文件路径
	 */
	public static byte[] getResizedImageData(Context context, Uri uri, int quality, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			options.inSampleSize = 1;
			// Doubles the sample size while the halved image still covers both limits, so sampling
			// never takes a side below its limit. Example: 3000×2000 into 800×800 goes from 1 to 2
			// (1500×1000) and stops, since 3000/4=750 is below 800.
			while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
					&& options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(context, uri, options);
			if (bitmap == null) return null;
			// scaleToFit keeps the aspect ratio: 1500×1000 into 800×800 scales by 0.533 to
			// 800×533.
			return toJpeg(scaleToFit(bitmap, maxWidth, maxHeight, true), quality);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按uri读入并解码图片，读完关闭输入流
	 */
	public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	/**
	 * 转发图片消息的图片数据
	 */
	public static byte[] getImageDataByUri(Uri uri, Context context) {
		return getResizedImageData(context, uri, 75, 800, 800);
	}

	/**
	 * 上传头像的缩略图数据
	 */
	public static byte[] getImageThumbDataByUri(Uri uri, Context context) {
		return getResizedImageData(context, uri, 75, THUMB_SIZE, THUMB_SIZE);
	}

	public static byte[] getPortraitByteArray(Bitmap bitmap) {
		return toJpeg(bitmap, 100);
	}

	/**
	 * 由高清头像数据生成缩略图数据
	 */
	public static byte[] getThumbFromHD(byte[] data) {
		// Decodes with default options, not RGB_565, then shrinks to at most 200 on each side.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return toJpeg(scaleToFit(bitmap, THUMB_SIZE, THUMB_SIZE, true), 75);
	}

	/**
	 * 缩放到不超过width×height（保持比例），返回JPEG数据
	 */
	public static byte[] getZoomImage(Context context, Bitmap bitmap, int width, int height, boolean filter, int quality) {
		return toJpeg(scaleToFit(bitmap, width, height, filter), quality);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps bitmap pixels only
		// where the mask is opaque, so the corners become transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static void saveBitmapToSDCard(File file, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 把图片文件加入系统相册
	 */
	public static void saveToMediaStore(String path, Context context) throws FileNotFoundException {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		// A uri with no scheme, as built from a plain path, is opened as a file. Any other uri
		// goes through the content resolver.
		InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		// The smaller ratio wins, so both sides fit. A scale of 1 or more returns the same bitmap,
		// so images are never enlarged.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) return bitmap;
		// Math.max keeps each side at least 1 pixel after truncation. For example, 5000×2 into
		// 200×200 scales by 0.04 to 200×1, not 200×0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), filter);
	}

	private static byte[] toJpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
