// Part of the stand-in for the CIN IM client SDK: the messages of one dialog (a single chat, a public account, or a
// group through Event4Group), found through the DialogManager / GroupDialogManager the client was given.
// Called on the SDK event thread.
package com.allstar.cinclient.dialog;

public interface Event4Dialog {
	void onMessageReceived(ClientMessage message);

	void onImageReceived(ClientImage clientImage);

	void onVoiceReceived(ClientVoice clientVoice);

	void onICBCMessageReceived(ClientMessage clientMessage, String context, byte[] msg);

	void onFileReceived(ClientFile clientFile);

	void onVideoFileReceived(ClientFile clientFile);

	void onLoactionMessageReceived(ClientMessage message, long longitude, long latitude);

	void onCardMessageReceived(ClientMessage message, long userId, String mobile, String chName);

	void onKissMessageReceived(ClientMessage message);

	void onScratchCardImageReceived(ClientImage clientImage);

	void onRichTextMessageReceived(ClientMessage msg, String drawXML);

	void onEmoticonReceived(ClientMessage message, byte[] data);

	void onMultipleMessageReceived(ClientMessage msg, ClientImage clientImage, boolean cardMode);

	void onMultipleMessageReceived(ClientMessage msg, ClientVoice clientVoice);

	void onMultipleMessageReceived(ClientMessage msg, ClientFile clientFile);

	void onMultipleMessageVideoReceived(ClientMessage msg, ClientFile clientFile);
}
