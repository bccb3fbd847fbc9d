// Part of the stand-in for the CIN IM client SDK (the app's MessageVoice implements it; its name is not in the code):
// the clips of a received voice message as they come, then its end.
package com.allstar.cinclient.dialog;

public interface Event4ReceiveVoice {
	void onClipReceived(ClientVoice voice, int index, byte[] clip);

	void onVoiceEnd(ClientVoice voice);
}
