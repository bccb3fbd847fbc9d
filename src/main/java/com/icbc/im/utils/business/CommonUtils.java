package com.icbc.im.utils.business;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

	/**
	 * 读取raw资源的全部文本（UTF-8）；读取失败时返回""
	 */
	public static String readRawContent(Context context, int rawId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
