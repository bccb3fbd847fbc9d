/*
 * Entry screen for backing up or restoring chat records. A tap on the upload or download row
 * checks logon, then checks for local sessions (upload) or the SD card (download), and asks for
 * confirmation when Wi-Fi is not connected. It then shows a progress dialog and asks
 * ChatRecordManager for the server file list. The reply arrives in getListCallback, which uses the
 * isUpload or isDownload flag set by the tap to pick the next screen. For a fresh restore it first
 * fetches a version file, and opens the download selector only in getVersionFileCallback.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.util.List;

public class ChatRecordSelectMainActivity extends BaseActivity implements View.OnClickListener, ChatUploadObserver {
	public static final int SHOW_PROGRESSBAR = 1;
	public static final int HIDE_PROGRESSBAR = 2;
	
	/**文件流管理类*/
	private ChatRecordManager chatRecordManager;
	private LinearLayout uploadLayout, downloadLayout;
	/**跳转界面标识*/
	private boolean isUpload = false, isDownload = false;

	private Dialog mProgressBar = null;

	/**
	 * Showing and cancelling the dialog go through this Handler, so they run on its looper
	 * whichever thread calls showProgressBar or hideAllProgressBar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESSBAR:
				mProgressBar.show();

				break;

			case HIDE_PROGRESSBAR:
				mProgressBar.cancel();
				break;

			default:
				break;
			}
		};
	};

	/**网络管理类*/
	private ConnectivityManager connManager;
	/**
	 * Reread in every onClick, so the value set in onCreate is only a starting value.
	 */
	private NetworkInfo mWifiInfo;
	
	/**服务器聊天记录总大小*/
	private long mTotalSize = 0;
	
	/**服务提示*/
	private TextView serviceInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_upload_chat_record);
		super.onCreate(savedInstanceState);
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mWifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		chatRecordManager = IMApp.getInstance().getChatRecordManager();
		
		uploadLayout = (LinearLayout) findViewById(R.id.bakchat_upload_layout);
		downloadLayout = (LinearLayout) findViewById(R.id.bakchat_download_layout);
		serviceInfo = (TextView) findViewById(R.id.chatrecord_service_text);
		uploadLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		serviceInfo.setOnClickListener(this);
		
		serviceInfo.setVisibility(View.GONE);
		
		//创建聊天记录文件夹
		ChatRecordUtils.createChatRecordFolder();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager's callbacks reach this screen only between onResume and onStop, because the
		// observer is set here and cleared in onStop.
		chatRecordManager.setObserver(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		chatRecordManager.setObserver(null);
	}

	@Override
	public void onClick(View v) {
		// Refreshed on each tap because the connection may have changed since the last check.
		mWifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		switch (v.getId()) {
		case R.id.bakchat_upload_layout:
			//检测登录
			if(!IMApp.getInstance().getCinClientManager().isLogonOK()){
				chatRecordSingleoDialog(R.string.chat_record_dialog_waring_logon);
				break;
			}
			//检测是否有聊天记录
			if(!hasRecord()){
				chatRecordSingleoDialog(R.string.chat_record_dialog_waring_nochatrecord_upload);
				break;
			}	
			
			// The flag records which action is pending, so getListCallback can route the server
			// reply; it is cleared when the reply is consumed or the dialog is cancelled.
			isUpload = true;
			// Only the Wi-Fi connection is checked; mobile data and no network alike lead to the
			// confirmation dialog.
			if(!mWifiInfo.isConnected()){
				chatRecordYesNoDialog(R.string.chatrecord_upload_dialig_title);
			}else{
				checkServerVersionFile();
			}
			
			break;
		case R.id.bakchat_download_layout:
			//检测登录
			if(!IMApp.getInstance().getCinClientManager().isLogonOK()){
				chatRecordSingleoDialog(R.string.chat_record_dialog_waring_logon);
				break;
			}
			//检测SDCard
			if(!ChatRecordUtils.checkSDCard()){
				chatRecordSingleoDialog(R.string.welcome_no_sdcard_reminder);
				break;
			}
			
			isDownload = true;
			if(!mWifiInfo.isConnected()){
				chatRecordYesNoDialog(R.string.chatrecord_download_dialig_title);
			}else{
				checkServerVersionFile();
			}
			
			break;

		default:
			break;
		}
	}

	private void chatRecordYesNoDialog(int titleId){
		// OK goes on to the server request. Cancel clears both flags, so a reply that arrives
		// later opens nothing.
		DialogFactory.createChatRecordWarningDialog(this, 0, "", getString(titleId),new DialogFactory.WarningDialogListener(){
			@Override
			public void onWarningDialogOK(int which) {
				checkServerVersionFile();
			}
			@Override
			public void onWarningDialogMiddle(int which) {
			}
			@Override
			public void onWarningDialogCancel(int which) {
				isUpload = false;
				isDownload = false;
			}
		}, false);
	}

	private void chatRecordSingleoDialog(int titleId){
		DialogFactory.createChatRecordWarningDialog(this, 0, "", getString(titleId),new DialogFactory.WarningDialogListener(){
			@Override
			public void onWarningDialogOK(int which) {
			}
			@Override
			public void onWarningDialogMiddle(int which) {
			}
			@Override
			public void onWarningDialogCancel(int which) {
			}
		}, true);
	}
	
	/**
	 * 检测是否有聊天记录
	 * @return
	 */
	private boolean hasRecord(){
		List<SessionBase> listChatRecord = IMApp.getInstance().getSessionManager().getSessionList();
		
		// Returns true at the first non-null session; an empty list, or one holding only nulls,
		// gives false and blocks the upload.
		for (int i = 0; i < listChatRecord.size(); i++) {
			SessionBase item = listChatRecord.get(i);
			if(item!=null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查服务器端版本号文件
	 */
	private void checkServerVersionFile() {

		// 获取进度条
		showProgressBar(getString(R.string.chat_record_text_ready));
		// Only sends the request; the progress dialog stays up until getListCallback or a
		// version-file callback hides it.
		chatRecordManager.getFilelist();

	}


	/**
	 * 上传聊天记录
	 */
	public void upload(String filelistJsonStr) {
		Intent intent = new Intent();
		//如果上次上传未完成
		if(!TextUtils.isEmpty(filelistJsonStr)&&ChatRecordUtils.getVersionFileName(ChatRecordUtils.chatrecordUploadBaseDir).equals(filelistJsonStr)){
			intent.putExtra("iscontinue", true);
			intent.setClass(this, ChatRecordUploadActivity.class);
		}else{
			intent.setClass(this, ChatRecordListActivity.class);
		}
		
		startActivity(intent);
	}

	/**
	 * 恢复聊天记录
	 */
	public void download() {
		Intent intent = new Intent();
		intent.setClass(this, ChatRecordDownloadSelectActivity.class);
		// mTotalSize was stored by getListCallback before the version file was fetched.
		intent.putExtra("totalSize", mTotalSize);
		startActivity(intent);
	}

	private void showProgressBar(String message) {
		// The dialog is built once, so the message passed on later calls is not shown.
		if (mProgressBar == null) {
			mProgressBar = DialogFactory.createIndeterminateProgressDialog(this, null, message, true, true);
			mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hideAllProgressBar();
				}
			});
		}
		mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
	}

	private void hideAllProgressBar() {
		if (mProgressBar != null) {
			mHandler.sendEmptyMessage(HIDE_PROGRESSBAR);
		}
	}

	@Override
	public void uploadCallback(int num, int i, String msgID) {}
	@Override
	public void uploadErrorCallback() {}
	@Override
	public void downloadCallback(int num, int i) {}
	@Override
	public void downloadErrorCallback() {}
	@Override
	public void clearCallback(boolean boolen) {}
	@Override
	public void getListCallback(String filelistJsonStr, long totalSize, int uploadCount) {
		// Stored before branching because download() reads it later, after the version file
		// arrives.
		mTotalSize = totalSize;
		hideAllProgressBar();
		// isUpload is tested first; each flag is reset before acting so a repeated reply is not
		// handled twice.
		if(isUpload){
			isUpload = false;
			upload(filelistJsonStr);
		}else if(isDownload){
			isDownload = false;
			if(!TextUtils.isEmpty(filelistJsonStr)){
				// A match with the version file name in the download base dir means an earlier
				// restore stopped partway, so it resumes with iscontinue.
				if(ChatRecordUtils.getVersionFileName(ChatRecordUtils.chatrecordDownloadBaseDir).equals(filelistJsonStr)){
					//如果上次恢复未完成
					Intent intent = new Intent();
					intent.putExtra("iscontinue", true);
					intent.setClass(this, ChatRecordDownloadActivity.class);
					startActivity(intent);
				}else{
					//上次恢复已完成
					if(!ChatRecordUtils.isDownloadFolderEmpty()){
						// Leftovers from a finished restore are removed before a new one starts.
						ChatRecordUtils.clearDownloadFolder();
					}
					// The version file requested is the list name plus ".version"; its arrival
					// triggers getVersionFileCallback, which opens the download selector.
					chatRecordManager.getVersionRunnable(filelistJsonStr+".version");
				}
			}else{
				chatRecordSingleoDialog(R.string.chat_record_dialog_waring_nochatrecord_download);
			}
		}
	}
	@Override
	public void deleteFilelistCallback() {}
	@Override
	public void deleteFilelistErrorCallback() {}
	@Override
	public void getVersionFileCallback() {
		hideAllProgressBar();
		download();
	}
	@Override
	public void getVersionFileErrorCallback() {
		hideAllProgressBar();
		// Fetching the version file failed, so the progress dialog is closed and a warning is
		// shown; no selector opens.
		chatRecordSingleoDialog(R.string.chat_record_dialog_waring_nochatrecord_download_check_failed);
	}
}
