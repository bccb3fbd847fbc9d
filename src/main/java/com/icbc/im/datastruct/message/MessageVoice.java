/*
 * Streams a voice message in both directions. On send, clips go out through the ClientVoice given
 * to setClientVoice, and the SDK reports each stage back through the Event4SendVoice callbacks. On
 * receive, regSession clears the target file, each clip is appended to mVoicePath, and onVoiceEnd
 * works out the duration from the finished file. Every send-failure callback sets status 3 and
 * calls statusChanged. A send that ends well sets status 2, and a finished receive sets status 9.
 * Listener notices go to the owning session's group listener when its type is 2, and to its single
 * listener otherwise.
 */
package com.icbc.im.datastruct.message;

import com.allstar.cinclient.dialog.ClientVoice;
import com.allstar.cinclient.dialog.Event4ReceiveVoice;
import com.allstar.cinclient.dialog.Event4SendVoice;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.media.voice.OpenCoreAmr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音消息：发送时按录音片段流式发送，接收时按片段写入语音文件
 * 
 * @see MessageBase
 * @see Event4SendVoice
 * @see Event4ReceiveVoice
 */
public class MessageVoice extends MessageBase implements Event4SendVoice, Event4ReceiveVoice {
	/**
	 * setClientVoice must be called before sendClip or sendEnd, since both call this field
	 * directly.
	 */
	private ClientVoice mClientVoice;
	/** 语音文件路径 */
	private String mVoicePath;
	private long mMode;
	private long mFrameSize;
	/** 最后一个收发的片段序号 */
	private long mLastClipNum;
	/** 时长(秒) */
	private int mTotalTime;
	/** 是否已听过 */
	private boolean mListen = true;
	/** 是否正在播放 */
	private boolean mPlaying = false;

	/**
	 * 构造方法
	 * 
	 * @param session
	 *            此消息所属会话
	 */
	public MessageVoice(SessionBase session) {
		super(session);
		setMessageContentType(3);
	}

	public void setClientVoice(ClientVoice clientVoice) {
		mClientVoice = clientVoice;
	}

	public String getVoicePath() {
		return mVoicePath;
	}

	public void setVoicePath(String voicePath) {
		mVoicePath = voicePath;
	}

	public long getMode() {
		return mMode;
	}

	public void setMode(long mode) {
		mMode = mode;
	}

	public long getFrameSize() {
		return mFrameSize;
	}

	public void setFrameSize(long frameSize) {
		mFrameSize = frameSize;
	}

	public long getLastClipNum() {
		return mLastClipNum;
	}

	public void setLastClipNum(long lastClipNum) {
		mLastClipNum = lastClipNum;
	}

	public int getTotalTime() {
		return mTotalTime;
	}

	public void setTotalTime(int totalTime) {
		mTotalTime = totalTime;
	}

	public void setListen(boolean listen) {
		mListen = listen;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setPlaying(boolean playing) {
		mPlaying = playing;
	}

	/****************************** 发送 ************************/
	/**
	 * 发送一个录音片段
	 */
	public void sendClip(byte[] clip) {
		// Each call hands one clip to the SDK; the clip's index comes back in onSendClipOK or
		// onSendClipFailed.
		mClientVoice.sendClip(clip);
	}

	/**
	 * 片段发完，结束本条语音
	 */
	public void sendEnd() {
		mClientVoice.sendEnd();
	}

	/**
	 * 录音结束后记下时长并保存
	 */
	public void updateTotalTime(int totalTime) {
		// Unlike setTotalTime, this also writes the whole message back through the DAO, so the new
		// duration survives a restart.
		mTotalTime = totalTime;
		SessionAndMessageDAO.getInstance().updateMessage(this);
	}

	@Override
	public void onSendStartOK(ClientVoice voice) {
		notifyVoiceStartResult(true);
	}

	@Override
	public void onSendStartFailed(ClientVoice voice) {
		setMessageStatus(3);
		statusChanged();
		notifyVoiceStartResult(false);
	}

	@Override
	public void onSendClipOK(ClientVoice voice, int index) {
		// The int index is widened into the long counter; only acknowledged clips advance it.
		mLastClipNum = index;
	}

	@Override
	public void onSendClipFailed(ClientVoice voice, int index) {
		setMessageStatus(3);
		statusChanged();
	}

	@Override
	public void onSendEndOK(ClientVoice voice, long datetime) {
		// A datetime of zero or less keeps the time the message already had.
		if (datetime > 0) {
			setMessageTime(datetime);
		}
		setMessageStatus(2);
		statusChanged();
		// The message is counted in the audio data-flow statistics only here, after the end is
		// confirmed, so failed sends are never counted.
		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, true);
	}

	@Override
	public void onSendEndFailed(ClientVoice voice) {
		setMessageStatus(3);
		statusChanged();
	}

	/****************************** 接收 ************************/
	/**
	 * 准备接收：从startClip号片段起，新建语音文件，状态为接收中
	 */
	public void regSession(int startClip) {
		mLastClipNum = startClip;
		// mVoicePath must already be set; a null path makes the File constructor throw
		// NullPointerException.
		File file = new File(mVoicePath);
		if (file.getParentFile() != null) {
			// Parent folders are created so the append stream opened for the first clip can create
			// the file.
			file.getParentFile().mkdirs();
		}
		// Any old file is deleted because clips are appended; without this, a new receive would be
		// added after stale audio.
		if (file.exists()) {
			file.delete();
		}
		setMessageStatus(8);
	}

	/**
	 * Each clip is appended to the voice file in the order it arrives.
	 */
	@Override
	public void onClipReceived(ClientVoice voice, int index, byte[] clip) {
		FileOutputStream out = null;
		try {
			// Append mode, with the stream opened and closed once per clip, so clips land in the
			// file in arrival order.
			out = new FileOutputStream(mVoicePath, true);
			out.write(clip);
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the method returns after the finally block closes the stream, so
			// mLastClipNum is not advanced and no listener hears of the clip.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mLastClipNum = index;
		// Any session type other than 2 is cast to SessionSingle.
		if (getOwnerSession().getSessionType() == 2) {
			SessionGroup session = (SessionGroup) getOwnerSession();
			if (session.getSessionGroupListener() != null) {
				session.getSessionGroupListener().receiveVoiceClip(this, clip);
			}
		} else {
			SessionSingle session = (SessionSingle) getOwnerSession();
			if (session.getSessionSingleListener() != null) {
				session.getSessionSingleListener().receiveVoiceClip(this, clip);
			}
		}
	}

	/**
	 * The duration is computed from the size of the received file.
	 */
	@Override
	public void onVoiceEnd(ClientVoice voice) {
		// The file length is cast to int, and the milliseconds are divided by 1000 with integer
		// division. Example: a period of 4700 ms stores 4 seconds.
		mTotalTime = OpenCoreAmr.computePeriodInMillisec((int) mFrameSize, (int) new File(mVoicePath).length()) / 1000;
		setMessageStatus(9);
		statusChanged();
		if (getOwnerSession().getSessionType() == 2) {
			SessionGroup session = (SessionGroup) getOwnerSession();
			if (session.getSessionGroupListener() != null) {
				session.getSessionGroupListener().receiveVoiceEnd(this);
			}
		} else {
			SessionSingle session = (SessionSingle) getOwnerSession();
			if (session.getSessionSingleListener() != null) {
				session.getSessionSingleListener().receiveVoiceEnd(this);
			}
		}
	}

	/**
	 * Reports whether the send start succeeded: true from onSendStartOK, and false from
	 * onSendStartFailed after that method has set the failure status.
	 */
	private void notifyVoiceStartResult(boolean isOk) {
		if (getOwnerSession().getSessionType() == 2) {
			SessionGroup session = (SessionGroup) getOwnerSession();
			if (session.getSessionGroupListener() != null) {
				session.getSessionGroupListener().voiceStartResult(this, isOk);
			}
		} else {
			SessionSingle session = (SessionSingle) getOwnerSession();
			if (session.getSessionSingleListener() != null) {
				session.getSessionSingleListener().voiceStartResult(this, isOk);
			}
		}
	}
}
