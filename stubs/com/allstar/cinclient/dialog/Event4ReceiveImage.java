// Stand-in for the CIN IM client SDK's image download events (com.allstar.cinclient.dialog.Event4ReceiveImage).
package com.allstar.cinclient.dialog;

public interface Event4ReceiveImage {
	void onThumbReceived(ClientImage image, byte[] thumbData);

	void onThumbReceiveFaild(ClientImage image);

	void onPackageReceived(ClientImage image, int index, byte[] data);

	void onPackageReceiveFailed(ClientImage image, int index);
}
