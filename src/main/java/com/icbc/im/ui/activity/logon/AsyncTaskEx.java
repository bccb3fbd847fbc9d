/*
 * Adapts AsyncTask's varargs hooks to single values: the final doInBackground and onProgressUpdate
 * pass on only the first argument, so subclasses implement doInBackgroundEx and may override
 * onProgressUpdateEx.
 */
package com.icbc.im.ui.activity.logon;

import android.os.AsyncTask;

public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SuppressWarnings("unchecked")
    @Override
    final protected void onProgressUpdate(Progress... values) {
        onProgressUpdateEx(values[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    final protected Result doInBackground(Params... params) {
        return doInBackgroundEx(params[0]);
    }

    protected abstract Result doInBackgroundEx(Params p);

    protected void onProgressUpdateEx(Progress p) {

    }
}
