// Stand-in for the Sina Weibo share SDK's image object (com.sina.weibo.sdk.api.ImageObject): keeps the image the app puts in it.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
