package com.icbc.im.utils.android;

import android.content.Context;
import android.util.DisplayMetrics;

public class DipPixUtil {

	/**
	 * 屏幕尺寸（像素）
	 */
	public static class DisplayRect {
		private int width;
		private int height;

		public DisplayRect(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayRect getWindowDiaplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new DisplayRect(dm.widthPixels, dm.heightPixels);
	}
}
