/*
 * Drives one backup upload and shows its progress. onCreate posts CLEAR_DATE or DATE_CONTINUE, and
 * both call getFilelist; getListCallback then branches on the iscontinue extra. When resuming, it
 * shows the paused share and waits for the user to press continue. On a fresh start it deletes any
 * server file list and local upload leftovers, then builds the upload set on a background thread:
 * a version file, one JSON text file per selected session, and copies of its image and voice
 * files. DATE_READY then hands the files to the manager. uploadCallback advances the bar, deletes
 * each sent text file, and removes the upload folder when finished.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.List;

public class ChatRecordUploadActivity extends BaseActivity  implements View.OnClickListener,ChatUploadObserver{
	private Button btn_stop,btn_cancle;
	private ProgressBar bar;
	private TextView text_ticker;
	private long[] mChatRecordUserIDs = null;
	private ChatRecordManager chatRecordManager;
	/**
	 * Message codes for mHandler. The steps run CLEAR_DATE or DATE_CONTINUE, then PREPARE_DATE,
	 * then DATE_READY; DATE_PROGRESS, DATE_PAUSE and DATE_OK update the screen.
	 */
	public static final int CLEAR_DATE = 1;
	public static final int PREPARE_DATE=2;
	public static final int DATE_READY=3;
	public static final int DATE_PROGRESS=4;
	public static final int DATE_OK=5;
	public static final int DATE_CONTINUE = 6;
	public static final int DATE_PAUSE = 7;
	private ProgressBar progressBar2;
	private TextView textView3;
	private boolean isContinue = false;
	
	/**
	 * Every step runs on the looper this Handler is bound to, except the file writing and copying
	 * in prepareUploadDate, which runs on a thread of its own.
	 */
	private Handler mHandler = new Handler() {
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
			case CLEAR_DATE:
				chatRecordManager.getFilelist();
				break;
			case PREPARE_DATE:
				new Thread(new Runnable() {
					public void run() {
						prepareUploadDate();
					}
				}).start();
				break;
			case DATE_READY:
				// The file set is reread from the upload folder that prepareUploadDate just
				// filled.
				chatRecordManager.setUpLoadFiles(ChatRecordUtils.getUploadFileNames());
				chatRecordManager.upload();
				break;
			case DATE_PROGRESS:
				btn_stop.setEnabled(true);
				//当progress值增大
				if(bar.getProgress() <= msg.arg1){
					bar.setProgress(msg.arg1);
					text_ticker.setText(msg.arg1+"%");
				}
				break;
			case DATE_OK:
				bar.setProgress(100);
				text_ticker.setText("100%");
				btn_stop.setVisibility(View.GONE);
				btn_cancle.setVisibility(View.GONE);
				progressBar2.setVisibility(View.GONE);
				text_ticker.setVisibility(View.GONE);
				textView3.setVisibility(View.VISIBLE);
				break;
			case DATE_CONTINUE:
				chatRecordManager.getFilelist();
				break;
			case DATE_PAUSE:
				// The bar is set directly, and the button becomes "continue", so the next tap on
				// it takes the resume branch of onClick.
				bar.setProgress(msg.arg1);
				btn_stop.setText(R.string.chat_record_button_continue);
				btn_stop.setEnabled(true);
				text_ticker.setText(R.string.chat_record_button_stop);
				break;
			default:
				break;
			}
		  };
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatrecord_upload);
		super.onCreate(savedInstanceState);
		
		chatRecordManager = IMApp.getInstance().getChatRecordManager();
		
		btn_stop = (Button)findViewById(R.id.btn_stop);
		// 设置关联的取消按钮
		btn_cancle = (Button)findViewById(R.id.btn_cancle);
		
		bar = (ProgressBar)findViewById(R.id.chatrecord_upload_progressBar);
		progressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
		textView3 = (TextView)findViewById(R.id.textView3);
		text_ticker = (TextView)findViewById(R.id.text_ticker);
		
		btn_stop.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		// The stop button stays disabled until the first DATE_PROGRESS or DATE_PAUSE message
		// enables it.
		btn_stop.setEnabled(false);
		
		//获得上传的聊天记录对象userId
        Intent intent = getIntent();
        isContinue = false;
        if(intent != null){
    		// These IDs are read only by prepareUploadDate; the resume path never builds files, so
    		// it does not use them.
    		mChatRecordUserIDs = intent.getLongArrayExtra("selectChatRecordIDs");
    		isContinue = intent.getBooleanExtra("iscontinue", false);
		}

        if(isContinue){
        	mHandler.sendEmptyMessage(DATE_CONTINUE);
        }else{
        	//先判断是否已有version文件
        	mHandler.sendEmptyMessage(CLEAR_DATE);
        }
        
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		chatRecordManager.setObserver(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stop: 
			//停止上传,继续上传
			if(btn_stop.getText().equals(getString(R.string.chat_record_button_stop))){
				btn_stop.setText(R.string.chat_record_button_continue);
				text_ticker.setText(R.string.chat_record_button_stop);
				chatRecordManager.cancelUpload();
			}else{
				btn_stop.setText(R.string.chat_record_button_stop);
				// Resuming rebuilds the file set from the upload folder rather than reusing the
				// earlier one.
				chatRecordManager.setUpLoadFiles(ChatRecordUtils.getUploadFileNames());
				chatRecordManager.upload();
			}
			break;
		case R.id.btn_cancle: 
			//停止上传并弹出确认框
			chatRecordManager.cancelUpload();
			chatRecordYesNoDialog(R.string.chat_record_dialog_waring_cancleupload);
		
			break;
		default:
			break;
		}
	}

	private void chatRecordYesNoDialog(int titleId){
		DialogFactory.createChatRecordWarningDialog(this, 0, "", getString(titleId),new DialogFactory.WarningDialogListener(){
			@Override
			public void onWarningDialogOK(int which) {
				//删除临时文件
				chatRecordManager.deleteFilelist();
				ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordUploadDir);
				finish();
			}
			@Override
			public void onWarningDialogMiddle(int which) {
			}
			@Override
			public void onWarningDialogCancel(int which) {
				btn_stop.setText(R.string.chat_record_button_stop);
				chatRecordManager.setUpLoadFiles(ChatRecordUtils.getUploadFileNames());
				chatRecordManager.upload();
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
	 * 整理上传数据
	 */
	private void prepareUploadDate(){
		//写入上传版本文件
		ChatRecordUtils.WriteUploadVersionFile();
		
		// Selected IDs with no matching session are skipped without writing any file.
		for (int i = 0; i < mChatRecordUserIDs.length; i++) {
			final long userId = mChatRecordUserIDs[i];
			//根据选择的聊天记录ID获取相应聊天记录的数据库，2 为群组会话
			if(ContactManager.getSessionTypeByUserId(userId)==2){
				SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(userId);
				if(session!=null){
					List<ChatRecordModel> listChatRecord = ChatRecordModelDAO.getInstance().queryAllMessages(session);
					// Group records are written with pretty printing and without HTML escaping;
					// single chats below use default Gson settings.
					Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
					ChatRecordUtils.WriteUploadTxtFile(gson.toJson(listChatRecord), userId);
					List<MessageBase> imageList = ChatRecordModelDAO.getInstance().queryAllImageMessages(session);
					//获取相应的文件存放路径
					if(imageList.size()>0){
						for (int j = 0; j < imageList.size(); j++) {
							MessageImage image = (MessageImage) imageList.get(j);
							// A copy is named after the message ID in hex: the thumbnail gets a
							// "_thumb" suffix and the full image gets the bare hex. Voice files
							// below use the bare hex too.
							ChatRecordUtils.copyFileForUpload(image.getThumbPath(),LocalStringUtils.byteArray2HEXString(image.getMessageId())+"_thumb");
							ChatRecordUtils.copyFileForUpload(image.getImagePath(),LocalStringUtils.byteArray2HEXString(image.getMessageId()));
						}
					}
					List<MessageBase> voiceList = ChatRecordModelDAO.getInstance().queryAllVoiceMessages(session);
					if(voiceList.size()>0){
						for (int j = 0; j < voiceList.size(); j++) {
							MessageVoice voice = (MessageVoice) voiceList.get(j);
							ChatRecordUtils.copyFileForUpload(voice.getVoicePath(),LocalStringUtils.byteArray2HEXString(voice.getMessageId()));
						}
					}
				}
			}else{
				SessionSingle session = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userId);
				if(session!=null){
					List<ChatRecordModel> listChatRecord = ChatRecordModelDAO.getInstance().queryAllMessages(session);
					ChatRecordUtils.WriteUploadTxtFile(new Gson().toJson(listChatRecord), userId);
					List<MessageBase> imageList = ChatRecordModelDAO.getInstance().queryAllImageMessages(session);
					//获取相应的文件存放路径
					if(imageList.size()>0){
						for (int j = 0; j < imageList.size(); j++) {
							MessageImage image = (MessageImage) imageList.get(j);
							ChatRecordUtils.copyFileForUpload(image.getThumbPath(),LocalStringUtils.byteArray2HEXString(image.getMessageId())+"_thumb");
							ChatRecordUtils.copyFileForUpload(image.getImagePath(),LocalStringUtils.byteArray2HEXString(image.getMessageId()));
						}
					}
					List<MessageBase> voiceList = ChatRecordModelDAO.getInstance().queryAllVoiceMessages(session);
					if(voiceList.size()>0){
						for (int j = 0; j < voiceList.size(); j++) {
							MessageVoice voice = (MessageVoice) voiceList.get(j);
							ChatRecordUtils.copyFileForUpload(voice.getVoicePath(),LocalStringUtils.byteArray2HEXString(voice.getMessageId()));
						}
					}
				}
			}
			
		}
		// Posted only after every session has been written, so the upload never starts on a
		// half-built folder.
		mHandler.sendEmptyMessage(DATE_READY);
	}


	@Override
	public void uploadCallback(int num, int i, String msgID) {
		// num是要上传的总个数，i是num中的index
		Message msg = Message.obtain();
		// Example: num 10, i 3 gives 10 > 4, so progress is (4 / 11) × 100 = 36.36, truncated to
		// 36; the extra 1 in the divisor keeps it below 100. At i 9, 10 > 10 is false, so DATE_OK
		// is sent.
		if (num > i+1) {
			// 将通知tab进度
			msg.arg1 = (int)((i + 1) * 1.0 / (num+1) * 100);
			msg.what = DATE_PROGRESS;
			//删除txt文件,以及images文件
			if(!msgID.contains("version")){
				ChatRecordUtils.deleteFile(ChatRecordUtils.chatrecordTextDir+msgID);
			}
			
		}else{
			msg.what = DATE_OK;
			//删除upload文件夹
			ChatRecordUtils.deleteDirectory(ChatRecordUtils.chatrecordUploadDir);
		}
		
		// While paused, the label is "continue", so progress messages are dropped; the file
		// deletions above still happen.
		if(!btn_stop.getText().equals(getString(R.string.chat_record_button_continue))){
			mHandler.sendMessage(msg);
		}
	}
	@Override
	public void uploadErrorCallback() {
		chatRecordSingleoDialog(R.string.chat_record_dialog_waring_nochatrecord_upload_failed);
	}
	@Override
	public void downloadCallback(int num, int i) {
	}
	@Override
	public void downloadErrorCallback() {
	}
	@Override
	public void clearCallback(boolean boolen) {
	}

	@Override
	public void getListCallback(String filelistJsonStr, long totalSize, int uploadCount) {
		if(isContinue){
			Message msg = Message.obtain();
			//未备份文件夹里的子文件个数
			int beforeuploadCount = ChatRecordUtils.getUploadFolderFileNums();
			// Example: 3 files already uploaded and 7 still in the folder give (3 / 10) × 100 = 30
			// percent.
			msg.arg1 = (int)((uploadCount) * 1.0 / (uploadCount+beforeuploadCount) * 100);
			msg.what = DATE_PAUSE;
			mHandler.sendMessage(msg);
		}else{
		//如果已经有服务器备份列表文件了则清空
			if(!TextUtils.isEmpty(filelistJsonStr)){
				// On a fresh start an existing server list is removed so the new backup replaces
				// it.
				chatRecordManager.deleteFilelist();
			}
			//如果已有上传临时文件需要清除
			if(!ChatRecordUtils.isUploadFolderEmpty()){
				ChatRecordUtils.clearUploadFolder();
			}
			
			mHandler.sendEmptyMessage(PREPARE_DATE);
		}
	}
	@Override
	public void deleteFilelistCallback() {
	}
	@Override
	public void deleteFilelistErrorCallback() {
	}
	@Override
	public void getVersionFileCallback() {}
	@Override
	public void getVersionFileErrorCallback() {}
}
