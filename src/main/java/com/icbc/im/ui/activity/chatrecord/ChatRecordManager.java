/*
 * Keeps chat-record files in step with a server over HTTPS by listing, downloading, uploading and
 * deleting them, and by fetching one version file. Each public operation posts a Runnable to a
 * single HandlerThread, so the network jobs run one after another in the order posted, off the
 * caller's thread. The list step fills mServerFiles, and the download job then walks that map.
 * Upload and download loops check volatile cancel flags between steps, so a cancel call from
 * another thread stops them at the next check. Results go to the ChatUploadObserver given to
 * setObserver, and every callback is skipped while it is null.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordManager {
	/**
	 * Server files keyed by name; getFileList fills it on the worker thread and _download reads it
	 * there.
	 */
	HashMap<String, ChatRecordItem> mServerFiles;
	/**
	 * Names relative to ChatRecordUtils.chatrecordUploadBaseDir, which _upload prepends to each
	 * entry before checking the file.
	 */
	ArrayList<String> mUpLoadFiles;

	private HandlerThread handlerThread = null;
	private Handler workHandler = null;
	private String mVersionName = null;
	private String mServerVersionName = null;
	/**
	 * Volatile because the cancel methods write these flags on the caller's thread while the
	 * worker loops read them.
	 */
	private volatile boolean mCancelUpload = false;
	private volatile boolean mCancelDownload = false;

	private HttpDownload mHttpDownload = null;

	private MultipartUtility mUploadUtility = null;

	private ChatUploadObserver mChatObserver;

	public ChatRecordManager() {
		mServerFiles = new HashMap<String, ChatRecordItem>();
		mUpLoadFiles = new ArrayList<String>();

		// One looper thread, so a job posted while another is running waits until that job
		// finishes.
		handlerThread = new HandlerThread("ChatRecordManager"); //$NON-NLS-1$
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());

		mHttpDownload = new HttpDownload();
	}

	private void setCancelUpload(boolean aCancelUpload){
		mCancelUpload = aCancelUpload;
	}

	private void setCancelDownload(boolean aCancelDownload){
		mCancelDownload = aCancelDownload;
	}

	/**
	 * The flag makes the upload loop break at its next check, and the call on the current
	 * MultipartUtility reaches a transfer already in progress.
	 */
	public void cancelUpload(){
		setCancelUpload(true);
		if(mUploadUtility != null){
			mUploadUtility.cancelUpload(true);
		}
	}

	public void cancelDownload(){
		setCancelDownload(true);
		if(mHttpDownload != null){
			mHttpDownload.cancelDownload();
		}
	}

	public ArrayList<String> getUpLoadFiles() {
		return mUpLoadFiles;
	}
	public void setUpLoadFiles(ArrayList<String> upLoadFiles) {
		this.mUpLoadFiles = upLoadFiles;
	}
	public void setVersionName(String aVersionName) {
		this.mVersionName = aVersionName;
	}
	/**
	 * The flag is cleared before posting, so a cancel made before this call does not stop the new
	 * run.
	 */
	public synchronized void upload(){
		setCancelUpload(false);
		workHandler.post(uploadRunnable);
	}
	
	public synchronized void download(){
		setCancelDownload(false);
		workHandler.post(downloadRunnable);
	}
	
	public void setObserver(ChatUploadObserver aChatObserver){
		mChatObserver = aChatObserver;
	}
	
	public void getFilelist(){
		workHandler.post(getFilelistRunnable);
	}
	public void deleteFilelist(){
		workHandler.post(deleteFilelistRunnable);
	}
	/**
	 * The name is read only when the job runs, so a second call before then changes the file that
	 * both posted jobs fetch.
	 */
	public void getVersionRunnable(String aVersionName){
		mServerVersionName = aVersionName;
		workHandler.post(getVersionRunnable);
	}

	private Runnable uploadRunnable = new Runnable() {
		public void run() {
			// The list is fetched without a callback. If both versions are non-empty and differ
			// ignoring case, the server records are deleted before uploading.
			String version = getFileList(false);
			if(!TextUtils.isEmpty(mVersionName) && !TextUtils.isEmpty(version)){
				if(!mVersionName.equalsIgnoreCase(version)){
					_deleteFileList();
				}
			}
			_upload();
		}
	};
	
	private Runnable downloadRunnable = new Runnable() {
		public void run() {
			if(mCancelDownload == false){
				// A server version that differs from the local one is reported through
				// getListCallback with zero size and count, and the download still goes ahead.
				String version =  getFileList(false);
				if(!TextUtils.isEmpty(mVersionName) && !TextUtils.isEmpty(version)
						&& !mVersionName.equalsIgnoreCase(version) && mChatObserver != null){
					mChatObserver.getListCallback(version, 0, 0);
				}
				_download();
			}
		}
	};
	private Runnable getFilelistRunnable = new Runnable() {
		public void run() {
			getFileList(true);
		}
	};
	private Runnable deleteFilelistRunnable = new Runnable() {
		public void run() {
			// An empty reply from fileListDelete fails to parse and ends in
			// deleteFilelistErrorCallback.
			String response = _deleteFileList();
			System.out.println("SERVER REPLIED:" + response); //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(response);
				String message = obj.getJSONObject("PUBLIC").getString("RETMSG"); //$NON-NLS-1$ //$NON-NLS-2$
				if (!TextUtils.isEmpty(message)) {
					// Success is matched ignoring case. An empty message is treated as an error,
					// and so is a response that cannot be parsed.
					if (message.equalsIgnoreCase("Success")) { //$NON-NLS-1$
						if (mChatObserver != null) {
							mChatObserver.deleteFilelistCallback();
						}
					} else {
						if (mChatObserver != null) {
							mChatObserver.deleteFilelistErrorCallback();
						}
					}
				}else{
					if (mChatObserver != null) {
						mChatObserver.deleteFilelistErrorCallback();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mChatObserver != null) {
					mChatObserver.deleteFilelistErrorCallback();
				}
			}
		}
	};
	private Runnable getVersionRunnable = new Runnable() {

		public void run() {
			if(TextUtils.isEmpty(mServerVersionName)){
				if(mChatObserver != null ){
					mChatObserver.getVersionFileErrorCallback();
				}
				return;
			} 

			// Rejects names that resolve outside the download directory before they are used as a
			// local path.
			if(!isInsideDownloadDir(mServerVersionName)){
				if(mChatObserver != null ){
					mChatObserver.getVersionFileErrorCallback();
				}
				return;
			}
				
			UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
			if(userCard == null){
				if(mChatObserver != null ){
					mChatObserver.getVersionFileErrorCallback();
				}
				return;
			}
			
			boolean res = false;
			// The user id is formatted as a decimal and the credential as hex text, and the file
			// name is inserted unchanged.
			String urlToDownload = String.format("https://im.example/IMServiceServer/servlet/FilesDownloadServlet" //$NON-NLS-1$
					+ "?IMUserid=%d" //$NON-NLS-1$
					+ "&Credential=%s" //$NON-NLS-1$
					+ "&FileName=%s", //$NON-NLS-1$
					userCard.getUser_id(),
					LocalStringUtils.byteArray2HEXString(IMApp.getInstance().getCinClientManager().getCredential()),
					mServerVersionName);
			res = mHttpDownload.download(urlToDownload, ChatRecordUtils.chatrecordDownloadBaseDir+mServerVersionName);
			if (res) {
				if(mChatObserver != null ){
					mChatObserver.getVersionFileCallback();
				}
			} else {
				if(mChatObserver != null ){
					mChatObserver.getVersionFileErrorCallback();
				}
			}
		}
	};

	private void _download() {
		if(mCancelDownload == true){
			return;
		}

		
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		// Nothing to download, or no self card, is reported as an error rather than as finished.
		if(mServerFiles == null || mServerFiles.size() ==0 || userCard == null){
			if(mChatObserver != null ){
				mChatObserver.downloadErrorCallback();
			}
			return;
		}
		
		Iterator<Map.Entry<String, ChatRecordItem>> iter = mServerFiles.entrySet().iterator();
		int index = 0;
		while(iter.hasNext()){
			if(mCancelDownload == true){
				break;
			}
			Map.Entry<String, ChatRecordItem> entry = iter.next();
			ChatRecordItem val = entry.getValue();
			if(!isInsideDownloadDir(entry.getKey())){
				if(mChatObserver != null ){
					mChatObserver.downloadErrorCallback();
				}
				// The index still advances for a skipped entry, so later progress reports keep
				// their position in the iteration.
				index ++;
				continue;
			}
			File file = new File(ChatRecordUtils.chatrecordDownloadBaseDir+entry.getKey());
			boolean res = false;
			
			// already downloaded with the expected size
			if (file.exists() && file.exists() && (file.length() == val.getSize())) {
				if(mChatObserver != null ){
					mChatObserver.downloadCallback(mServerFiles.size(), index);
				}
				index ++;
				continue;
		    }
			
			String urlToDownload = String.format("https://im.example/IMServiceServer/servlet/FilesDownloadServlet" //$NON-NLS-1$
					+ "?IMUserid=%d" //$NON-NLS-1$
					+ "&Credential=%s" //$NON-NLS-1$
					+ "&FileName=%s", //$NON-NLS-1$
					userCard.getUser_id(),
					LocalStringUtils.byteArray2HEXString(IMApp.getInstance().getCinClientManager().getCredential()),
					entry.getKey());
			res = mHttpDownload.download(urlToDownload, ChatRecordUtils.chatrecordDownloadBaseDir+entry.getKey());
				
			if (res) {
				if(mChatObserver != null ){
					mChatObserver.downloadCallback(mServerFiles.size(), index);
				}
			} else {
				// a download cancelled midway is not reported as failed
				if(mChatObserver != null && mCancelDownload == false){
					mChatObserver.downloadErrorCallback();
				}
			}
			// Advances after both success and failure, so one failed file does not stop the
			// remaining entries.
			index ++;
		}
	}
	
	/**
	 * Returns the version name found in the list, or null. For "chat.version" (12 chars),
	 * substring(0, 12 - 7 - 1) gives "chat".
	 */
	private String getFileList(boolean isNeedCallback){
		String versionName = null;
		String response = _getFileList();
		try {
			// An empty reply, which fileListDelete also returns when there is no self card, calls
			// getListCallback even when isNeedCallback is false.
			if(TextUtils.isEmpty(response)){
				if(mChatObserver != null){
					mChatObserver.getListCallback(versionName, 0, 0);
				}
				
			} else {
				JSONObject retJson = new JSONObject(response);
				JSONObject jsonObj = retJson.getJSONObject("PRIVATE");
				JSONArray jsonArray = jsonObj.getJSONArray("Record");
				long totalSize = 0;
				int fileNum = 0;
				// An empty record array keeps the previously known server files. If parsing fails,
				// the map is cleared.
				if(jsonArray.length() > 0){
					mServerFiles.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					String name = jsonItem.getString("name");
					long size = jsonItem.getLong("size");
					// Sums every record's size, including entries flagged as directories.
					totalSize = totalSize + size;

					int isdir = jsonItem.getInt("isdir");
					String timestamp = jsonItem.getString("timestamp");

	    			ChatRecordItem item = new ChatRecordItem();
	    			item.setStrName(name);
	    			item.setSize(size);
	    			item.setStrTime(timestamp);
	    			item.setIsDir(isdir == 1);
					// A repeated name overwrites its earlier map entry, but fileNum still counts
					// both records.
					mServerFiles.put(name, item);
					fileNum += 1;
					// the file with the "version" extension names the record version
					if(ChatRecordUtils.getExtensionName(name).equalsIgnoreCase("version")){
						versionName = name.substring(0, name.length()-"version".length()-1) ;
					}
				}
				if(isNeedCallback && mChatObserver != null){
					mChatObserver.getListCallback(versionName, totalSize, fileNum);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			versionName = null;
			mServerFiles.clear();
			if(isNeedCallback && mChatObserver != null){
				mChatObserver.getListCallback(versionName, 0, 0);
			}
		}
		return versionName;
	}

	/**
	 * Any of three guards stops the upload with one error callback before a request is made: no
	 * list, no self card, or an empty credential.
	 */
	private void _upload() {
		if(mUpLoadFiles == null){
			if(mChatObserver != null){
				mChatObserver.uploadErrorCallback();
			}
			return;
		}
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		if(userCard == null ){
			if(mChatObserver != null){
				mChatObserver.uploadErrorCallback();
			}
			return;
		}
		
		if(IMApp.getInstance().getCinClientManager().getCredential() == null
				|| IMApp.getInstance().getCinClientManager().getCredential().length == 0 ){
			if(mChatObserver != null){
				mChatObserver.uploadErrorCallback();
			}
			return;
		}
		
		String name = null;
		
		// Index i is passed to uploadCallback, so observers see progress as i out of
		// mUpLoadFiles.size().
		for(int i = 0; i < mUpLoadFiles.size(); i++){
			if(mCancelUpload == true){
				break;
			}
			
			name = ChatRecordUtils.chatrecordUploadBaseDir+mUpLoadFiles.get(i);
			String requestURL = String.format("https://im.example/IMServiceServer/servlet/FilesUploadServlet?IMUserid=%d&Credential=%s", //$NON-NLS-1$
					userCard.getUser_id(),
					LocalStringUtils.byteArray2HEXString(IMApp.getInstance().getCinClientManager().getCredential()));
			
			File file = new File(name);
			if (file.exists()) {
				try {
					// The cancel flag is checked between each setup step, so a cancel stops the
					// loop before the next network stage starts.
					if(mCancelUpload == true){
						break;
					}
					// Kept in the field so cancelUpload on another thread can reach the transfer
					// in progress.
					mUploadUtility = new MultipartUtility(requestURL);
					if(mCancelUpload == true){
						break;
					}
					// Clears any cancel state on the new utility before the file part is written.
					mUploadUtility.cancelUpload(false);
					if(mCancelUpload == true){
						break;
					}
					mUploadUtility.addFilePart(name, file);
					if(mCancelUpload == true){
						break;
					}
					String response = mUploadUtility.finish();
					
					System.out.println("SERVER REPLIED:" + response); //$NON-NLS-1$
					try {
						JSONObject obj = new JSONObject(response);
						int answer = obj.getJSONObject("PUBLIC").getInt( //$NON-NLS-1$
								"RETCODE"); //$NON-NLS-1$
						// A RETCODE of 0 counts as success for this file.
						if (answer == 0) {
							if(mChatObserver != null){
								mChatObserver.uploadCallback(mUpLoadFiles.size(), i, mUpLoadFiles.get(i));
							}
						} else {
							// The loop breaks only inside the observer check, so with no observer
							// a nonzero code moves on to the next file.
							if(mChatObserver != null){
								mChatObserver.uploadErrorCallback();
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mChatObserver != null){
							mChatObserver.uploadErrorCallback();
						}
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException after a cancel is not reported, because aborting the transfer
					// can raise one.
					if(mChatObserver != null && mCancelUpload == false){
						mChatObserver.uploadErrorCallback();
					}
					break;
				}
			} else {
				// A missing local file is reported through uploadCallback as progress, not as an
				// error.
				if(mChatObserver != null){
					mChatObserver.uploadCallback(mUpLoadFiles.size(), i, mUpLoadFiles.get(i));
				}
			}
		}
		
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. For example, with
	 * base "/data/rec", the name "../x" resolves to "/data/x", which does not start with
	 * "/data/rec/", so the result is false.
	 */
	private static boolean isInsideDownloadDir(String name) {
		if (name == null) {
			return false;
		}
		try {
			String basePath = new File(ChatRecordUtils.chatrecordDownloadBaseDir).getCanonicalPath();
			String targetPath = new File(ChatRecordUtils.chatrecordDownloadBaseDir + name).getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/record" from matching the base
			// "/data/rec".
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private String _getFileList(){
		// operation 1: list files
		return fileListDelete(1);
	}
	private String _deleteFileList(){
		// operation 2: delete files
		return fileListDelete(2);
	}
	/**
	 * op 1 lists and op 2 deletes, as the callers use it. Without a self card no request is sent
	 * and "" is returned.
	 */
	private String fileListDelete(int op){
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		if(userCard == null){
			return "";
		}
		String requestURL = String.format("https://im.example/IMServiceServer/servlet/FilesListDeleteServlet?OperFlag=%d&IMUserid=%d&Credential=%s", //$NON-NLS-1$
				op,
				userCard.getUser_id(),
				LocalStringUtils.byteArray2HEXString(IMApp.getInstance().getCinClientManager().getCredential()));
		return HttpDownload.fileListDelete(requestURL);
	}

}
