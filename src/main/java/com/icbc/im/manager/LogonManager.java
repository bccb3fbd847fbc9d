/*
 * Drives client logon as a process-wide singleton. startLogin checks the auto-logon guards,
 * initializes the client manager when needed and connects with cached navigation data, then
 * discards that cache once its GMT day has passed. GetNavCallbackImpl handles navigation replies:
 * it retries failed requests under a partial wake lock, stores new server addresses and calls
 * startLogin on success, or restores the addresses saved by setPreData on failure. A main-looper
 * Handler schedules delayed logon retries, and four flags record which card downloads have
 * finished.
 */
package com.icbc.im.manager;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.logon.CinHttpPortal;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 登录管理者
 */
public class LogonManager {
	
	/**
	 * Created eagerly when the class is first used, so IMApp must already have its Application by
	 * then, because the constructor reads its main looper.
	 */
	private static LogonManager instance = new LogonManager();
	
	/**
	 * 无参构造函数
	 */
	private LogonManager(){
		// This runs after the field initializer that sets handler to null, so this main-looper
		// Handler is the value kept, and runnables posted to it run on the UI thread.
		handler = new Handler(IMApp.getInstance().getApplication().getMainLooper());
	}
	
	/**
	 * 获取LogonManager单例实例方法
	 * @return	LogonManager实例
	 */
	public static LogonManager getInstance(){
		return instance;
	}
	
	/**
	 * 清除缓存的导航信息
	 */
	public void cleanNavSettings(){
		SystemSetting setting = IMApp.getInstance().getSystemSetting();
		// Delegates entirely to SystemSetting.clearData, the same call startLogin makes when
		// cached navigation comes from an earlier day.
		setting.clearData();
	}
	
	/**
	 * 开始登录流程([绑定+导航+connect+登录]阶段)
	 */
	public void startLogin(){
		// Defaults to automatic logon, so the exit, registration and logon-state guards all apply;
		// both the navigation callback and its delayed retry come through here.
		startLogin(true);
	}
	
	/**
	 * 开始登录流程([绑定+导航+connect+登录]阶段)
	 * @param isAutoLogon	是否为自动登录
	 */
	public void startLogin(boolean isAutoLogon){
	    IMApp imApp = IMApp.getInstance();
        SystemSetting systemSetting = imApp.getSystemSetting();
		//自动登录时，仅在未退出、已注册且当前未登录/未在登录中时继续
		if (isAutoLogon) {
		    if (systemSetting.mIsExit || !systemSetting.hasRegistered()) {
	            return;
	        }
	        // A null client manager also stops auto logon here, while a manual logon skips every
	        // guard and reaches the steps below even while a logon is in progress.
	        if (imApp.getCinClientManager() == null
	                || imApp.getCinClientManager().isLogonOK() || imApp.getCinClientManager().isLogingOn()) {
	            return;
	        }
		}

        if (isAutoLogon){
            // Auto logon always reinitializes the client before connecting; a manual logon only
            // does so below, and only when no client exists yet.
            IMApp.getInstance().getCinClientManager().Initialize();
        }
		// With no cached navigation nothing is connected, and startLogin does nothing further.
		if (!systemSetting.isNavEmpty()) {
			if (IMApp.getInstance().getCinClientManager().getClient() ==null){
				IMApp.getInstance().getCinClientManager().Initialize();
			}
			//可以直接使用上次导航成功数据，不需要重新导航
			//用此导航数据尝试连接服务器
			IMApp.getInstance().getCinClientManager().connect();
			//判断时间是否过期，如果过期则清空全部数据
			//导航最近一次成功的时间
			Calendar last = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// The connect above has already used the cached addresses, so this expiry check only
			// affects later calls, by clearing the cache.
			last.setTimeInMillis(systemSetting.mNavGetTime);
			//当前时间
			Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			current.setTimeInMillis(System.currentTimeMillis());
			
			int lastDay = last.get(Calendar.DAY_OF_YEAR);
			int currentDay = current.get(Calendar.DAY_OF_YEAR);
			// Only the GMT day of year is compared, not elapsed time: navigation stored at 23:50
			// GMT on day 100 is cleared at 00:10 GMT on day 101, only twenty minutes later.
			if (lastDay != currentDay) {
				//已经过期，清除此前的所有数据
				systemSetting.clearData();
			}
		} 
	}
	
	/**
	 * 异步导航回调
	 */
	private final class GetNavCallbackImpl extends CinHttpPortal.GetNavCallback {
		/**
		 * 导航失败重新尝试连接次数
		 */
		public static final int CONNENT_COUNT = 2;
		/**
		 * 导航失败重新尝试连接剩余次数
		 */
		private int mRetry = CONNENT_COUNT;
		/**
		 * 导航前存在的bac host
		 */
		private String preHost = null;
		/**
		 * 导航前存在的bac port
		 */
		private int prePort = 0;
		/**
		 * 导航前存在的cfs host
		 */
		private String preCFSHost = null;
		/**
		 * 导航前存在的cfs port
		 */
		private int preCFSPort = 0;
		/**
		 * 上次导航时间
		 */
		private long preGetNavTime = 0;
		/**
		 * 设备唤醒锁
		 */
		private PowerManager.WakeLock mWake;
		
		/**
		 * This is an inner, non-static class, so callbacks reach the outer singleton's startLogin
		 * and handler. mSucc, mUpdate, mHost and the other reply fields come from
		 * CinHttpPortal.GetNavCallback. The wake lock is created here but is acquired only before
		 * a retried request.
		 */
		GetNavCallbackImpl()  {
			super();
			//新建一个唤醒锁
			mWake = ((PowerManager)IMApp.getInstance().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IMGetNav");
		}
		
		/**
		 * 保留上次信息
		 */
		public void setPreData() {
			// Snapshots the current navigation and CFS addresses and their timestamp so that a
			// failed navigation can put them back. Call it before requesting navigation, because
			// the failure branch of onCallback restores whatever was saved.
			SystemSetting setting = IMApp.getInstance().getSystemSetting();
			preHost = setting.mNavHost;
			prePort = setting.mNavPort;
			preCFSHost = setting.mCFSHost;
			preCFSPort = setting.mCFSPort;
			preGetNavTime = setting.mNavGetTime;
		}
		
		/**
		 * 清空保留信息
		 */
		public void release() {
			// Forgets the snapshot once it has been applied, so a later failure does not restore
			// these stale values.
			preHost = null;
			prePort = 0;
			preCFSHost = null;
			preCFSPort = 0;
			preGetNavTime = 0;
		}
		
		/**
		 * 激活唤醒锁，防止设备进入休眠状态
		 */
		private void acquire() {
			mWake.acquire();
		}
		
		@Override
		public void onCallback() {
			// The lock for the finished request is dropped first; the isHeld check avoids
			// releasing a lock that was never acquired.
			if (mWake.isHeld()) {//如果持有唤醒锁
				mWake.release();//释放设备休眠锁
			}
			// With CONNENT_COUNT at 2, failures take mRetry from 2 to 1 to 0, so two extra
			// requests are made. The third failure falls through to the failure branch, which
			// resets mRetry to 2 for the next round.
			if (!mSucc && mRetry > 0) {//如果导航失败并且有重新尝试连接的机会
				mRetry--;
				// The lock is held while the retried request runs, keeping the CPU awake until its
				// reply releases it at the top of this method.
				acquire();
				CinHttpPortal.getNav(this);
			} else {
				SystemSetting setting = IMApp.getInstance().getSystemSetting();
				if (mSucc) {
					// A forced upgrade stores the upgrade info and notifies listeners, but it
					// neither saves the new addresses nor starts logon.
					if (mUpdate == 2) {//强制升级
						//保存升级信息
						IMApp.getInstance().getSystemSetting().updateAppVersion(mUpdate, mUpdateUrl);
						//升级提示框
						DataMonitor.getInstance().notifyDataListener(2, 1048577, null);
					} else {
						//成功更新
						setting.updateNav(mHost, mPort, mCfsHost, mCfsPort, System.currentTimeMillis());
						//清空上次信息
						release();
						// An optional upgrade is announced after the addresses are saved, and
						// logon still starts below through startLogin(true) with its auto-logon
						// guards.
						if (mUpdate == 1) {//提示升级
							//保存升级信息
							IMApp.getInstance().getSystemSetting().updateAppVersion(mUpdate, mUpdateUrl);
							//升级提示框
							DataMonitor.getInstance().notifyDataListener(2, 1048577, null);
						}
						//导航获取成功，启动客户端
						startLogin();
					}
				} else {//导航失败
					//重置重试次数
					mRetry = CONNENT_COUNT;
					// With no client manager, a failure is only logged: the snapshot is kept and
					// nothing is retried.
					if (IMApp.getInstance().getCinClientManager() != null) {
						// When already logged on, the previous addresses and their original
						// timestamp are written back without reconnecting.
						if (IMApp.getInstance().getCinClientManager().isLogonOK()) {//已经登录成功
							//恢复之前的数据
							setting.updateNav(preHost, prePort, preCFSHost, preCFSPort, preGetNavTime);
							//清空上次信息
							release();
							IMLog.d(CinClientManager.TAG, CinClientManager.TAG + " GetNavCallbackImpl Failed >> reSet Nav");
						} else {
							//无数据
							if (!LocalStringUtils.isEmpty(preHost)) {//有上次导航服务器信息，直接启动服务器连接
								//恢复之前的数据
								setting.updateNav(preHost, prePort, preCFSHost, preCFSPort, preGetNavTime);
								//清空上次信息
								release();
								IMLog.d(CinClientManager.TAG, CinClientManager.TAG + " GetNavCallbackImpl Failed >> reSet Nav Host");
								//启动服务连接
								IMApp.getInstance().getCinClientManager().connect();
							} else {//没有导航到bac地址
								// With no saved host to fall back on, logon is retried after 5000
								// ms on the main-looper handler; that startLogin call connects
								// only if navigation data exists by then.
								IMLog.d(CinClientManager.TAG, CinClientManager.TAG + " GetNavCallbackImpl Failed >> reStart");
								//稍后再次尝试导航和启动双连接
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										startLogin();
									}
								}, 5000);
							}
						}
					}
					// Logged on every failure path, including the one where no client manager
					// exists.
					IMLog.d(CinClientManager.TAG, CinClientManager.TAG + " GetNavCallbackImpl Failed");
				}
			}
		}
	}

    /**
     * Reports completion from the self-card flag alone; the contact, group-member and
     * public-account flags are not consulted here.
     */
    public boolean isCompleteDownloadData() {
        
        IMLog.i("isDownloadedSelfCard==="+isDownloadedSelfCard);
        
        return isDownloadedSelfCard;
    }


    /**
     * Plain per-instance flags with no synchronization; nothing in this class changes them except
     * the setters below.
     */
    private boolean isDownloadedSelfCard = false;
    private boolean isDownloadedContactFriendCard = false;
    private boolean isDownloadedGroupMemberCard = false;
    private boolean isDownloadedPublicAccountCard = false;

    public boolean isDownloadedSelfCard() {
        return isDownloadedSelfCard;
    }

    public void setDownloadedSelfCard(boolean isDownloadedSelfCard) {
        this.isDownloadedSelfCard = isDownloadedSelfCard;
    }

    public boolean isDownloadedContactFriendCard() {
        return isDownloadedContactFriendCard;
    }

    public void setDownloadedContactFriendCard(
            boolean isDownloadedContactFriendCard) {
        this.isDownloadedContactFriendCard = isDownloadedContactFriendCard;
    }

    public boolean isDownloadedPublicAccountCard() {
        return isDownloadedPublicAccountCard;
    }

    public void setDownloadedPublicAccountCard(
            boolean isDownloadedPublicAccountCard) {
        this.isDownloadedPublicAccountCard = isDownloadedPublicAccountCard;
    }

    public boolean isDownloadedGroupMemberCard() {
        return isDownloadedGroupMemberCard;
    }

    public void setDownloadedGroupMemberCard(boolean isDownloadedGroupMemberCard) {
        this.isDownloadedGroupMemberCard = isDownloadedGroupMemberCard;
    }

    /**
     * Assigned in the constructor; this initializer runs first, so the null never survives
     * construction.
     */
    private Handler handler = null;
}
