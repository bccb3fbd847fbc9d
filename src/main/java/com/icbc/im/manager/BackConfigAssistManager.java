/*
 * Runs a queue of background configuration fetches one at a time, spacing them with a short-lived
 * timer thread. initQueue fills the queue from the signed-in user's type, and some caller must
 * then call setNextSendTaskTime to start the chain. Each time a BackConfigTask finishes waiting it
 * calls sendTask, which pops the head code, dispatches it to the back-config manager (or to a new
 * FunctionMenuClickManager), and then either starts a new timer for the next code or stops the
 * timer once the queue is empty. The queue and mTask are shared between caller threads and timer
 * threads, so the methods that touch them synchronize on this manager.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;

/**
 * @category 功能配置服务管理器
 */
public class BackConfigAssistManager extends Thread {

    /**
     * Task codes queued by initQueue and used as switch labels in sendTask, so each value must
     * stay distinct.
     */
    public static final int getCustomerParam    =    1;     //普通用户获取个人配置参数
    public static final int getAppParam         =    2;     //获取系统配置参数
    public static final int getManagerSentence  =    3;     //客户经理常用语
    public static final int getCustomeManagerParam  =    4;  //客户经理获取个人配置参数
    public static final int getAppVersion       =    5;     //获取app 的版本信息
    public static final int getSensiContent     =    6;     //敏感词更新信息
    public static final int getForwardConfig    =    7;     //网页地址前置操作
    public static final int getPublicAccountTopIndex = 8;   //Public account top mark stamp getting
    public static final int takeSystemAreaFromServer = 9;      // get system area from server
    public static final int takeUpdateToPublic   = 10;      // update eImageText to public server
    public static final int takeMenuClickUpdateToPublic   = 11;      // update menu click statistics to public server
	
    /**
     * When true, the gap between two tasks is ICBCUtil.getRandom() * 1000 ms instead of 1 ms.
     */
    public boolean mNeedRandom = false;
    
    /**
     * Self card read by initQueue; its user type decides which per-user tasks are queued.
     */
    private UserCard userCard;
	
    /**
     * Pending task codes, head first; read and changed only inside methods that synchronize on
     * this manager.
     */
    private ArrayList<Integer> _queue = new ArrayList<Integer>();
    /**
     * Current timer thread; each setNextSendTaskTime call stops the live one and replaces it.
     */
    private BackConfigTask mTask;
    
    //初始化功能配置队列
    public synchronized void initQueue(){
    	// When there is no self card, the queue is left exactly as it was, not cleared.
    	userCard =  IMApp.getInstance().getContactManager().getSelfCard();
    	if(userCard != null){
    		String userType = userCard.getUser_type();
    		// Clearing first means a repeated initQueue replaces the pending tasks instead of
    		// appending duplicates.
    		_queue.clear();
 			_queue.add(new Integer(getPublicAccountTopIndex));
    		_queue.add(new Integer(getForwardConfig));
    		_queue.add(new Integer(getAppParam));
    		// User type "1" adds one task and "2" adds two; any other type adds neither, so the
    		// queue holds 9, 10 or 8 codes respectively.
    		if("1".equals(userType)){
    			_queue.add(new Integer(getCustomerParam));
    		}else if("2".equals(userType)){
    			_queue.add(new Integer(getManagerSentence));
    			_queue.add(new Integer(getCustomeManagerParam));
    		}
    		_queue.add(new Integer(takeSystemAreaFromServer));		
    		_queue.add(new Integer(takeUpdateToPublic));
    		_queue.add(new Integer(getSensiContent));
    		_queue.add(new Integer(getAppVersion));
    		_queue.add(new Integer(takeMenuClickUpdateToPublic));
    	}
    }

    // 取出队首任务执行，并安排下一次执行
    private synchronized void sendTask(){
        // While logon is not OK nothing is popped and nothing is rescheduled; the calling
        // BackConfigTask keeps looping, so it retries after the same delay.
        if(IMApp.getInstance().getCinClientManager().isLogonOK()){
            IMLog.d(CinClientManager.TAG, CinClientManager.TAG + "BackConfigTask -------sendTask()------ execute");
            if(this._queue.size() > 0){
                // The code is removed before it is dispatched, so a task that throws is not
                // retried.
                Integer task = this._queue.get(0);
                this._queue.remove(0);
                if(null != task){
                    switch(task){
                        case getPublicAccountTopIndex:
                        	 IMApp.getInstance().getBackConfigManager().getPublicAccountTopIndex();
                            break;
                        case getSensiContent:
                            IMApp.getInstance().getBackConfigManager().getSensiContent();
                            break;
                        case getAppVersion:
                            IMApp.getInstance().getBackConfigManager().getAppVersion();
                            break;
                        case getCustomerParam:
                            IMApp.getInstance().getBackConfigManager().getCustomerParam();
                            break;
                        case getCustomeManagerParam:
                            IMApp.getInstance().getBackConfigManager().getCustomeManagerParam();
                            break;
                        case getManagerSentence:
                            IMApp.getInstance().getBackConfigManager().getManagerSentence();
                            break;
                        case getAppParam:
                            IMApp.getInstance().getBackConfigManager().getAppParam();
                            break;
                        case getForwardConfig:
                            IMApp.getInstance().getBackConfigManager().getForwardConfig();
                            break;
                        case takeSystemAreaFromServer:
                        	IMApp.getInstance().getBackConfigManager().getSystemArea();
                        	break;
                        case takeUpdateToPublic:
	                         IMApp.getInstance().getBackConfigManager().geteImageTextStaticToPublic();
	                         break;
                        case takeMenuClickUpdateToPublic:
                        	// A new instance is created on every run; the class keeps no state
                        	// between runs.
                        	FunctionMenuClickManager functionManager = new FunctionMenuClickManager();
	                         functionManager.updateMenuClickToPublic();
	                         break;
                    }
                }
                // With the queue empty the timer is stopped, and nothing runs again until
                // setNextSendTaskTime is called again.
                if (this._queue.size() <= 0){
                    this.cancelSendTaskTime();
                }else{
                    // Example: with mNeedRandom false, the ten codes for a type "2" user run about
                    // 1 ms apart.
                    if (mNeedRandom){
                        setNextSendTaskTime(ICBCUtil.getRandom() * 1000);
                    }else{
                        setNextSendTaskTime(1);
                    }
                }
            }
        }
    }

    public void setRandom(boolean needRandom){
    	mNeedRandom = needRandom;
    }

    /**
     * Usually called on the timer thread itself from sendTask; stopping that thread here only
     * clears its flag, so it returns from sendTask and its loop ends. Object.wait(0) waits until
     * notified, so expire must be positive for the new task to ever send.
     */
    public synchronized void setNextSendTaskTime(long expire){
        if (null != mTask && mTask.isAlive()){
            mTask.stopByHand();
        }
        mTask = new BackConfigTask(expire);
        mTask.start();
    }

    /**
     * Stops only the timer thread; the queue keeps its remaining codes.
     */
    public void cancelSendTaskTime(){
        if (null != mTask && mTask.isAlive()){
            mTask.stopByHand();
        }
    }

    /**
     * Timer thread: waits _time ms, calls sendTask, and repeats until stopByHand clears _running.
     */
    private class BackConfigTask extends Thread {

        /**
         * Per-task monitor, so stopByHand wakes only this task's wait.
         */
        private Object _lock;

        /**
         * Checked again after each wait so that a stopped task never calls sendTask.
         */
        private Boolean _running = true;

        private long _time;

        public BackConfigTask(long time){
            this._time = time;
            _lock = new Object();
        }

        @Override
        public void run() {

            if(!_running){
                return;
            }
            while (_running) {
                try {
                    synchronized (_lock) {
                        // Returns on timeout or when stopByHand notifies.
                        _lock.wait(_time);
                    }
                    if (_running) {
                    	BackConfigAssistManager.this.sendTask();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Stops the loop after the current wait; a sendTask call that is already running finishes
         * first.
         */
        public void stopByHand(){
            if (_running) {
                _running = false;
                synchronized (_lock) {
                    _lock.notify();
                }
            }
        }
    }
    
}
