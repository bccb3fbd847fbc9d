/*
 * Callbacks from ScreenObserver, one for screen on and one for screen off.
 */
package com.icbc.im.receiver;

/**
 * 屏幕亮、灭
 */
public interface ScreenStateListener {

	public void onScreenOn();

	public void onScreenOff();
}
