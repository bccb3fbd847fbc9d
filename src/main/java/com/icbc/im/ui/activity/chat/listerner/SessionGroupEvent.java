/*
 * Implements the session group listener with an empty body for every group, member, message and
 * voice callback, so an instance receives these events and reacts to none of them.
 */
package com.icbc.im.ui.activity.chat.listerner;

import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageVoice;

import java.util.ArrayList;

/**
 * Each required callback is already implemented here, so a subclass can override only the few
 * events it needs and still satisfy the SessionGroupListener interface.
 */
public class SessionGroupEvent implements SessionGroup.SessionGroupListener {

	@Override
	public void groupCreateOk() {

	}

	@Override
	public void groupCreateFaild() {

	}

	@Override
	public void groupDestroyed() {

	}

	@Override
	public void groupQuitOk() {

	}

	@Override
	public void groupQuitFaild() {

	}

	@Override
	public void groupInviteOK() {

	}

	@Override
	public void groupInviteFaild() {

	}

	@Override
	public void groupMemberChange() {

	}

	@Override
	public void groupMemberInfoUpdate() {

	}

	@Override
	public void groupInfoChange() {

	}

	@Override
	public void groupPortailUploadOK() {

	}

	@Override
	public void groupPortailUploadFaild() {

	}

	@Override
	public void groupMaxSizeUpdated() {

	}

	@Override
	public void receiveMessage(MessageBase message) {

	}

	@Override
	public void receiveBatchMessage(ArrayList<MessageBase> messageArray) {

	}

	@Override
	public void messageStatusChanged(MessageBase message) {

	}

	@Override
	public void voiceStartResult(MessageVoice message, boolean isOK) {

	}

	@Override
	public void receiveVoiceClip(MessageVoice message, byte[] clip) {

	}

	@Override
	public void groupTopicUploadOk() {

	}

	@Override
	public void groupTopicUploadFaild() {

	}

	@Override
	public void groupKickOutOk() {

	}

	@Override
	public void groupKickOutFaild() {

	}

	@Override
	public void receiveVoiceEnd(MessageVoice message) {

	}

	@Override
	public void dissolutionGroupOK() {

	}

	@Override
	public void dissolutionGroupFailed() {

	}
}
