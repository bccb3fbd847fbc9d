/*
 * Confirmation screen shown before a chat-record download. It shows the size from the "totalSize"
 * extra, the time and device from the download version file, and empties the download folder of
 * leftovers. Tapping the record row checks for SD card space for totalSize. With space, a confirm
 * dialog's OK opens ChatRecordDownloadActivity and closes this screen; without it, a single-button
 * dialog reports the lack of space.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

public class ChatRecordDownloadSelectActivity extends BaseActivity {

	private RelativeLayout linearLayout;
	private TextView chatrecord_time;
	private TextView chatrecord_device;
	private TextView chatrecord_size;
	private TextView titleView;
	private String record_time;
	private String record_device;
	private String record_size;
	private long totalSize;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatrecord_download_select);
		super.onCreate(savedInstanceState);

		linearLayout = (RelativeLayout) findViewById(R.id.chat_record_date);
		chatrecord_time = (TextView) findViewById(R.id.chatrecord_time);
		chatrecord_device = (TextView) findViewById(R.id.chatrecord_device);
		chatrecord_size = (TextView) findViewById(R.id.chatrecord_size);
		titleView = (TextView) findViewById(R.id.tv_common_return);
		//设置属性
		if(titleView != null){
			titleView.setText(R.string.uploadchatrecord);
			titleView.setTextSize(12);
		}

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// totalSize is read later in onCreate, but a click can only come after onCreate,
				// so it is set by then.
				if(ChatRecordUtils.isSdcardHasSpareSpace(totalSize)){
					ChatRecordDownloadSelectActivity.this.chatRecordYesNoDialog();
				}else{
					ChatRecordDownloadSelectActivity.this.chatRecordSingleoDialog(R.string.welcome_sdcard_no_space);
				}
			}
		});


		Intent intent = getIntent();
		if(intent != null){
			// Defaults to 0 when the extra is missing.
			totalSize = intent.getLongExtra("totalSize", 0);
			record_size = ChatRecordUtils.FormetFileSize(totalSize);
			chatrecord_size.setText(record_size);
		}
		String time = ChatRecordUtils.readDownloadVersionFile();
		//显示内容
		if(!TextUtils.isEmpty(time)){
			// Expects "time,device": the first field is shown as the time and the second as the
			// device.
			String[] timeString = time.split(",");
			record_time = timeString[0];
			record_device = timeString[1];
			chatrecord_time.setText(record_time);
			chatrecord_device.setText(record_device);
		}
		//判断是否需要清空下载目录
		if(!ChatRecordUtils.isDownloadFolderEmpty()){
			ChatRecordUtils.clearDownloadFolder();
		}
	}

	private void chatRecordYesNoDialog() {
		DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {
			@Override
			public void onWarningDialogOK(int flag) {
				// No "iscontinue" extra is passed, so the download screen starts a fresh download.
				Intent intent = new Intent(ChatRecordDownloadSelectActivity.this,ChatRecordDownloadActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onWarningDialogMiddle(int flag) {
			}
			@Override
			public void onWarningDialogCancel(int flag) {
			}
		};
		// The format arguments go in the order device, time, size, and must match the string
		// resource's placeholders.
		DialogFactory.createChatRecordWarningDialog(ChatRecordDownloadSelectActivity.this, 0, "", getString(R.string.chat_record_dialog_waring_downrecordrecord, record_device,record_time,record_size), listener, false);
	}
	
	private void chatRecordSingleoDialog(int stings) {
		DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {
			@Override
			public void onWarningDialogOK(int flag) {
			}

			@Override
			public void onWarningDialogMiddle(int flag) {
			}
			@Override
			public void onWarningDialogCancel(int flag) {
			}
		};
		DialogFactory.createChatRecordWarningDialog(ChatRecordDownloadSelectActivity.this, 0, "", getString(stings), listener, true);
	}
}
