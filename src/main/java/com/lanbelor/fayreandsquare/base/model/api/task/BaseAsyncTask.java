/*
 * Gives all app tasks one start method, executeContent, which runs them in parallel.
 */
package com.lanbelor.fayreandsquare.base.model.api.task;

import android.os.AsyncTask;

/**
 * Several tasks wait in doInBackground for a request while others run, so tasks are started on
 * the thread pool instead of the default serial executor.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeContent(Params... params) {
        // Returns the task itself, as execute does. The method is final, so no subclass can pick
        // another executor.
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
