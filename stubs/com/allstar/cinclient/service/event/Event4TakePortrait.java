// Stand-in for the CIN IM client SDK's portrait-download result (com.allstar.cinclient.service.event.Event4TakePortrait).
package com.allstar.cinclient.service.event;

public interface Event4TakePortrait {
	void onTakePortraitOK(long peerId, long portraitId, byte[] content);

	void onTakePortraitFailed(long peerId);
}
