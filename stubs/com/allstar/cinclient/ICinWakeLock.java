// Stand-in for the CIN IM client SDK's wake-lock hook (com.allstar.cinclient.ICinWakeLock), held while connecting.
package com.allstar.cinclient;

public interface ICinWakeLock {
	void acquire(long timeout);

	void acquire();

	boolean isHeld();

	void release();
}
