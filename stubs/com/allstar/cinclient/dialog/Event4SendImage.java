// Stand-in for the CIN IM client SDK's image send events (com.allstar.cinclient.dialog.Event4SendImage):
// index, thumb, then one package at a time.
package com.allstar.cinclient.dialog;

public interface Event4SendImage {
	void onSendIndexOK(ClientImage image, long datetime);

	void onSendIndexFailed(ClientImage image);

	void onSendThumbOK(ClientImage image);

	void onSendThumbFailed(ClientImage image);

	void onSendPackageOK(ClientImage image, int index);

	void onSendPackageFailed(ClientImage image, int index);

	void onSendImageFailedNeedPicVerify(ClientImage image);

	void onSendImageFailedOverQuota(ClientImage image);

	void onSendMessageToBlackFriend(ClientImage image, long datetime);
}
