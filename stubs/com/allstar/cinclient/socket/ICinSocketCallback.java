// Stand-in for the CIN IM client SDK's socket callback (com.allstar.cinclient.socket.ICinSocketCallback), given to
// CinClient.connect; called on the SDK's event thread.
package com.allstar.cinclient.socket;

public interface ICinSocketCallback {
	void connectFailed();

	void disconnected();

	void onRecvBack(int dataSize);

	void onSendBack(int dataSize);

	void onconnected();
}
