/*
 * Checks once a minute whether a logged-in app has gone too long without a recorded keep-alive,
 * and if so relaunches its launcher activity. onStartCommand registers a minute-tick receiver that
 * starts MainService, and starts a CheckAppTask thread. That thread waits sixty seconds and calls
 * checkOrStartApp, which schedules the next check through setNextIMAlarm. setNextIMAlarm,
 * checkOrStartApp and the stop in onDestroy all lock on the service, so only one thread at a time
 * replaces mTask.
 */
package com.icbc.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.icbc.im.setting.KeepAliveSetting;
import com.icbc.im.utils.IMLog;

public class WatchService extends Service {
	
	/**
	 * Delay between checks in milliseconds: 60000, one minute.
	 */
	private static int CheckAppTaskIntevel = 60000;
	private TimeReceiver receiver;
	private KeepAliveSetting mKeepAliveSetting;
	private ScanReceiver scanReceiver;
	
	private CheckAppTask mTask;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This receiver is registered for many actions but acts only on the minute tick.
		scanReceiver = new ScanReceiver();
		IntentFilter sintentFilter = new IntentFilter();
		sintentFilter.addAction(Intent.ACTION_TIME_TICK);
		sintentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		sintentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		sintentFilter.addAction(Intent.ACTION_SCREEN_ON);
		sintentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		sintentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		sintentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		sintentFilter.addAction("android.location.GPS_FIX_CHANGE");
		
		registerReceiver(scanReceiver, sintentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Guarded so that repeated start requests neither register the tick receiver twice nor
		// start a second check thread.
		if (receiver == null) {
			IMLog.i("com.icbc.im", "WatchService start...");
			receiver = new TimeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(receiver, intentFilter);
			
			setNextIMAlarm(CheckAppTaskIntevel);
		}
		
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(receiver);
		unregisterReceiver(scanReceiver);
		
		IMLog.i("com.icbc.im", "WatchService onDestroy");	
		// Locks on the service like setNextIMAlarm, so the task stopped here is the current one.
		synchronized (this) {
			if (mTask != null) {
				mTask.stopByHand();
			}
		}
		// Asks for a new start of this service once teardown is done.
		startService(new Intent(this, WatchService.class));
	}
	
	class ScanReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				IMLog.i("com.icbc.im", "WatchService " + intent.getAction());
				startService(new Intent(context, MainService.class));
			}
		}
	}
	
	class TimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			IMLog.i("com.icbc.im", "WatchService TimeReceiver" + intent.getAction());
			startService(new Intent(context, MainService.class));
		}

	}
	
	private synchronized void checkOrStartApp()
	{	
		// Example: last keep-alive at 1000000 ms, expire time 300000 ms and now 1400000 ms gives
		// 400000 > 300000, so expired. A gap exactly equal to the expire time does not count as
		// expired.
		boolean expired = ((java.lang.System.currentTimeMillis() - getKeepAliveSetting().loadLastKeepAliveTime()) > getKeepAliveSetting().loadExpireTime());
		IMLog.i("com.icbc.im", "WatchService checkOrStartApp time=" + java.lang.System.currentTimeMillis() + " lastAliveTime=" + getKeepAliveSetting().loadLastKeepAliveTime());
		IMLog.i("com.icbc.im", "WatchService checkOrStartApp ExpireTime=" + getKeepAliveSetting().loadExpireTime() + " loginState=" + getKeepAliveSetting().loadLogonState());
		if (getKeepAliveSetting().loadLogonState() && expired) {
			restartApplication();
		}
		// This runs on the CheckAppTask thread itself. setNextIMAlarm stops that thread's loop and
		// starts a new thread, so each check runs on a fresh thread 60 s after the one before.
		setNextIMAlarm(CheckAppTaskIntevel);
	}
	
	public KeepAliveSetting getKeepAliveSetting() {
		if (mKeepAliveSetting == null) {
			mKeepAliveSetting = new KeepAliveSetting(this, "keepalive_setting_%_ACCOUNT_ID_%");
		}
		return mKeepAliveSetting;
	}
	
	private void restartApplication()
	{
		IMLog.i("com.icbc.im", "WatchService restartApplication");
		final String packageName = this.getPackageName();
		if (packageName != null) {
			IMLog.i("com.icbc.im", "WatchService restartApplication " + packageName);
			// getLaunchIntentForPackage returns null when the package has no launcher activity,
			// and then nothing is started.
			final Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
			IMLog.i("com.icbc.im", "WatchService restartApplication " + (intent != null ? 0 : 1));
			if (intent != null) {
				IMLog.i("com.icbc.im", "WatchService restartApplication intent");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IMLog.i("com.icbc.im", "WatchService restartApplication startActivity");
			}
		}
		IMLog.i("com.icbc.im", "~~~~~~~~WatchService restartApplication");
	}
	
	public synchronized void setNextIMAlarm(long expire) {
		IMLog.i("com.icbc.im", "WatchService setNextIMAlarm");
		if (mTask != null && mTask.isAlive()) {
			mTask.stopByHand();
		}		
		mTask = new CheckAppTask(expire);
		mTask.start();		
	}
	
	/**
	 * Thread that waits _time ms on its own lock and then runs checkOrStartApp, looping until
	 * stopByHand clears _running.
	 */
	private class CheckAppTask extends Thread {
		private long _time;
		private Object _lock;
		private Boolean _running = true;
		public CheckAppTask(long time) {
			this._time = time;
			_lock = new Object();
		}
		@Override
		public void run() {
			if (!_running)
				return;
			while (_running) {
				try {
					synchronized (_lock) {
						// The wait ends early when stopByHand calls notify. The check of _running
						// that follows keeps a stopped task from running another check.
						_lock.wait(_time);
					}
					if (_running) {
						IMLog.i("com.icbc.im", "WatchService CheckAppTask run");
						checkOrStartApp();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Clears the flag first and then wakes the waiting thread, so that thread sees the flag
		 * and ends without waiting out the rest of the interval.
		 */
		public void stopByHand() {
			if (_running) {
				_running = false;
				synchronized (_lock) {
					_lock.notify();
				}
			}
		}
	}

}
