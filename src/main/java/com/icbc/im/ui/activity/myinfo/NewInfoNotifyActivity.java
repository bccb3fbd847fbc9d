/*
 * Settings screen for new-message alerts with five slip switches, each tied to one key on the
 * user's own card. initViews reads each saved value, where 1 means on, sets the matching switch,
 * and then attaches listeners that write every change back with updataNewsNoticeSwitch. The main
 * receive switch also shows or hides the sound, vibrate and detail rows together with their
 * dividers. The nearby-photo switch also restarts or closes the news server manager.
 */
package com.icbc.im.ui.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;

/** 
 * 新信息提醒
 */
public class NewInfoNotifyActivity extends BaseActivity implements View.OnClickListener {

	private MySlipSwitch ss_rec_newinfo;
	private MySlipSwitch ss_notifyshow;
	private MySlipSwitch ss_sound;
	private MySlipSwitch ss_vibrate;
	private MySlipSwitch ss_areaphoto;

	private RelativeLayout rl_sound;
	private RelativeLayout rl_vibrate;
	private TextView tv_below_vibrate;
	private RelativeLayout rl_notifyshow;
	private TextView line1;
	
	//程序初始化分别要从数据库中读取开关变量
	private int mNoticeSwitch;			//手机接受新消息通知   	0x0100
	private int mNoticeDetailSwitch;	//通知栏显示消息详情		0x0001
	private int mNoticeShakeSwitch;		//振动提醒				0x0004
	private int mNoticeVoiceSwitch;		//声音提醒 				0x0002
	private int mNoticePhotoSwitch;     //附近应用是否显示头像    0x0008
	
	/**
	 * The user's own card from the contact manager; it both reads and stores every switch value.
	 */
	UserCard userCard;					//用户卡片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are bound before initViews reads and configures them.
		this.setContentView(R.layout.activity_newinfonotify);
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}

	protected void findViews() {
		rl_sound = (RelativeLayout) findViewById(R.id.rl_sound);
		rl_vibrate = (RelativeLayout) findViewById(R.id.rl_vibrate);
		tv_below_vibrate = (TextView) findViewById(R.id.tv_below_vibrate);
		rl_notifyshow = (RelativeLayout) findViewById(R.id.rl_notifyshow);
		line1 = (TextView) findViewById(R.id.line1);
		ss_rec_newinfo = (MySlipSwitch) findViewById(R.id.ss_rec_newinfo);
		ss_notifyshow = (MySlipSwitch) findViewById(R.id.ss_notifyshow);
		ss_sound = (MySlipSwitch) findViewById(R.id.ss_sound);
		ss_vibrate = (MySlipSwitch) findViewById(R.id.ss_vibrate);
		ss_areaphoto = (MySlipSwitch) findViewById(R.id.ss_areaphoto);
	}

	protected void initViews() {

		userCard = IMApp.getInstance().getContactManager().getSelfCard();

		/**
		 * 初始化开关变量的值
		 */
		mNoticeSwitch = userCard.getNewsNoticeSwitchFromSQLite(0x0100);
		mNoticeDetailSwitch = userCard.getNewsNoticeSwitchFromSQLite(0x0001);
		mNoticeShakeSwitch = userCard.getNewsNoticeSwitchFromSQLite(0x0004);
		mNoticeVoiceSwitch = userCard.getNewsNoticeSwitchFromSQLite(0x0002);   
		mNoticePhotoSwitch = userCard.getNewsNoticeSwitchFromSQLite(0x0008);   

		// When receiving is off, the dependent rows are hidden, but their own saved values are
		// left as they are.
		if (1 == mNoticeSwitch) {
			ss_rec_newinfo.setSwitchState(true);
			rl_sound.setVisibility(View.VISIBLE);
			rl_vibrate.setVisibility(View.VISIBLE);
			tv_below_vibrate.setVisibility(View.VISIBLE);
			rl_notifyshow.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
		} else {
			ss_rec_newinfo.setSwitchState(false);
			rl_sound.setVisibility(View.GONE);
			rl_vibrate.setVisibility(View.GONE);
			tv_below_vibrate.setVisibility(View.GONE);
			rl_notifyshow.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if (1 == mNoticeDetailSwitch) {
			ss_notifyshow.setSwitchState(true);
		} else {
			ss_notifyshow.setSwitchState(false);
		}

		if (1 == mNoticeVoiceSwitch) {
			ss_sound.setSwitchState(true);
		} else {
			ss_sound.setSwitchState(false);
		}

		if (1 == mNoticeShakeSwitch) {
			ss_vibrate.setSwitchState(true);
		} else {
			ss_vibrate.setSwitchState(false);
		}
		if (1 == mNoticePhotoSwitch) {
			ss_areaphoto.setSwitchState(true);
		} else {
			ss_areaphoto.setSwitchState(false);
		}
		// Listeners are attached only after every initial setSwitchState call above.
		ss_rec_newinfo
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

					@Override
					public void onSwitched(boolean isSwitchOn) {
						// Row visibility follows the switch at once, and the new state is saved
						// under the receive key.
						if (isSwitchOn) {
							rl_sound.setVisibility(View.VISIBLE);
							rl_vibrate.setVisibility(View.VISIBLE);
							tv_below_vibrate.setVisibility(View.VISIBLE);
							rl_notifyshow.setVisibility(View.VISIBLE);
							line1.setVisibility(View.VISIBLE);
							userCard.updataNewsNoticeSwitch(0x0100, true);
						} else {
							rl_sound.setVisibility(View.GONE);
							rl_vibrate.setVisibility(View.GONE);
							tv_below_vibrate.setVisibility(View.GONE);
							rl_notifyshow.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
							userCard.updataNewsNoticeSwitch(0x0100, false);
						}

					}
				});
		ss_notifyshow.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Only the saved detail flag changes; nothing on this screen depends on it.
				if (isSwitchOn) {
					userCard.updataNewsNoticeSwitch(0x0001, true);
				} else {
					userCard.updataNewsNoticeSwitch(0x0001, false);
				}

			}
		});

		// The sound and vibrate switches only save their flags; their rows are the ones the
		// receive switch hides.
		ss_sound.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					userCard.updataNewsNoticeSwitch(0x0002, true);
				} else {
					userCard.updataNewsNoticeSwitch(0x0002, false);
				}

			}
		});

		ss_vibrate.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					userCard.updataNewsNoticeSwitch(0x0004, true);
				} else {
					userCard.updataNewsNoticeSwitch(0x0004, false);
				}

			}
		});
		ss_areaphoto.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Saves the state first, then restarts the news server manager when turned on or
				// closes it when turned off.
				userCard.updataNewsNoticeSwitch(0x0008,isSwitchOn);

				if(isSwitchOn){
					IMApp.getInstance().getNewsServerManager().restart();
				}else{
					IMApp.getInstance().getNewsServerManager().close();

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sound:
			break;

		default:
			break;
		}
	}
}
