/*
 * Keeps the local files behind chat-record backup and restore on external storage, under one base
 * folder with an upload and a download subfolder. Attachments are copied into the upload folder
 * under new names, and record text and a dated .version file are appended there. Downloaded
 * .version files, JSON record lists and attachments are read back, with attachments copied into
 * the audio, image and thumbnail folders. All paths are static strings built once at class load,
 * so every method shares the same folders. The two filters split a folder into its .version file
 * and everything else.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.os.Environment;
import android.os.StatFs;

import com.allstar.cinclient.CinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.utils.lang.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatRecordUtils {

	/**
	 * Format string for String.format that takes a numeric user id, then the credential.
	 */
	public static final String CHAT_UPLOAD_URL = "https://im-service.example/IMServiceServer/servlet/FilesUploadServlet?IMUserid=%d&Credential=%s";
	
	/**
	 * Takes the user id, the credential and the file name, in that order.
	 */
	public static final String CHAT_DOWNLOAD_URL = "https://im-service.example/IMServiceServer/servlet/FilesDownloadServlet?IMUserid=%d&Credential=%s&FileName=%s";
	
	/**
	 * Takes the operation flag, the user id and the credential, in that order.
	 */
	public static final String CHAT_FILELIST_DELETE_URL = "https://im-service.example/IMServiceServer/servlet/FilesListDeleteServlet?OperFlag=%d&IMUserid=%d&Credential=%s";
	
	public static final String MESSAGE_ATTACHMENT = "messageAttachment";
	public static final String MESSAGE_BUSINESS = "messageBusiness";
	public static final String MESSAGE_CONTENT = "messageContent";
	public static final String MESSAGE_DIRECTION = "messageDirection";
	public static final String MESSAGE_FROM = "messageFrom";
	public static final String MESSAGE_ID = "messageId";
	public static final String MESSAGE_SEND_TIME = "sendTime";
	public static final String MESSAGE_STATUS = "messageStatus";
	public static final String MESSAGE_TO = "messageTo";
	public static final String MESSAGE_TYPE = "messageType";
	
	/**
	 * This is the same date pattern that WriteUploadVersionFile writes as a literal.
	 */
	public static final String TIMESTAMP_NORMAL = "yyyy-MM-dd";
	
	/**
	 * Computed once, when the class is first loaded, so a storage root that changes later is not
	 * reflected in any of these paths.
	 */
	public static String chatrecordBaseDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator;

	/**
	 * Identical to chatrecordUploadBaseDir. Both end in a separator, so a bare file name can be
	 * appended directly.
	 */
	public static String chatrecordTextDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator
			+ "chatrecord_upload" + File.separator;

	/**
	 * The same upload folder without the trailing separator, so callers add File.separator before
	 * a name.
	 */
	public static String chatrecordUploadDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator
			+ "chatrecord_upload";

	public static String chatrecordUploadBaseDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator
			+ "chatrecord_upload" + File.separator;
	
	public static String chatrecordDownloadDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator
			+ "chatrecord_download";

	public static String chatrecordDownloadBaseDir = getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "chatrecord" + File.separator
			+ "chatrecord_download" + File.separator;
	
	/**
	 * Uses the app's internal files directory rather than external storage, so IMApp must already
	 * be initialised when this class loads.
	 */
	public static String thumbImageDir = IMApp.getInstance()
			.getApplicationContext().getFilesDir().getPath()
			+ File.separator;
	
	public static String imageDir = UserEnvCreator.ABS_IMAGE_DIR;
	public static String audioDir = UserEnvCreator.ABS_AUDIO_DIR;

	/**
	 * mkdirs also creates missing parents. Each folder is created only if absent, and a failed
	 * mkdirs is not reported.
	 */
	public static void createChatRecordFolder() {
		File BaseFolder = new File(chatrecordBaseDir);
		File UploadFolder = new File(chatrecordUploadDir);
		File DownloadloadFolder = new File(chatrecordDownloadDir);
		if (!BaseFolder.exists())
			BaseFolder.mkdirs();
		if (!UploadFolder.exists())
			UploadFolder.mkdirs();
		if (!DownloadloadFolder.exists())
			DownloadloadFolder.mkdirs();
	}

	/**
	 * Picks the largest unit the size reaches, divides by it and always prints two decimals. For
	 * example, 1536 gives 1.50K, 512 gives 512.00B, and 0 gives .00B because the # pattern prints
	 * no leading zero.
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < (1024 * 1024)) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < (1024 * 1024 * 1024)) {
			fileSizeString = df.format((double) fileS / (1024 * 1024)) + "M";
		} else {
			fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024))
					+ "G";
		}
		return fileSizeString;
	}

	/**
	 * Copies oldPath into the upload folder as newFileName plus the source's extension, so
	 * /a/b/pic.jpg with 123 becomes 123.jpg. A missing source is skipped without notice and any
	 * failure is only printed, so callers cannot tell whether the copy happened.
	 */
	public static void copyFileForUpload(String oldPath, String newFileName) {

		int byteread = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPath);
			File newfile = new File(chatrecordUploadDir);
			if (!newfile.exists()) {
				newfile.mkdirs();
			}
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldPath);
				// For a source name without a dot, getExtensionName returns the whole name, so
				// photo becomes newFileName.photo.
				fs = new FileOutputStream(chatrecordUploadDir + File.separator
						+ newFileName + "." + getExtensionName(oldfile.getName()));
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				// Closing these streams a second time in finally has no further effect.
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			FileUtils.closeQuietly(inStream);
			FileUtils.closeQuietly(fs);
		}

	}

	/**
	 * Copies oldPath+fileName to newPath+fileName by plain string concatenation, so both directory
	 * strings must end with a separator. Errors, including a missing source or destination folder,
	 * are only printed.
	 */
	public static void copyFileForRecory(String oldPath, String newPath, String fileName) {

		int byteread = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			inStream = new FileInputStream(oldPath + fileName);
			fs = new FileOutputStream(newPath + fileName);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			FileUtils.closeQuietly(inStream);
			FileUtils.closeQuietly(fs);
		}

	}
	
	/**
	 * Returns the text after the last dot. a.b.txt gives txt, while name and name. come back
	 * unchanged, and null or empty input is returned as given.
	 */
	public static String getExtensionName(String filename) {
		if (filename == null || filename.length() <= 0) {
			return filename;
		}
		int dot = filename.lastIndexOf('.');
		if (dot > -1 && dot < (filename.length() - 1)) {
			return filename.substring(dot + 1);
		}
		return filename;
	}

	/**
	 * Returns false without trying when the path is missing or is a directory.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Recursively deletes the files inside the directory and its subdirectories, stopping at the
	 * first failed deletion. Only files are removed, so the directory and its subdirectories stay
	 * in place, empty. Returns false when the path is not an existing directory, and true for an
	 * empty one.
	 */
	public static boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// The trailing separator only normalises the string, because File treats both forms as the
		// same directory.
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}

		if (!flag) {
			return false;
		}

		return true;
	}

	/**
	 * A missing folder also counts as empty, since File.list returns null for it.
	 */
	public static boolean isUploadFolderEmpty() {
		File file = new File(chatrecordUploadBaseDir);
		String[] fileList = file.list();
		if (fileList != null && fileList.length > 0) {

			return false;
		}
		return true;
	}

	/**
	 * Empties the upload folder but keeps the folder itself.
	 */
	public static void clearUploadFolder() {
		deleteDirectory(chatrecordUploadDir);
	}

	public static boolean isDownloadFolderEmpty() {

		File file = new File(chatrecordDownloadBaseDir);
		String[] fileList = file.list();
		if (fileList != null && fileList.length > 0) {

			return false;
		}
		return true;
	}

	public static void clearDownloadFolder() {
		deleteDirectory(chatrecordDownloadDir);
	}

	/**
	 * Counts every entry, including the .version file and any subfolder, and returns 0 when the
	 * folder is missing.
	 */
	public static int getUploadFolderFileNums() {

		File file = new File(chatrecordUploadBaseDir);
		String[] fileList = file.list();
		if (fileList != null) {

			return fileList.length;
		}
		return 0;
	}

	public static int getDownloadFolderFileNums() {

		File file = new File(chatrecordDownloadBaseDir);
		String[] fileList = file.list();
		if (fileList != null) {

			return fileList.length;
		}
		return 0;
	}

	/**
	 * Appends strcontent to <userID>.txt in the upload folder, creating the folder and the file as
	 * needed, so repeated calls for one user accumulate in one file. The bytes use the platform
	 * default charset, and errors are only printed.
	 */
	public static void WriteUploadTxtFile(String strcontent, long userID) {
		try {
			
			File UploadFolder = new File(chatrecordUploadDir);
			if (!UploadFolder.exists())
				UploadFolder.mkdirs();

			File file = new File(chatrecordTextDir + userID + ".txt");

			if (!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file, "rw");

			// Seeking to the current length makes the write an append rather than an overwrite.
			raf.seek(file.length());

			raf.write(strcontent.getBytes());

			raf.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the current date (yyyy-MM-dd), a fixed device label and the type value on three
	 * CRLF-separated lines. The target is a .version file in the upload folder named by
	 * CinHelper.getUUID(), and if that file already exists the text is appended.
	 */
	public static void WriteUploadVersionFile() {
		
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		String upoadTime = dataFormat.format(System.currentTimeMillis());
		String deviceName = "来自Android";
		String deviceType = "1";
		String strcontent = upoadTime + "\r\n" + deviceName + "\r\n" + deviceType;
		try {
			
			File UploadFolder = new File(chatrecordUploadDir);
			if (!UploadFolder.exists())
				UploadFolder.mkdirs();

			File file = new File(chatrecordTextDir + CinHelper.getUUID() + ".version");

			if (!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file, "rw");

			raf.seek(file.length());

			raf.write(strcontent.getBytes());

			raf.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the first .version file listed in the download folder and ends each of its lines with
	 * a comma, so lines a and b give a,b,. Returns an empty string if no such file exists or
	 * reading fails. When several exist, which one comes first is up to File.listFiles.
	 */
	public static String readDownloadVersionFile() {
		StringBuffer sb = new StringBuffer("");
		try {
			File file = new File(chatrecordDownloadBaseDir);
			VersionFilter filter = new VersionFilter();
			File[] ary = file.listFiles(filter);
			if (ary != null && ary.length > 0) {
				FileReader fr = new FileReader(ary[0].getAbsoluteFile());
				BufferedReader br = new BufferedReader(fr);
				for (;;) {
					String str = br.readLine();
					if (str == null) {
						break;
					}
					sb.append(str + ",");
				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Returns the name of the first .version file in filePath without its extension, so
	 * abc.version gives abc. If the folder is missing, listFiles yields null, the resulting
	 * exception is caught and an empty string is returned.
	 */
	public static String getVersionFileName(String filePath) {
		String versionName = "";
		try {
			File file = new File(filePath);
			VersionFilter filter = new VersionFilter();
			File[] ary = file.listFiles(filter);
			if (ary.length > 0) {
				File versionFile = ary[0];
				// file name without the ".version" extension
				versionName = versionFile.getName().substring(0, versionFile.getName().length() - "version".length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Works like getVersionFileName but keeps the .version extension.
	 */
	public static String getVersionFileNameByPath(String filePath) {
		String versionName = "";
		try {
			File file = new File(filePath);
			VersionFilter filter = new VersionFilter();
			File[] ary = file.listFiles(filter);
			if (ary.length > 0) {
				File versionFile = ary[0];
				versionName = versionFile.getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * True only for the mounted read-write state, so read-only media counts as unavailable.
	 */
	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static String getSDCardPathWithFileSeparators() {
		return Environment.getExternalStorageDirectory().toString() + File.separator;
	}

	/**
	 * Compares the free bytes on external storage with size, and returns false when storage is not
	 * mounted, so one call covers both checks.
	 */
	public static boolean isSdcardHasSpareSpace(long size) {

		boolean result = false;
		if (checkSDCard()) {
			long availableSize = getAvailableStore(getSDCardPathWithFileSeparators());
			if (availableSize >= size) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Free space in bytes is available blocks times block size. Both are held as long, so the
	 * product does not overflow: 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	public static long getAvailableStore(String filePath) {

		StatFs statFs = new StatFs(filePath);

		long blocSize = statFs.getBlockSize();

		long availaBlock = statFs.getAvailableBlocks();

		long availableSpare = availaBlock * blocSize;

		return availableSpare;

	}
	
	/**
	 * Reads the whole file into one string and parses it with Gson as a JSON array of
	 * ChatRecordModel. A missing or unreadable file returns an empty list.
	 */
	public static List<ChatRecordModel> readDataFromJson(String filePath) {
		File file = new File(filePath);
        String jsonDate;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        List<ChatRecordModel> chatRecordModels = new ArrayList<ChatRecordModel>();
        
        if (file.exists() && file.canRead()) {
        	try {
        		br = new BufferedReader(new FileReader(file));
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}
        	try {
        		String line;
        		try {
        			while ((line = br.readLine()) != null) {
        				// Lines are joined without newline characters, which JSON does not need
        				// between tokens.
        				sb.append(line);
        			}
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	} finally {
        		if (br != null) {
        			try {
        				br.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}

        	jsonDate = sb.toString();
        	Gson gson = new Gson();
        	// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        	// ChatRecordModel objects instead of plain maps.
        	chatRecordModels = gson.fromJson(jsonDate, new TypeToken<List<ChatRecordModel>>(){}.getType());
        }
        
	    return chatRecordModels;
	}

	/**
	 * Accepts only regular files ending in .version. VersionFilter2 accepts the other regular
	 * files, and both reject directories.
	 */
	public static class VersionFilter implements FileFilter {

		@Override
		public boolean accept(File file) {
			if (file.isFile() && file.getName().endsWith(".version")) {
				return true;
			}
			return false;
		}
	}

	public static class VersionFilter2 implements FileFilter {

		@Override
		public boolean accept(File file) {
			if (file.isFile() && !file.getName().endsWith(".version")) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Copies every download-folder file whose name contains key into the matching app folder and
	 * returns its new path. Names containing amr go to audioDir in slot 0, names containing thumb
	 * go to the thumbnail folder in slot 1, and the rest go to imageDir in slot 0. A later match
	 * overwrites an earlier one in the same slot, and a slot with no match stays an empty string.
	 */
	public static String[] findFilePath(String key) {
		
		File f = new File(chatrecordDownloadDir);
		String filePath[] = {"",""};
		if(f.exists()){
			String [] fileList = f.list();
			File file;
			for(String str : fileList) {
				// f.list gives bare names, so this File is used only for its name and not to reach
				// the file.
				file = new File(str);
				if (file.getName().contains(key)) {
					
					// Checked before thumb, so a name containing both is treated as audio.
					if (file.getName().contains("amr")) {
						copyFileForRecory(chatrecordDownloadDir + File.separator, audioDir, file.getName());
						filePath[0] = audioDir+file.getName();
					} else if (file.getName().contains("thumb")) {
						copyFileForRecory(chatrecordDownloadDir + File.separator, thumbImageDir, file.getName());
						filePath[1] = thumbImageDir+file.getName();
					} else {
						copyFileForRecory(chatrecordDownloadDir + File.separator, imageDir, file.getName());
						filePath[0] = imageDir+file.getName();
					}
					
				}
			}
			return filePath;
		}
		return filePath;
	}
	
	/**
	 * Returns an array as long as the whole download-folder listing, filled from index 0 with the
	 * full paths of .txt files. The remaining slots stay null, and the result is null when the
	 * folder does not exist.
	 */
	public static String[] findChatRecordFile() {
		
		int count = 0;
		File f = new File(chatrecordDownloadDir);
		String [] fileList = f.list();
		String path[] = null;
		if(f.exists()){
			path = new String[fileList.length];
			File file;
			for(String str : fileList) {
				file = new File(str);
				if (file.getName().endsWith(".txt")) {
					path[count] = chatrecordDownloadDir+File.separator+file.getName();
					count++;
					
				}
				
			}
		}
		return path;
	}
	
	/**
	 * Builds the upload list with the .version file name first, or an empty string if none is
	 * found, followed by every other regular file in the upload folder.
	 */
	public static ArrayList<String> getUploadFileNames() {
		ArrayList<String> names = new ArrayList<String>();
		File file = new File(chatrecordTextDir);
		VersionFilter2 filter = new VersionFilter2();

		File[] ary = file.listFiles(filter);
		names.add(getVersionFileNameByPath(chatrecordTextDir));
		for (int i = 0; ary != null && i < ary.length; i++) {
			names.add(ary[i].getName());
		}

		return names;
	}
	
}
