package com.icbc.media.voice;

/**
 * 录音事件
 */
public interface IVoiceChatRecorderEventListener {

	public void onRecordingStarted();

	public void onRecordingStopped();

	public void onRecordingFailed();

	/**
	 * 新录得的AMR数据
	 * 
	 * @param amr 数据（第一段以AMR文件头开始）
	 * @param periodInMillisec 这段数据的时长
	 * @param index 序号，从1开始
	 */
	public void onAmrBufferOutput(byte[] amr, int periodInMillisec, int index);

	/** 音量 */
	public void onVoiceLevelNotify(int level);
}
