/*
 * Keeps the app's two services starting each other and polls whether the app's own tasks are in
 * front. onCreate registers a receiver for time ticks and Wi-Fi, screen, airplane-mode, battery
 * and GPS-fix broadcasts, and that receiver restarts this service on every one of them.
 * onStartCommand registers a second receiver that starts WatchService on each minute tick. Two
 * one-second timers take turns: the background check runs until the app leaves the foreground and
 * then hands over to the foreground check, which hands back when the app returns. Starting and
 * cancelling the timers are synchronized on the service, so only one thread at a time changes the
 * timer fields.
 */
package com.icbc.im.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.setting.KeepAliveSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service{
	
	private static final Random random = new Random(System.currentTimeMillis());
	private KeepAliveSetting mKeepAliveSetting;
	private TimeReceiver receiver;
	private ScanReceiver scanReceiver;
	
	private Timer mCheckIsOnBackGroundTimer = null;
	private TimerTask mCheckIsOnBackGroundTimerTask = null;
	private Timer mCheckIsOnForeGroundTimer = null;
	private TimerTask mCheckIsOnForeGroundTimerTask = null;
	private Timer mBackGroundTimeOutTimer = null;
	private TimerTask mBackGroundTimeOutTimerTask = null;
	/**
	 * Package compared with the first running task's activities in getAppRunState. It comes from
	 * the application object when one exists, otherwise from the stored keep-alive setting.
	 */
	private static String packageName = "";
	/**
	 * Wall-clock time at which a logged-in app was last seen going into the background, written by
	 * checkIsOnBackGround.
	 */
	private long mLogonAndEnterBackgroundTime;
	/**
	 * Set in onDestroy so the timer thread starts no new poll after the service is gone.
	 */
	private volatile boolean mDestroyed = false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Every action this receiver hears leads to a start request for this service, and the
		// action is only written to the log.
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
		
		IMLog.i("ICBCMonitorService", "ICBCMonitorService 启动");
		
		// When the application singleton is null, the package name is read from the keep-alive
		// setting instead.
		if (IMApp.getInstance() != null)
		{
			packageName = IMApp.getInstance().getPackageName();
		}
		else
		{
			packageName = getKeepAliveSetting().getPackageName();
		}
		
		// Starts the first one-second poll only if a process named after the application package
		// is already running.
		runBackGroundTask();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		// ScanReceiver sends a start request on each broadcast and every request comes through
		// here, so the null check keeps the tick receiver from being registered more than once.
		if (receiver == null) {
			IMLog.i("com.icbc.im", "MainService start...");
			receiver = new TimeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			intentFilter.addAction("android.location.GPS_FIX_CHANGE");
			
			registerReceiver(receiver, intentFilter);
		}
		
		// START_STICKY goes into the base method's flags parameter, and the value returned is
		// whatever the base Service implementation chooses.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(scanReceiver);
		
		IMLog.i("com.icbc.im", "MainService onDestroy");
		// Asks for a fresh start of this service while it is being torn down.
		startService(new Intent(this, MainService.class));
		IMLog.i("ICBCMonitorService", "ICBCMonitorService 销毁");
		mDestroyed = true;
		// Both timers are cancelled because either check may be the one that is polling at this
		// moment.
		destroyBackTask();
		destroyForeTask();
		super.onDestroy();
	}
	
	class ScanReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			IMLog.i("com.icbc.im", "MainService " + intent.getAction());
			startService(new Intent(context, MainService.class));
		}
	}
	
	/**
	 * Acts only on the minute tick, on which it asks WatchService to start, so each service keeps
	 * starting the other.
	 */
	class TimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				IMLog.i("com.icbc.im", "MainService " + intent.getAction());
				startService(new Intent(context, WatchService.class));
			}
		}

	}
	
	/**
	 * Runs checkIsOnBackGround at once and then every second on a new Timer thread. Nothing is
	 * scheduled after onDestroy or while the app's process is missing from the running list.
	 */
	private synchronized void runBackGroundTask()
	{
		if(!mDestroyed && findTask())
    	{
    		mCheckIsOnBackGroundTimer = new Timer();
    		mCheckIsOnBackGroundTimerTask = new TimerTask()
    		{
    			@Override
    			public void run()
    			{
    				checkIsOnBackGround();
    			}
    		};
    		mCheckIsOnBackGroundTimer.schedule(mCheckIsOnBackGroundTimerTask, 0, 1000);//每1秒检测一次，当发现程序进入后台时 执行检测的任务终止
    	}
	}
	
	/**
	 * Counterpart of runBackGroundTask that polls checkIsOnForeGround under the same two
	 * conditions.
	 */
	private synchronized void runForeGroundTask()
	{
		if(!mDestroyed && findTask())
    	{
	    	mCheckIsOnForeGroundTimer = new Timer();
	    	mCheckIsOnForeGroundTimerTask = new TimerTask()
	    	{
	    		@Override
	    		public void run()
				{
					checkIsOnForeGround();
				}
			};
	    	mCheckIsOnForeGroundTimer.schedule(mCheckIsOnForeGroundTimerTask, 0, 1000);//每1秒检测一次，当发现程序进入前台时 执行检测的任务终止
    	}
	}
	
	
	/**
	 * Runs on the timer thread. On the first poll that reports RunBackGround, it cancels its own
	 * timer before starting the foreground poll, so only one check is active per state. A NotRun
	 * or RunForeGround result leaves this poll running.
	 */
	private void checkIsOnBackGround()
	{		
		final AppRunState state = getAppRunState();
		if (state == AppRunState.RunBackGround)
		{	
			destroyBackTask();//因为已经在后台了，故不需要运行该后台检测任务了
			runForeGroundTask();//启动检测应用回到前台的任务
			
			if(IMApp.getInstance().getCinClientManager().isLogonOK())//如果已经登录成功则需要记录进入后台的时间
			{
				mLogonAndEnterBackgroundTime = System.currentTimeMillis();//记录进入后台的时间
			}
			ToastUtils.showShortToast(IMApp.getInstance().getApplicationContext(), R.string.isBackGround);
		}
	}
	
	/**
	 * Mirror of checkIsOnBackGround. Once RunForeGround is seen, the foreground poll stops and the
	 * background poll restarts, and a logged-in client reloads its configuration from the server
	 * with the argument true.
	 */
	private void checkIsOnForeGround()
	{		
		AppRunState state = getAppRunState();
		if(state == AppRunState.RunForeGround)
		{			
			destroyForeTask();
			runBackGroundTask();
			if(IMApp.getInstance().getCinClientManager().isLogonOK())
			{
				IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(true);
			}
		}
	}

	/**
	 * Get running application info.
	 * 
	 * @return RunningAppProcessInfo null if curApp not runnning
	 */
	private ActivityManager.RunningAppProcessInfo getAppInfo() {
		// Each call sleeps 100 ms before reading the process list. Together with the sleep in
		// getAppRunState, every poll waits at least 200 ms before it decides.
		SystemClock.sleep(100);
		ActivityManager.RunningAppProcessInfo rap = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> lRunningProceses = am.getRunningAppProcesses();
			if (lRunningProceses != null && lRunningProceses.size() > 0) {
				int len = lRunningProceses.size();
				for (int i = 0; i < len; i++) {
					ActivityManager.RunningAppProcessInfo apps = lRunningProceses.get(i);
					if (apps != null && !TextUtils.isEmpty(apps.processName)) {
						// Only a process whose name equals the package exactly is matched, so a
						// process with a suffixed name is skipped.
						if (apps.processName.equals(IMApp.getInstance().getPackageName())) {
							rap = apps;
							break;
						}
					}
				}
			}
		}
		return rap;
	}
	
	/**
	 * Background means the app process is not at foreground importance, or some later task among
	 * at most 100 has both its base and top activity in this package. Foreground means the first
	 * task does. Anything else is NotRun.
	 */
	private AppRunState getAppRunState()
	{
		SystemClock.sleep(100);
		AppRunState state = AppRunState.NotRun;
		final ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		if (am == null)
		{
			return state;
		}
		final ActivityManager.RunningAppProcessInfo rap = getAppInfo();
		// A matching process below foreground importance counts as background without any look at
		// tasks. When no process matches, the task list decides.
		if (rap != null && rap.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
		{
			return AppRunState.RunBackGround;
		}
		// Asks for at most 100 tasks, most recent first.
		final List<RunningTaskInfo> lRunningTasks = am.getRunningTasks(100);
		if (lRunningTasks != null && lRunningTasks.size() > 0)
		{
			int len = lRunningTasks.size();
			// The first task is compared with the static packageName, the later ones with the
			// application's package name. Example: if task 0 has its base and top in this app, the
			// result is foreground; if task 0 belongs to another app but task 3 has both here, the
			// result is background.
			if (lRunningTasks.get(0).baseActivity.getPackageName().equals(packageName) &&
				lRunningTasks.get(0).topActivity.getPackageName().equals(packageName))
			{
				return AppRunState.RunForeGround;
			}
			else
			{
				for (int i = 1; i < len; i++)
				{
					final RunningTaskInfo rti = lRunningTasks.get(i);
					if (rti.topActivity.getPackageName().equals(IMApp.getInstance().getPackageName()) &&
						rti.baseActivity.getPackageName().equals(IMApp.getInstance().getPackageName()))	
					{
						return AppRunState.RunBackGround;
					}
				}
			}
		}
		return state;
	}
	
	/**
	 * Same process scan as getAppInfo but without the sleep, and it only reports whether a
	 * matching process exists.
	 */
	private boolean findTask() //判断应用程序是否在运行
	{
		final ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> lRunningProceses = am.getRunningAppProcesses();
			if (lRunningProceses != null && lRunningProceses.size() > 0) {
				int len = lRunningProceses.size();
				for (int i = 0; i < len; i++) {
					ActivityManager.RunningAppProcessInfo apps = lRunningProceses.get(i);
					if (apps != null && !TextUtils.isEmpty(apps.processName)) {
						if (apps.processName.equals(IMApp.getInstance().getPackageName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	private enum AppRunState
	{
		//正常运行状态(应用自身onResume，OnPause属于前台，只要有一个Activity属于前台，就为前台状态；反之则为后台)
		RunForeGround,
		
		RunBackGround,
		
		/**
		 * Returned when neither process importance nor any task settles the state, and also when
		 * no ActivityManager is available.
		 */
		NotRun
	}
	
	/**
	 * Cancels both the Timer and its task and clears the fields, so calling this a second time
	 * does nothing.
	 */
	private synchronized void destroyBackTask()
	{		
		if(mCheckIsOnBackGroundTimer != null)
		{
			mCheckIsOnBackGroundTimer.cancel();
			mCheckIsOnBackGroundTimer = null;
		}
		if(mCheckIsOnBackGroundTimerTask != null)
		{
			mCheckIsOnBackGroundTimerTask.cancel();
			mCheckIsOnBackGroundTimerTask = null;
		}
	}
	
	private synchronized void destroyForeTask()
	{
		if(mCheckIsOnForeGroundTimer != null)
		{
			mCheckIsOnForeGroundTimer.cancel();
			mCheckIsOnForeGroundTimer = null;
		}
		if(mCheckIsOnForeGroundTimerTask != null)
		{
			mCheckIsOnForeGroundTimerTask.cancel();
			mCheckIsOnForeGroundTimerTask = null;
		}
	}
	
	/**
	 * Created on first use and kept for the life of the service. onCreate needs it only when the
	 * application singleton is null.
	 */
	public KeepAliveSetting getKeepAliveSetting() {
		if (mKeepAliveSetting == null) {
			mKeepAliveSetting = new KeepAliveSetting(this, "keepalive_setting_%_ACCOUNT_ID_%");
		}
		return mKeepAliveSetting;
	}


	
}
