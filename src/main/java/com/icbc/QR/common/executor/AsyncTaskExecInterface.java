package com.icbc.QR.common.executor;

import android.os.AsyncTask;

/**
 * Unified Interface for AsyncTask
 */
public interface AsyncTaskExecInterface {
	<T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
