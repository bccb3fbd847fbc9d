/*
 * Plays voice messages through one shared MediaPlayer. Callers either play a file path directly,
 * or feed received chunks to appendAmrBuffer. That method collects chunks until an empty one
 * arrives, writes the whole message to a temp file and starts playback on the main thread. A
 * player exists only while playing. Completion, errors and failed starts all release it and report
 * onPlaybackStopped, unless a speaker switch is under way.
 */
package com.icbc.media.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音播放（系统MediaPlayer）。收到的语音可用appendAmrBuffer逐段送入，空数据表示结束，随即在主线程播放
 */
public class VoiceAction {

	private static VoiceAction instance;

	/** 正在切换听筒/扬声器：此时的停止不通知监听者 */
	public boolean isSwitchSpeaker = false;

	private IVoiceChatPlayerEventListener mListener;

	private MediaPlayer mPlayer;

	/** 最近播放的文件 */
	private String mPath;

	/** 正在接收的语音 */
	private ByteArrayOutputStream mAmrBuffer = new ByteArrayOutputStream();

	/** 最近收到的语音临时文件（仅在主线程访问） */
	private File mTempFile;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized VoiceAction getInstance() {
		if (instance == null) {
			instance = new VoiceAction();
		}
		return instance;
	}

	public void setPlayerListener(IVoiceChatPlayerEventListener listener) {
		mListener = listener;
	}

	public boolean isPlaying() {
		// Playing means a player exists; it is cleared on completion, on error, on a failed start
		// and by StopPlay.
		return mPlayer != null;
	}

	/**
	 * 用扬声器播放path的AMR文件
	 */
	public void startPlay(String path, int frameSize) {
		mPath = path;
		play(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 从头重放最近的语音，bySpeaker为false时用听筒
	 */
	public void rePlay(int mode, boolean bySpeaker) {
		isSwitchSpeaker = false;
		if (mPath != null) {
			play(bySpeaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
		}
	}

	/**
	 * 停止播放，notify为true时通知onPlaybackStopped
	 */
	public void StopPlay(boolean notify) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (notify && !isSwitchSpeaker && mListener != null) {
			mListener.onPlaybackStopped();
		}
	}

	public synchronized void appendAmrBuffer(byte[] amr) {
		// Non-empty chunks are only buffered; an empty chunk marks the end of the message.
		if (amr.length > 0) {
			mAmrBuffer.write(amr, 0, amr.length);
			return;
		}
		byte[] voice = mAmrBuffer.toByteArray();
		mAmrBuffer.reset();
		// The buffer is reset before this check, so a message that arrives while another one plays
		// is dropped rather than queued.
		if (voice.length == 0 || isPlaying()) return;
		try {
			final File file = File.createTempFile("voice", ".amr");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(voice);
			} finally {
				out.close();
			}
			final String path = file.getPath();
			// 在主线程播放，监听者的回调也就在主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// The previous temp file is deleted only after play() has released the old
					// player, so it is no longer in use.
					File old = mTempFile;
					mTempFile = file;
					startPlay(path, 0);
					if (old != null) old.delete();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void play(int streamType) {
		// The old player is released without notifying the listener, so replacing a sound does not
		// report a stop.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setAudioStreamType(streamType);
			mPlayer.setDataSource(mPath);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					StopPlay(true);
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mListener != null) mListener.onPlaybackErrorOrWarning(what);
					StopPlay(true);
					return true;
				}
			});
			// prepare() blocks until the file is ready, so getDuration below is valid.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start reports onPlaybackStopped but never onPlaybackOk.
			StopPlay(true);
			return;
		}
		if (mListener != null) {
			mListener.onPlaybackOk();
			mListener.onPlaybackAudioReady(mPlayer.getDuration());
		}
	}
}
