/*
 * Plays a saved voice clip from the file path given in the intent, with one button that starts,
 * pauses and resumes and a seek bar that only shows progress. The player is created on the first
 * tap and released when playback completes or the screen is destroyed. Its field is guarded by a
 * lock on the activity, shared by the polling thread, the completion listener and onDestroy. A
 * call-state listener pauses playback when the phone rings and resumes it when the line goes idle;
 * it is unregistered in onDestroy.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;

import java.io.FileInputStream;

public class MyStorageDetailVoiceActivity extends BaseActivity {
    private ImageView portait_in_voice;		//放置头像的imageview
    private TextView nickname_in_voice;		//放置昵称的textview
    private TextView voice_storage_time;	//放置时间的textview
    
    private ImageButton playIB;             //播放按钮
    private SeekBar playSB;                 //语音拖动条
    /**
     * Null means no clip is loaded; volatile lets the polling thread see it set to null and stop.
     */
    private volatile MediaPlayer mediaPlayer;        //语音播放
    private PhoneStateListener phoneStateListener;
    
    private PersonalCollectionManager pManager;
    private Bitmap portraitBitmap;
    
    private String nickname;                //语音收藏中的昵称
    private String storageTime;             //语音收藏中的收藏时间
    private String voicePath;               //语音文件的路径
    private int    totalTime;
    private long   userId;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_storage_detail_voice);
        super.onCreate(savedInstanceState);
        findViews();
        initViews();
    }
    
    protected void initViews() {
    	// The bar is disabled so the user cannot drag it; only the polling thread moves it.
    	playSB.setEnabled(false);
    	
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        storageTime = intent.getStringExtra("storageTime");
        voicePath = intent.getStringExtra("voicePath");
        totalTime = intent.getIntExtra("totalTime", 0);
        userId = intent.getLongExtra("userId", 0);
        
        pManager = IMApp.getInstance().getCollectionManager();
    	portraitBitmap = pManager.getThumbPortrait(userId);
    	
    	//监听电话，判断是否有电话打进
        TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        portait_in_voice.setImageBitmap(portraitBitmap);
        nickname_in_voice.setText(nickname);
        voice_storage_time.setText("收藏于" + storageTime);
    }

    protected void findViews() {
        portait_in_voice = (ImageView)findViewById(R.id.iv_storage_portait_in_voice);
        nickname_in_voice = (TextView)findViewById(R.id.tv_storage_nickname_in_voice);
        voice_storage_time = (TextView)findViewById(R.id.tv_storage_voice_time);
        playIB     =  (ImageButton)findViewById(R.id.playIB);
        playSB = (SeekBar)findViewById(R.id.playSB);
    }

    /**
     * A null player means a first play or a finished clip, so a new player is built from the file;
     * otherwise a tap pauses or resumes. File and prepare errors are thrown to the caller. The
     * icon is set from isPlaying after the branch, so it shows pause only while sound plays.
     */
    public void play(View v) throws Exception{
    	// 如果播放器为空,表示播放器未初始化,文件未加载,开始播放 
		if (mediaPlayer == null) {	
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//创建一个文件输入流，输入要播放的文件
			FileInputStream fis = new FileInputStream(voicePath);	
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				// The stream is closed once the data source is set; the player keeps its own
				// handle to the file.
				fis.close();
			}
			mediaPlayer.prepare();															
			mediaPlayer.start(); 													
		
			//设置一个监听，让监测seekbar自动变化，同时变化image的图片
			mediaPlayer.setOnCompletionListener(new MyCompletionListener());
			handleSeekBar();
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();	
		} else {
			mediaPlayer.start();							
		}
		playIB.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);			
    }
    
    /**
     * Each new player starts one thread that polls every 100 ms. The thread ends once the field
     * becomes null after completion or destroy, so a later play starts a new one.
     */
    private void handleSeekBar() {
        playSB.setMax(mediaPlayer.getDuration());			//设置seekbar的范围为播放器的播放范围

        new Thread() {														
            @Override
            public void run() {	    
                while (mediaPlayer != null) {							
                    synchronized (MyStorageDetailVoiceActivity.this) {
                        // Checked again inside the lock because completion or onDestroy may null
                        // and release the player between the loop test and these calls.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // 如果SeekBar没有被按下,自动更新进度
                            if (!playSB.isPressed()) {
                                playSB.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                    SystemClock.sleep(100);							
                }
            }
        }.start();		
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Releasing under the lock keeps the polling thread from calling a released player.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    } 
   
	private class MyCompletionListener implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer mp) {
			synchronized (MyStorageDetailVoiceActivity.this) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
            playSB.setProgress(0);
            playIB.setImageResource(android.R.drawable.ic_media_play);
		}
	}    
   
	private class MyPhoneStateListener extends PhoneStateListener{
		/**
		 * Remembers whether the clip was playing when the phone rang, so that idle resumes only a
		 * clip the ring interrupted.
		 */
		private boolean flag;						//标记变量
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:	//电话空闲
				if (mediaPlayer != null) {			//对播放器和listener判断
					if (flag) {						//继续播放
						mediaPlayer.start();
						flag = false;				//还原标记
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING://来电响铃
				if (mediaPlayer != null)//播放器不为null
				{
					// 记住播放状态
					flag = mediaPlayer.isPlaying();
					mediaPlayer.pause();//暂停播放器
				}
				break;
			}
		}
	}
}
