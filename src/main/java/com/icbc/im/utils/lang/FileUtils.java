/*
 * Helpers for local files: two image directory paths built from the SD card path, closing streams
 * quietly, creating directories and files, copying streams into files, reading and writing whole
 * files as bytes, and saving bitmaps as images. The read and write helpers catch IOException
 * themselves and signal failure by a null or empty result. The copy and bitmap helpers pass the
 * exception to the caller.
 */
package com.icbc.im.utils.lang;

import android.content.Context;
import android.graphics.Bitmap;

import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.utils.android.SdcardUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 博客图片目录 */
	public static final String NewsImagePATH = SdcardUtils.getSDCardPathWithFileSeparators()
			+ Constant_Properties.BASE_ICBCIM_DIR + "news" + File.separator;

	/** 相册图片目录 */
	public static final String AlbumImagePATH = SdcardUtils.getSDCardPathWithFileSeparators()
			+ Constant_Properties.BASE_ICBCIM_DIR + "album" + File.separator;

	/**
	 * 关闭流，关闭失败只打印异常；null忽略
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 目录不存在时创建，返回目录是否存在
	 */
	public static boolean prepareDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Returns false when the path already exists as a plain file, since mkdirs is skipped and
		// isDirectory fails.
		return file.isDirectory();
	}

	/**
	 * 创建文件（及其上级目录），返回文件是否存在
	 */
	public static boolean createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also true when the file already existed, because the createNewFile result is ignored in
		// favour of exists().
		return file.exists();
	}

	public static void copyFile(String fromPath, String toPath) throws IOException {
		copyFile(new FileInputStream(fromPath), toPath);
	}

	/**
	 * 把输入流写入文件，写完关闭输入流
	 */
	public static void copyFile(InputStream in, String toPath) throws IOException {
		OutputStream out;
		try {
			out = new FileOutputStream(toPath);
		} catch (IOException e) {
			// The input must be closed here, because the finally block below is never reached when
			// the output cannot be opened.
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	public static String readFile(File file) {
		byte[] data = getByteArrayByFile(file);
		// An unreadable file and an empty file both give an empty string.
		return data == null ? "" : LocalStringUtils.uTF8GetString(data);
	}

	public static void deleteFile(File file) {
		file.delete();
	}

	/**
	 * 文件的全部内容；读取失败时返回null
	 */
	public static byte[] getByteArrayByFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			// An empty file yields a zero-length array, which is distinct from the null returned
			// on failure.
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveByteToFile(File file, byte[] data) {
		try {
			// Overwrites any existing file; a write failure is only printed, so the caller cannot
			// detect it.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片数据存到path
	 */
	public static void saveImageFile(byte[] data, String path) {
		saveByteToFile(new File(path), data);
	}

	/**
	 * 把图片以JPEG存到path
	 */
	public static void saveByteToData(Context context, Bitmap bitmap, String path) throws IOException {
		BitmapUtils.saveBitmapToSDCard(new File(path), bitmap);
	}

	/**
	 * 把图片存到博客图片目录
	 */
	public static void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		prepareDir(NewsImagePATH);
		BitmapUtils.saveBitmapToSDCard(new File(NewsImagePATH + fileName), bitmap);
	}

	/**
	 * 字节数转为易读的大小，如 512B、12.3K、1.5M
	 */
	public static String getFileSize(int size) {
		// Examples: 1023 gives "1023B", 1536 gives "1.5K" and 1048576 gives "1.0M"; the decimal
		// separator follows the default locale.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fK", size / 1024f);
		}
		return String.format("%.1fM", size / (1024f * 1024f));
	}
}
