/*
 * Installs per-thread uncaught-exception handlers that end the process. The recording handler
 * clears the database pool and writes a crash text file under the SD card's crash directory, named
 * by the formatted crash time. When a self card exists, the file starts with that user's details
 * and the device maker and model, then the thread name and the stack trace. It then exits with
 * status 0. The other handler exits at once without recording anything. Each static method
 * replaces the handler of the calling thread only, so it must run on every thread that should be
 * covered.
 */
package com.icbc.im.utils;

import android.os.Build;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter {
	/**
	 * 该Handler导致后续代码不再执行，直接强制退出程序
	 */
	private static Thread.UncaughtExceptionHandler mAttachHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			IMDBPool.clearInstance();
			e.printStackTrace();
			String sdPath = SdcardUtils.getSDCardPathWithFileSeparators();
			String crashDirString = sdPath + "icbcim" + File.separator + "crash";
			File dir = new File(crashDirString);
			// The mkdirs result is not checked; if the directory cannot be made, file creation
			// below fails and the writer step then exits without a log.
			if (!dir.exists()) dir.mkdirs();
			String saveTimeString = TimeUtils.yyyy_MM_DD_HH_mm_format_forcrash(System
					.currentTimeMillis());
			// Crashes that format to the same time string share one file name, and opening a
			// PrintWriter on an existing file truncates it, so the later crash replaces the
			// earlier record.
			String filePath = crashDirString + "/" + saveTimeString + ".txt";
			File logf = new File(filePath);
			if (!logf.exists()) {
				try {
					logf.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			PrintWriter recorder = null;
			try {
				recorder = new PrintWriter(logf);
			} catch (FileNotFoundException e1) {
				// If the file cannot be opened for writing, nothing is recorded, but the process
				// still ends the same way as after a successful write.
				System.exit(0);//不再向上层抛错，直接强制退出程序
				return;
			}
			UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
			String content = String.format("crashed by uncaught exception at "
					+ saveTimeString + ", version is 1.0.0.0920"
					+ ", thread: %s\r\n", t.getName());
			// Without a self card the record begins directly with "crashed by uncaught exception";
			// with one, the user and device fields come first and the original text follows after
			// "content=".
			if (self!=null) {
				content = "env=" + ConstantRegistLogon.env_key + " phonenum="
						+ self.getMobile_no() + " name=" + self.getNick_name() + " uid="
						+ self.getUser_id() + " manufacturer=" + Build.MANUFACTURER
						+ " device=" + Build.MODEL + " content=" + content;
			}
			recorder.write(content);
			e.printStackTrace(recorder);

			recorder.flush();
			recorder.close();
			// Exiting here ends the process, so neither the thread's default handling nor any
			// later code runs after the record is written.
			System.exit(0);
		}
	};

	/**
	 * 该Handler不记录异常，直接强制退出程序
	 */
	private static Thread.UncaughtExceptionHandler mUnattachHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			System.exit(0);
		}
	};

	public static void attachCurrentThreadUncatchExceptionHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(mAttachHandler);
	}
	public static void unattachCurrentThreadUncatchExceptionHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(mUnattachHandler);
	}

}
