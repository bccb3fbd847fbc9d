// Stand-in for the CIN IM client SDK's message send result (com.allstar.cinclient.dialog.Event4Message).
package com.allstar.cinclient.dialog;

public interface Event4Message {
	void sendOK(ClientMessage msg, long serverDateTime);

	void sendFailed();

	void setMobileNo();

	void onSendMessageFailedNeedPicVerify(ClientMessage msg);

	void onSendMessageFailedOverQuota(ClientMessage msg);

	void onSendMessageToBlackFriend(ClientMessage msg, long datetime);
}
