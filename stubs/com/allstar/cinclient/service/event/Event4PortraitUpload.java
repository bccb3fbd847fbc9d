// Stand-in for the CIN IM client SDK's portrait-upload events (com.allstar.cinclient.service.event.Event4PortraitUpload):
// index, thumb, then packages, then the whole upload.
package com.allstar.cinclient.service.event;

import com.allstar.cinclient.service.CinPortrait;

public interface Event4PortraitUpload {
	void onUploadPortraitOK(CinPortrait portrait);

	void onUploadPortraitFailed(CinPortrait portrait);

	void onSendIndexOK(CinPortrait portrait);

	void onSendIndexFailed(CinPortrait portrait);

	void onSendThumbOK(CinPortrait portrait);

	void onSendThumbFailed(CinPortrait portrait);

	void onSendPackageOK(CinPortrait portrait, int position);

	void onSendPackageFailed(CinPortrait portrait, int position);
}
