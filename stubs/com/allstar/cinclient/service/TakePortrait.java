// Stand-in for the CIN IM client SDK's portrait download (com.allstar.cinclient.service.TakePortrait): asks the IM
// server for the portrait a user or public account uploaded.
package com.allstar.cinclient.service;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cinclient.service.event.Event4TakePortrait;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

public class TakePortrait {
	private Event4TakePortrait _event;

	public void setEvent(Event4TakePortrait event) {
		_event = event;
	}

	public void takePortrait(final long userId) {
		CinMessage req = new CinMessage(CinProtocol.PORTRAIT_TAKE);
		req.addHeader(new CinHeader(CinProtocol.USER, userId));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onTakePortraitOK(userId, CinProtocol.getLong(resp, CinProtocol.PORTRAIT),
							CinProtocol.getBytes(resp, CinProtocol.DATA));
				else
					_event.onTakePortraitFailed(userId);
			}
		});
	}
}
