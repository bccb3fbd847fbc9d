/*
 * Records the microphone to an AMR-NB file and streams the file's new bytes to the listener in
 * pieces while recording. startRecording runs a blocking loop that, every 200 ms, hands over the
 * bytes written since the last hand-over and reports the voice level. stopRecording, called from
 * another thread, stops the recorder, hands over the tail and ends the loop by clearing mRecorder.
 * Both sides share state under the object lock, and the listener and config must be set before
 * startRecording.
 */
package com.icbc.media.voice;

import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用系统的MediaRecorder把麦克风录成AMR-NB文件；录音期间把文件新写入的数据分段交给监听者
 */
public class VoiceChatRecorder {

	/** 取数据和音量的间隔 */
	private static final int POLL_MILLIS = 200;

	private IVoiceChatRecorderEventListener mListener;

	private int mCodecMode;

	private String mOutputPath;

	private MediaRecorder mRecorder;

	/** 已调用stopRecording */
	private boolean mStopped;

	/** 已交出的文件长度 */
	private long mOutputLength;

	/** 已交出的数据段数 */
	private int mIndex;

	public void setEventListener(IVoiceChatRecorderEventListener listener) {
		mListener = listener;
	}

	/**
	 * @param codecMode AMR-NB模式号
	 * @param outputPath 录音文件
	 * @param voiceEffect 变声效果（系统录音不支持，不起作用）
	 */
	public void setRecorderConfig(int codecMode, boolean isAmr, String outputPath, int voiceEffect) {
		mCodecMode = codecMode;
		mOutputPath = outputPath;
	}

	/**
	 * 开始录音，直到stopRecording才返回，应在工作线程调用
	 */
	public void startRecording() {
		synchronized (this) {
			// A stop that arrived before start turns this call into a no-op, so no recorder is
			// left running.
			if (mStopped) return;
			mRecorder = new MediaRecorder();
			try {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// The codec mode picks the bit rate; for example, mode 7 gives 12200 bps.
				mRecorder.setAudioEncodingBitRate(OpenCoreAmr.BIT_RATES[mCodecMode]);
				mRecorder.setOutputFile(mOutputPath);
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
				mListener.onRecordingFailed();
				return;
			}
			mListener.onRecordingStarted();
		}
		while (true) {
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				// stopRecording nulls mRecorder, which ends this loop on the next wake-up.
				if (mRecorder == null) return;
				outputNewData();
				// getMaxAmplitude peaks at 32767, so the reported level ranges from 0 to 511.
				mListener.onVoiceLevelNotify(mRecorder.getMaxAmplitude() / 64);
			}
		}
	}

	/**
	 * 停止录音，交出最后的数据后通知onRecordingStopped
	 */
	public synchronized void stopRecording() {
		mStopped = true;
		if (mRecorder == null) return;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时没有数据
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		// The file is read after stop so that bytes written in the final interval are not lost.
		outputNewData();
		mListener.onRecordingStopped();
	}

	private void outputNewData() {
		byte[] data;
		try {
			RandomAccessFile file = new RandomAccessFile(mOutputPath, "r");
			try {
				// Reads only the bytes past mOutputLength; for example, a 700-byte file after 400
				// bytes were already sent yields 300 bytes.
				data = new byte[(int) (file.length() - mOutputLength)];
				file.seek(mOutputLength);
				file.readFully(data);
			} finally {
				file.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file simply yields no piece this round.
			return;
		}
		if (data.length > 0) {
			mOutputLength += data.length;
			mIndex++;
			mListener.onAmrBufferOutput(data, OpenCoreAmr.computePeriodInMillisec(mCodecMode, data.length), mIndex);
		}
	}
}
