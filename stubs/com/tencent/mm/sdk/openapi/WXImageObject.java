// Stand-in for the WeChat open SDK's image object (com.tencent.mm.sdk.openapi.WXImageObject): keeps the image as PNG bytes.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		imageData = Util.bmpToByteArray(bitmap, false);
	}
}
