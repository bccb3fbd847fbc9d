/*
 * Callbacks through which a voice player reports start, duration, errors and stop.
 */
package com.icbc.media.voice;

/**
 * 语音播放事件
 */
public interface IVoiceChatPlayerEventListener {

	/** 播放停止（播完、被停止或出错） */
	public void onPlaybackStopped();

	/** 开始播放 */
	public void onPlaybackOk();

	/**
	 * Receives an error code; VoiceAction passes the MediaPlayer "what" value.
	 */
	public void onPlaybackErrorOrWarning(int errorOrWarning);

	/** 语音就绪，参数为时长（毫秒） */
	public void onPlaybackAudioReady(int millisec);
}
