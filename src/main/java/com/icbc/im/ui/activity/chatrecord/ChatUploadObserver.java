/*
 * Listener contract for chat-record transfers. Upload, version-file, download and file-list
 * deletion each have a success and an error callback, while list and clear report through one
 * callback each.
 */
package com.icbc.im.ui.activity.chatrecord;

public interface ChatUploadObserver {

	public void uploadCallback(int progress, int totals, String uploadTime);
	
	public void uploadErrorCallback();
	
	public void getVersionFileCallback();
	
	public void getVersionFileErrorCallback();
	
	public void getListCallback(String fileList, long conversationID, int allUploadState);

	public void downloadCallback(int progress, int totals);
	
	public void downloadErrorCallback();
	
	public void clearCallback(boolean b);
	
	public void deleteFilelistCallback();

	public void deleteFilelistErrorCallback();
}
