/*
 * Static helpers for chat rows that load an asset image into an ImageView and size image previews
 * to fit a 130 dp box.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.utils.android.DipPixUtil;

import java.io.IOException;
import java.io.InputStream;

public class ChatListAdapterHelper {
	public static final int LinkTypeURL = 0;
	public static final int LinkTypePhone = 1;

	private static String getMenuTitle(MessageBase message) {
		String name = "";
		message.getMessageDirection();

		return name;
	}

	/**
	 * On IOException the ImageView is left unchanged and the stack trace is printed.
	 */
	public static void setDefaultPortrait(Context context, ImageView iv, String path) {
		AssetManager asm = context.getAssets();
		try {
			InputStream is = asm.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			iv.setImageBitmap(bitmap);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the longer side to 130 dp and the shorter one by the integer ratio. A 400x200 bitmap
	 * gives 130 by 130*200/400 = 65 dp, and a square one gives 130 by 130. A null bitmap gets a
	 * fixed 100 by 80 dp.
	 */
	public static LinearLayout.LayoutParams getImageLayoutParams(Context context, Bitmap bitmap) {
		LinearLayout.LayoutParams layout = null;
		int maxWidth = 130;
		int maxHeight = 130;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (width > height) {
				layout = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, maxWidth),
						DipPixUtil.dip2px(context, maxWidth * height / width));
			} else if (width < height) {
				layout = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, maxHeight * width / height),
						DipPixUtil.dip2px(context, maxHeight));
			} else if (width == height) {
				layout = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, maxWidth),
						DipPixUtil.dip2px(context, maxHeight));
			}
		} else {
			layout = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, 100.0F), DipPixUtil.dip2px(context, 80.0F));
		}
		return layout;
	}
}
