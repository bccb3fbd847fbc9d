// Part of the stand-in for the CIN IM client SDK: the reply of one request sent with CinClient.request; resp is
// null when the request could not be sent or the connection dropped first. Runs on the SDK's event thread.
package com.allstar.cinclient;

import com.allstar.cintransaction.cinmessage.CinResponse;

public interface CinCallback {
	void onResponse(CinResponse resp);
}
