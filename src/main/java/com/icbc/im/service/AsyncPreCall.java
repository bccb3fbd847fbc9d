/*
 * Callback that NewAsyncTaskServices runs on the UI thread before its request starts.
 */
package com.icbc.im.service;

public interface AsyncPreCall {
	public void onPreCall();
}
