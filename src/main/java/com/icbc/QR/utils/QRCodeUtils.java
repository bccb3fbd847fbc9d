/*
 * Builds a QR code bitmap at the requested pixel size with ZXing, using UTF-8 content, the highest
 * error-correction level and a one-module margin. It can also paint a logo, scaled to a fifth of
 * each side, at the centre.
 */
package com.icbc.QR.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtils {

	/**
	 * 生成二维码图片，中间放logo(边长为二维码的1/5)。生成失败时返回null
	 */
	public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 最高纠错级别，中间被logo挡住仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: pixel (x, y) sits at y * width + x. Set modules become opaque
				// black and the rest opaque white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			int logoWidth = width / 5;
			int logoHeight = height / 5;
			Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
			Canvas canvas = new Canvas(bitmap);
			// Centred by integer division: for a 500-pixel side the logo is 100 pixels and starts
			// at (500 - 100) / 2 = 200.
			canvas.drawBitmap(scaledLogo, (width - logoWidth) / 2, (height - logoHeight) / 2, null);
		}
		return bitmap;
	}
}
