package com.icbc.im.center;

/**
 * 数据变化的监听者，由DataMonitor在主线程通知
 */
public interface DataListener {

	/**
	 * @param dataType 数据类型（DataMonitor.DATA_TYPE_*）
	 * @param operationType 操作类型（DataMonitor.ACT_TYPE_OPERATION_*）
	 * @param data 数据
	 */
	public void onUpdateData(int dataType, int operationType, Object data);

	/**
	 * 监听器被清理
	 */
	public void onReleaseListener();
}
