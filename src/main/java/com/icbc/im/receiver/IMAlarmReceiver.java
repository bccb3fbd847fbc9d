package com.icbc.im.receiver;

import com.allstar.cinclient.service.event.Event4KeepAlive;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.utils.IMLog;

/**
 *
 * @class IMAlarmReceiver
 * @brief AIO service keep alive class, set timer
 * @details this class is used to implement keep alive when AIO send message.
 * there are two things:
 *          1. get the timer per expire value
 *          2. send keepalive instruction to server
 */
public class IMAlarmReceiver {

    private KeepLiveTask mTask  = null;
    private boolean mHasSendKeeplive = false;

    /**
     * send keep alive instruction to server
     */
    private synchronized void keeplive() {

        // A logged-on client sends a keep-alive; otherwise the connection is dropped, nav settings
        // cleared and login restarted.
        if (IMApp.getInstance().getCinClientManager().isLogonOK()) {
            IMLog.d(CinClientManager.TAG, CinClientManager.TAG + "IMAlarmReceiver -------IsLogonOK()------ execute");
            IMApp.getInstance().getCinClientManager().keepAlive(new Event4KeepAlive() {

                @Override
                public void onKeepAliveOK() {
                    IMLog.d(CinClientManager.TAG, CinClientManager.TAG + "IMAlarmReceiver ------------- onKeepAliveOK");
                    // need to get the expire value,
                    // and also there is a need
                    // to store the last keep alive time
                    setNextIMAlarm(IMApp.getInstance().getCinClientManager().getExpire());
                    IMReport.getInstance().sendData();
                    // Set on both success and failure, so it means a reply came back, not that the
                    // keep-alive succeeded.
                    mHasSendKeeplive = true;
                }

                @Override
                public void onKeepAliveFailed() {
                    IMLog.d(CinClientManager.TAG, CinClientManager.TAG + "IMAlarmReceiver ------------- onKeepAliveFailed");
                    IMApp.mNetWorkState.setNetWorkState((byte) 0);
                    // Disconnect before connect so the reconnect starts from a fresh connection.
                    IMApp.getInstance().getCinClientManager().disconnect();
                    //force to connect
                    IMApp.getInstance().getCinClientManager().connect();
                    mHasSendKeeplive = true;
                }
            });
        } else {
            IMLog.d(CinClientManager.TAG, CinClientManager.TAG + "IMAlarmReceiver ------------- disconnect");
            IMApp.mNetWorkState.setNetWorkState((byte) 0);
            IMApp.getInstance().getCinClientManager().disconnect();
            LogonManager.getInstance().cleanNavSettings();
            LogonManager.getInstance().startLogin();
        }
    }

    /**
     * set the next timer of AIO
     * @param expire the keep alive expire value
     */
    public synchronized void setNextIMAlarm(long expire) {
        IMApp.getInstance().getKeepAliveSetting().saveLastKeepAliveTime(System.currentTimeMillis());
        // Stored in ms, as WatchService compares it with elapsed ms.
        IMApp.getInstance().getKeepAliveSetting().saveExpireKeepAliveTime(expire);
        // Stop the running loop first so only one task ever sends keep-alives.
        if (mTask != null && mTask.isAlive()) {
            mTask.stopByHand();
        }
        // Integer division: expire 200 gives 150, while expire 1 gives 0, which makes wait block
        // until stopByHand notifies.
        mTask = new KeepLiveTask(expire * 3 / 4);
        mTask.start();
    }

    public void cancelAlarm() {
        if (mTask != null && mTask.isAlive())
            mTask.stopByHand();
    }

    private class KeepLiveTask extends Thread {
        private Boolean _running = true;
        private long _time;
        private Object _lock;

        public KeepLiveTask(long time) {
            _time = time;
            _lock = new Object();
        }

        @Override
        public void run() {
            if (_running) {
                while (_running) {
                    try {
                        synchronized(_lock){
                            _lock.wait(_time);
                        }
                        // Rechecked after waking so a task stopped during its wait sends nothing.
                        if (_running) {
                            keeplive();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Clearing the flag before notifying under the lock wakes the wait early, and the loop
         * then exits.
         */
        public void stopByHand(){
            if (_running) {
                _running = false;
                synchronized(_lock) {
                    _lock.notify();
                }
            }
        }
    }

    /**
     * start keep alive manually
     */
    public synchronized void startKeepAlive() {
        keeplive();
    }

    /**
     * reset the keep alive sent flag
     */
    public void resetSendKeeplive() {
        // Not synchronized, unlike the scheduling methods.
        mHasSendKeeplive = false;
    }

    /**
     * @return whether the keep alive packet has been sent
     */
    public boolean hasSendKeeplive() {
        return mHasSendKeeplive;
    }
}
