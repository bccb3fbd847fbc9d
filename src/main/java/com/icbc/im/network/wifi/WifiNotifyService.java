/*
 * Every ten seconds, checks whether wifi is on but not connected and whether the SSID saved in the
 * "wifi_pref" preferences is in the latest scan results. On a match it reads the saved SSID and
 * password and asks WifiAdmin to add a WPA network with them. When that returns true, it posts a
 * notification that opens MainFrameActivity. A daemon Timer only posts tick messages; the checks
 * and connecting run in the Handler created in onCreate.
 */
package com.icbc.im.network.wifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.icbc.im.R;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @class WifiNotifyService 
 * @brief wifi notifying service, when a specific ssid wifi is available, do action.
 *
 */
public class WifiNotifyService extends Service{
	
	private Handler mHandler;
	private boolean isNotiPushed = false;
	private static final int MSG_TIMER_TICK = 1;
	private Timer mTimer;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		loopDetection();
	}

	
	private void loopDetection(){
		// Handler() binds to the looper of the thread calling onCreate, so tick handling runs
		// there, not on the Timer thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TIMER_TICK:
					if(getAvailableWifi()){
						
						showDebugLog("getAvailableWifi");
						
						SharedPreferences preference = getSharedPreferences("wifi_pref", Context.MODE_PRIVATE);
						String SSID = preference.getString("ssid", "");
						String password = preference.getString("password", "");
						
						if (connectWifi(SSID, password)) {
							showDebugLog("sendNotification");
							// isNotiPushed is never reset, so only the first successful connect in
							// this service's life posts a notification, although connectWifi still
							// runs on every matching tick.
							if(!isNotiPushed){
								sendNotification();
								isNotiPushed = true;
								showDebugLog("isNotiPushed");
							}
						}
					}else{
						showDebugLog("not getAvailableWifi");
					}
					break;
				default:
					break;
				}
				
				
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				
				Message msg  = new Message();
				msg.what = MSG_TIMER_TICK;
				mHandler.sendMessage(msg);
			}
		}; 
		
		mTimer = new Timer(true);
		// The first tick comes at delay 0, then one every 10000 ms; Timer(true) makes the timer
		// thread a daemon, so it does not keep the process alive.
		mTimer.schedule(task, 0, 10000); 
	}

	private void pushInfo(){
		sendNotification();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// The timer is cancelled before queued ticks are removed, so the Timer stops adding ticks
		// before the pending ones are dropped.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeMessages(MSG_TIMER_TICK);
		super.onDestroy();
	}
	
	private boolean getAvailableWifi(){
		boolean rtval = false;
		WifiManager wifiManager =  (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// If a wifi network is already connected, the method returns false, so no connect
			// attempt or notification happens.
			if(!mWifiInfo.isConnected()){
				
				// here get SSID no need password
				SharedPreferences preference = getSharedPreferences("wifi_pref", Context.MODE_PRIVATE);
				String SSID = preference.getString("ssid", "");
			
				List<ScanResult> list = wifiManager.getScanResults();
				for(ScanResult scanResult : list){
					if(SSID.equals(scanResult.SSID)){
						rtval = true;
						showDebugLog("AVAILABLE!-->" + SSID + " = " + scanResult.SSID);
						break;
					}
				}
				
			}else{
				showDebugLog("isConnected");
			}
		}
		
		return rtval;
	}

	private boolean connectWifi(String SSID, String password){
		
		boolean isConnected = false;
		
		WifiAdmin admin = new WifiAdmin(this);
		
		admin.openWifi();
		
		// The result is addNetwork's return value for a WPA config, and openWifi runs before every
		// attempt.
		isConnected = admin.addNetwork(admin.createWifiInfo(SSID,password, WifiAdmin.WifiCipherType.WIFICIPHER_WPA));
		
		return isConnected;
	}
	
	private void sendNotification(){
		
		Intent intent = new Intent(this, MainFrameActivity.class);
		// The same id 1 goes into the extra and into notify(), so a repeat call replaces the
		// earlier notification instead of adding another.
		int notiId = 1;
		intent.putExtra("notiId", notiId);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
		
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("A Wifi is available now.")
		        .setContentText("ICBC IM");
		
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		
		// The vibration pattern is in ms: wait 0, vibrate 250, pause 100, vibrate 250.
		long[] l = {0, 250, 100, 250};	
		notification.vibrate = l;
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		nm.notify(notiId, notification);
	}
	
	private void showDebugLog(String text){
		
		// This is a local constant, so every message is logged at error level with the tag
		// "DebugLog -> ".
		boolean isDebugMode = true;
		
		if(isDebugMode){
			Log.e("DebugLog -> ", text);
		}
		
	}
	
	

}
