/*
 * Downloads chat-record files through the shared ChatRecordManager and restores them into local
 * sessions and the message database. Control runs through mHandler message codes. A fresh start
 * goes PREPARE_DOWNLOAD_DATE, then DOWNLOAD_DATE, then the manager's download(). A resumed start
 * ("iscontinue") asks for the file list and shows DATE_PAUSE with the share already on disk.
 * Manager callbacks, registered in onResume, become DATE_PROGRESS or DATE_OK. DATE_OK restores
 * records on a worker thread, which then posts RECOVER_OK to hide the controls and delete the
 * download folder. The stop button's label is the paused/running state.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.io.File;
import java.util.List;

public class ChatRecordDownloadActivity extends BaseActivity implements View.OnClickListener ,ChatUploadObserver{
	private Button btn_stop;
	private Button btn_cancle;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private TextView textView2;
	private TextView textView3;
	/**
	 * Message codes handled by mHandler; they must stay distinct.
	 */
	public static final int DATE_PROGRESS = 3;
	public static final int DATE_OK = 4;
	public static final int DOWNLOAD_DATE = 2;
	public static final int PREPARE_DOWNLOAD_DATE = 1;
	public static final int RECOVER_OK = 5;
	public static final int DATE_CONTINUE = 6;
	public static final int DATE_PAUSE = 7;
	private ChatRecordManager chatRecordManager;
	/**
	 * Set from the "iscontinue" extra; it picks the start path and gates getListCallback.
	 */
	private boolean isContinue = false;
	/**
	 * Created on the UI thread, so handleMessage runs there; callbacks and the restore thread post
	 * here to touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PREPARE_DOWNLOAD_DATE:
				mHandler.sendEmptyMessage(DOWNLOAD_DATE);
				break;
			case DOWNLOAD_DATE:
				chatRecordManager.download();
				break;
			case DATE_PROGRESS:
				btn_stop.setEnabled(true);
				// Progress only moves forward: with the bar at 40, a message carrying 30 is
				// ignored.
				if(progressBar1.getProgress() <= msg.arg1){
					progressBar1.setProgress(msg.arg1);
					textView2.setText(msg.arg1+"%");
				}
				break;
			case DATE_OK:
				progressBar1.setProgress(100);
				btn_stop.setEnabled(false);
				btn_cancle.setEnabled(false);
				textView2.setText(R.string.chat_record_dialog_waring_nochatrecord_download_ok);
				// Parsing files and writing to the database run off the UI thread; that work posts
				// RECOVER_OK when done.
				new Thread(new Runnable() {
					@Override
					public void run() {
						recoverChatRecord();
					}
				}).start();
				break;
			case DATE_CONTINUE:
				// The reply arrives in getListCallback, which posts DATE_PAUSE.
				chatRecordManager.getFilelist();
				break;
			case DATE_PAUSE:
				progressBar1.setProgress(msg.arg1);
				// The label becomes "continue", so the next stop click resumes the download.
				btn_stop.setText(R.string.chat_record_button_continue);
				btn_stop.setEnabled(true);
				textView2.setText(R.string.chat_record_button_stop);
				break;
			case RECOVER_OK:
				progressBar2.setVisibility(View.GONE);
				btn_stop.setVisibility(View.GONE);
				btn_cancle.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);
				textView3.setVisibility(View.VISIBLE);
				// The downloaded files are removed once their messages are restored.
				ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordDownloadDir);
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatrecord_download);
		super.onCreate(savedInstanceState);
		
		chatRecordManager = IMApp.getInstance().getChatRecordManager();
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		btn_stop.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

		// Stays disabled until the first progress or pause message enables it.
		btn_stop.setEnabled(false);
		
		Intent intent = getIntent();
		if(intent != null){
			isContinue = intent.getBooleanExtra("iscontinue", false);
		}
		if(isContinue){
			mHandler.sendEmptyMessage(DATE_CONTINUE);
		}else{
			mHandler.sendEmptyMessage(PREPARE_DOWNLOAD_DATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From here on, the manager reports download and list events to this screen.
		chatRecordManager.setObserver(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stop:
			// A "stop" label means the download is running, so the click pauses it; any other
			// label resumes it.
			if(btn_stop.getText().equals(getString(R.string.chat_record_button_stop))){
				btn_stop.setText(R.string.chat_record_button_continue);
				textView2.setText(R.string.chat_record_text_recover);
				chatRecordManager.cancelDownload();
			}else{
				btn_stop.setText(R.string.chat_record_button_stop);
				chatRecordManager.download();
			}
			break;
		case R.id.btn_cancle:
			// The download is stopped before asking. In the dialog, OK discards the files and
			// leaves, and Cancel resumes.
			chatRecordManager.cancelDownload();
			chatRecordYesNoDialog(R.string.chat_record_dialog_waring_cancledownload);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on a worker thread. Each non-empty path is parsed into models and mapped to a session.
	 * Messages not already stored are inserted. RECOVER_OK is posted even when no files are found.
	 */
	public void recoverChatRecord(){
		String[] filePath = ChatRecordUtils.findChatRecordFile();
		if(filePath != null){
			for (int i = 0; i < filePath.length; i++) {
				//数据解析
				if(TextUtils.isEmpty(filePath[i])){
					continue;
				}
				List<ChatRecordModel> chatRecordModels = ChatRecordUtils.readDataFromJson(filePath[i]);
				String[] fileNames = filePath[i].split(File.separator);
				// The session id is the digits of the file name, e.g. "chat_1001.json" gives 1001.
				// A name with no digits makes parseLong throw.
				long sessionID = Long.parseLong(fileNames[fileNames.length-1].replaceAll("\\D", ""));

				// Type 2 is handled as a group session, 3 as a public-account session, and
				// anything else as a single chat. A session that exists but is not displayed is
				// marked displayed and added to the display list.
				int type = ContactManager.getSessionTypeByUserId(sessionID);

				SessionBase sessionBase = null;

				//寻找对应session,没找到就add
				if(type == 2 ){
					sessionBase = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(sessionID);
					if(sessionBase == null){
						sessionBase = IMApp.getInstance().getSessionManager().createSessionGroup(Long.valueOf(sessionID), true);
					}else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(sessionBase)){
						sessionBase.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(sessionBase, true);
					}
				}else if(type == 3){
					sessionBase = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(sessionID);
					if (sessionBase == null) {
						sessionBase = IMApp.getInstance().getSessionManager().createSessionPublicAccount(sessionID, -1, true);
					}else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(sessionBase)){
						sessionBase.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(sessionBase, true);
					}
				}else{
					sessionBase = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(sessionID);
					if(sessionBase == null){
						sessionBase = IMApp.getInstance().getSessionManager().createSessionSingle(sessionID, -1, true);
					}else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(sessionBase)){
						sessionBase.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(sessionBase, true);
					}
				}

				if (sessionBase != null) {
					// If the session has no messages loaded, new messages only go to the database
					// and the list is rebuilt once by initMessageList. Otherwise each new message
					// is also added to the in-memory list.
					boolean isInitList = false;
					if(sessionBase.getMessageListCount() > 0){
						isInitList = false;
					}else{
						isInitList = true;
					}
					for (int j = 0; j < chatRecordModels.size(); j++) {
						MessageBase infoBase = ChatRecordModelDAO.getInstance().chatRecordModelToMessageBase(sessionBase, chatRecordModels.get(j));
						if (infoBase != null) {
							// Messages already stored are skipped, so restoring the same files
							// twice adds no duplicates.
							if (!ChatRecordModelDAO.getInstance().queryMessageIfExist(infoBase, sessionBase)) {
								SessionAndMessageDAO.getInstance().insertMessage(infoBase);
								
								if(!isInitList){
									sessionBase.addMessage(infoBase,!isInitList);
								}
							}
						}
					}
					if(isInitList){
						sessionBase.initMessageList();
					}
					DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
				}
			}
		}
		mHandler.sendEmptyMessage(RECOVER_OK);
	}

	/**
	 * OK deletes the download folder and closes the screen. Cancel sets the label back to "stop"
	 * and restarts the download.
	 */
	private void chatRecordYesNoDialog(int string) {
		DialogFactory.createChatRecordWarningDialog(this, 0, "", getString(string), new DialogFactory.WarningDialogListener() {
			@Override
			public void onWarningDialogOK(int flag) {
				ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordDownloadDir);
				finish();
			}

			@Override
			public void onWarningDialogMiddle(int flag) {
			}

			@Override
			public void onWarningDialogCancel(int flag) {
				btn_stop.setText(R.string.chat_record_button_stop);
				chatRecordManager.download();
			}
		}, false);
	}

	/**
	 * Only the download, list and download-error callbacks act on this screen; the others do
	 * nothing.
	 */
	@Override
	public void uploadCallback(int max, int progress, String response) {
		
	}

	@Override
	public void downloadCallback(int max, int progress) {
		Message msg = Message.obtain();
		// progress is treated as a zero-based index. With max 8 and progress 3 the bar gets
		// (3+1)/8, which is 50%; once progress+1 reaches max the download counts as done.
		if (max > (progress + 1)) {
			msg.arg1 = (int) (((progress + 1) * 1.0 / max) * 100);
			msg.what = DATE_PROGRESS;
		} else {
			msg.what = DATE_OK;
		}
		// While paused (label "continue"), progress and completion messages are dropped.
		if (!btn_stop.getText().equals(getString(R.string.chat_record_button_continue))) {
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void clearCallback(boolean isClear) {
		
	}

	@Override
	public void getVersionFileCallback() {
		
	}

	@Override
	public void getVersionFileErrorCallback() {
		
	}
	
	@Override
	public void getListCallback(String allVersion, long allVersionSize, int filelistMax) {
		// Only a resumed download reports here. Its percentage is the files already in the
		// download folder over the full list, e.g. 3 of 12 gives 25.
		if(isContinue){
			Message msg = Message.obtain();
			int tmp =  ChatRecordUtils.getDownloadFolderFileNums();
			msg.arg1 = (int)((tmp*1.0/filelistMax)*100);
			msg.what = DATE_PAUSE;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void downloadErrorCallback() {
		// A failed download offers the same choice: discard and leave, or retry.
		chatRecordYesNoDialog(R.string.chat_record_dialog_waring_nochatrecord_download_failed);
	}
	@Override
	public void uploadErrorCallback() {
		
	}

	@Override
	public void deleteFilelistCallback() {
		
	}

	@Override
	public void deleteFilelistErrorCallback() {
		
	}
}
