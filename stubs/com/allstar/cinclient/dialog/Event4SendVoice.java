// Part of the stand-in for the CIN IM client SDK (the app's MessageVoice implements it; its name is not in the code):
// the results of a streamed voice send, start, each clip, end.
package com.allstar.cinclient.dialog;

public interface Event4SendVoice {
	void onSendStartOK(ClientVoice voice);

	void onSendStartFailed(ClientVoice voice);

	void onSendClipOK(ClientVoice voice, int index);

	void onSendClipFailed(ClientVoice voice, int index);

	void onSendEndOK(ClientVoice voice, long datetime);

	void onSendEndFailed(ClientVoice voice);
}
