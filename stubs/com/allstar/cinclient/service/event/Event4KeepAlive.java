// Stand-in for the CIN IM client SDK's keep-alive result (com.allstar.cinclient.service.event.Event4KeepAlive).
package com.allstar.cinclient.service.event;

public interface Event4KeepAlive {
	void onKeepAliveOK();

	void onKeepAliveFailed();
}
