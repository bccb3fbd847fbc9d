/*
 * Process-wide publish/subscribe hub for data-change events: components register a DataListener,
 * and notifyDataListener sends each (data type, operation type, payload) triple to every listener
 * that is still live by posting to the main thread's Handler. Listeners are held through
 * WeakReference, so registering does not keep them alive, and cleared references are removed
 * lazily while a notification walks the list. The int constants are the codes passed as dataType
 * and operationType; the operation codes sit in a numeric range apart from the data codes. clear()
 * tells each live listener it is being released and then empties the list.
 */
package com.icbc.im.center;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * 数据变化监听器
 * 
 */
public class DataMonitor {

	/* 修改 */
	public static final int ACT_TYPE_OPERATION_UPDATE = 1048577;
	/* 新增 */
	public static final int ACT_TYPE_OPERATION_ADD = 1048576;
	/* 删除 */
	public static final int ACT_TYPE_OPERATION_DELETE = 1048578;
	/* 操作成功 */
	public static final int ACT_TYPE_OPERATION_SUCCEED = 1048579;
	/* 操作失败 */
	public static final int ACT_TYPE_OPERATION_FAILED = 1048580;

	/* 网络 */
	public static final int DATA_TYPE_NETWORK = 1;
	/* 版本更新 */
	public static final int DATA_TYPE_UPDATA_VERSION = 2;
	/* 启动界面 */
	public static final int DATA_TYPE_LAUNCH = 3;
	/* 名片 */
	public static final int DATA_TYPE_CARD = 6;
	/* 名片修改头像 */
	public static final int DATE_TYPE_CARD_UPDATA_PORTRAIT = 7;
	/* 聊天动画消息更新 */
	public static final int DATA_TYPE_CHAT_UPDATA_ANIMATION_MSG = 8;
	/* 推荐好友 */
	public static final int DATA_TYPE_BUDDY_RECOMMAND = 53;
	/* 手机联系人 */
	public static final int DATA_TYPE_MOBILE_CONTACT = 52;
	/* 名片好友 */
	public static final int DATA_TYPE_CARD_FRIEND = 51;
	/* 会话列表 */
	public static final int DATA_TYPE_SESSIONLIST = 50;
	/* 发现 */
	public static final int DATA_TYPE_DISCOVER = 49;
	/* 换肤 */
	public static final int DATA_TYPE_CHANGE_SKIN = 48;
	/* 我的表情列表顺序调整 */
	public static final int DATA_TYPE_MY_EMOTICON_LIST_ORDER_CHANGE = 25;
	/* 表情鉴权 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_AUTHENTICATE = 32;
	/* 表情获取文件信息 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_GETFILEINFO = 33;
	/* 表情开始下载 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_START_DOWNLOAD = 34;
	/* 表情更新下载进度 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_UPDATE_PROGRESS = 35;
	/* 表情暂停下载 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_PAUSE_DOWNLOAD = 36;
	/* 表情下载完成 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_OK = 37;
	/* 表情下载连接 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_CONNECT = 38;
	/* 表情下载断开 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_DISCONNECT = 39;
	/* 表情下载不可用 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_DOWNLOAD_DISABLE = 40;
	/* 表情安装 */
	public static final int DATA_TYPE_EMOTICON_PACKAGE_INSTALL = 41;
	
	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	private static DataMonitor mInstance = null;
	/**
	 * Bound to the main Looper at construction, so every onUpdateData callback runs on the UI
	 * thread whichever thread calls notifyDataListener.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Vector synchronizes each single call; entries whose referent has been collected stay in the
	 * list until notifyDataListener removes them.
	 */
	private Vector<WeakReference<DataListener>> mDataListeners;

	private DataMonitor() {
		mDataListeners = new Vector<WeakReference<DataListener>>();
	}

	public static DataMonitor getInstance() {

		if (mInstance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// constructing an instance.
			synchronized (DataMonitor.class) {
				if (mInstance == null) {
					mInstance = new DataMonitor();
				}
			}
		}

		return mInstance;
	}

	/**
	 * 注册数据监听器
	 * 
	 * @param listener
	 */
	public void registerDataListener(DataListener listener) {
		
		// The list is rebuilt if missing, although the constructor already allocates it.
		if (mDataListeners == null) {
			mDataListeners = new Vector<WeakReference<DataListener>>();
		}
		
		// A linear scan with equals rejects duplicates, so a listener registered twice is notified
		// once per event; cleared entries are skipped here, not removed.
		for (int index = 0; index < mDataListeners.size(); index++) {
			WeakReference<DataListener> wr = mDataListeners.elementAt(index);
			DataListener dl = wr.get();
			if (dl != null) {
				if (dl.equals(listener)) {
					return;
				}
			}
		}

		// Only a weak reference is stored, so the caller must hold the listener strongly elsewhere
		// or it can be collected and silently stop receiving events.
		WeakReference<DataListener> wr = new WeakReference<DataListener>(
				listener);
		mDataListeners.addElement(wr);
	}

	/**
	 * 注销监听器
	 * 
	 * @param listener
	 */
	public void unregisterListener(DataListener listener) {
		// A null listener or an empty list makes this a no-op.
		if (listener == null || mDataListeners == null
				|| mDataListeners.size() == 0) {
			return;
		}
		for (int index = 0; index < mDataListeners.size(); index++) {
			WeakReference<DataListener> wr = mDataListeners.elementAt(index);
			DataListener dl = wr.get();
			if (dl != null) {
				// Only the first match is removed; registerDataListener already prevents a second
				// equal entry.
				if (dl.equals(listener)) {
					mDataListeners.removeElementAt(index);
					return;
				}
			}
		}
	}

	/**
	 * 监听器事件 数据改变
	 * 
	 * @param dataType
	 * @param operationType
	 * @param data
	 */
	public void notifyDataListener(final int dataType,
			final int operationType, final Object data) {

		// size() is read again on each pass because entries can be removed inside the loop.
		for (int index = 0; index < mDataListeners.size(); index++) {
			WeakReference<DataListener> wr = mDataListeners.elementAt(index);
			final DataListener dlTemp = wr.get();
			if (dlTemp != null) {
				try {
					// The Runnable captures dlTemp strongly, so a listener stays reachable until
					// its queued call has run; every listener receives the same data object.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dlTemp.onUpdateData(dataType, operationType, data);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 已回收的监听器移除后，下一个元素移到当前位置
				mDataListeners.removeElementAt(index);
				// Example: with three entries and index 1 cleared, removal shifts the third entry
				// to index 1; stepping back to 0 lets the loop's increment visit index 1 again.
				index--;
			}
		}
	}

	/**
	 * 清理监听器
	 */
	public void clear() {
		if (mDataListeners == null || mDataListeners.size() < 0) {
			return;
		}
		Iterator<WeakReference<DataListener>> it = mDataListeners.iterator();
		while (it.hasNext()) {
			WeakReference<DataListener> wr = it.next();
			DataListener dl = wr.get();
			if (dl != null) {
				// Runs on the calling thread, unlike onUpdateData, which is posted to the main
				// thread.
				dl.onReleaseListener();
			}
		}
		
		// Every entry is dropped, live or cleared, so listeners must register again to receive
		// further events.
		mDataListeners.clear();
	}

}
