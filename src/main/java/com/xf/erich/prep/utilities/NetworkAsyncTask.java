/*
 * AsyncTask base that shows an indeterminate ProgressDialog with the busy message before the
 * background work and dismisses it once the result arrives. A subclass sets showProgress to false
 * before execution to run without the dialog. Both callbacks read that flag, so it must not change
 * while the task runs.
 */
package com.xf.erich.prep.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class NetworkAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected boolean showProgress = true;
    private String busyMessage;
    private ProgressDialog progress;
    protected Context context;

    public NetworkAsyncTask(String busyMessage, Context context) {
        this.busyMessage = busyMessage;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            this.progress = ProgressDialog.show(context, null, this.busyMessage, true);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Dismissing relies on onPreExecute having created the dialog, which holds only while
        // showProgress keeps the same value.
        if (this.showProgress)
            progress.dismiss();
    }
}
