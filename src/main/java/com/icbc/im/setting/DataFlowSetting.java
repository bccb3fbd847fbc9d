/*
 * Keeps two kinds of counters in one preferences file. Message counts per type and direction are
 * bumped through mDataFlowStatisticsListener. The pending friend-request count is held in
 * mReceiveApplyCount under "receive_apply_count". loadData and saveData cover only the
 * friend-request count. increaseReceiveApplyCount and resetReceiveApplyCount write it at once and
 * then tell the NewFriendListener, if one is set.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.center.NewFriendListener;
import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 数据流量设置：各类消息的收发条数统计，以及未处理的好友申请数
 */
public class DataFlowSetting extends BaseSetting {
	public static final int DEFAULT_RECEIVE_APPLY_COUNT = 0;

	/** 消息类型 */
	public enum MsgType {
		text, image, audio
	}

	/** 消息收发统计 */
	public interface DataFlowStatisticsListener {
		public void statistics(MsgType type, boolean isSend);
	}

	/** 未处理的好友申请数 */
	public int mReceiveApplyCount;

	/**
	 * Counts every message sent or received, per type and direction, under keys such as
	 * "dataflow_text_send".
	 */
	public DataFlowStatisticsListener mDataFlowStatisticsListener = new DataFlowStatisticsListener() {
		@Override
		public synchronized void statistics(MsgType type, boolean isSend) {
			String key = "dataflow_" + type.name() + (isSend ? "_send" : "_receive");
			mSharedPreferenceUtil.writeLongValue(key, mSharedPreferenceUtil.getLongValue(key, 0) + 1);
		}
	};

	private NewFriendListener mNewFriendListener;
	private String mDataFlowSettingFilePath;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	public DataFlowSetting(Context context, String dataFlowSettingFilePath) {
		mDataFlowSettingFilePath = dataFlowSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mDataFlowSettingFilePath);
	}

	@Override
	public void loadData() {
		mReceiveApplyCount = mSharedPreferenceUtil.getIntValue("receive_apply_count", DEFAULT_RECEIVE_APPLY_COUNT);
	}

	@Override
	public void saveData() {
		mSharedPreferenceUtil.writeIntValue("receive_apply_count", mReceiveApplyCount);
	}

	public void setNewFriendListener(NewFriendListener listener) {
		mNewFriendListener = listener;
	}

	/**
	 * 收到一条好友申请
	 */
	public void increaseReceiveApplyCount() {
		// Written immediately, so the count is stored even without a later saveData.
		mReceiveApplyCount++;
		mSharedPreferenceUtil.writeIntValue("receive_apply_count", mReceiveApplyCount);
		if (mNewFriendListener != null) {
			mNewFriendListener.onNewFriendCome();
		}
	}

	/**
	 * 好友申请已查看
	 */
	public void resetReceiveApplyCount() {
		mReceiveApplyCount = 0;
		mSharedPreferenceUtil.writeIntValue("receive_apply_count", mReceiveApplyCount);
		if (mNewFriendListener != null) {
			mNewFriendListener.onNewFriendClear();
		}
	}
}
