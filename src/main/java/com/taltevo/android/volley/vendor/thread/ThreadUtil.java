/*
 * Single helper that starts an AsyncTask on the platform's shared thread pool instead of calling
 * execute.
 */
package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

public class ThreadUtil {

    /** Runs the task on the shared pool, so tasks do not wait for each other as on AsyncTask's serial default. */
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        // An AsyncTask runs only once, so passing a task that has already started throws
        // IllegalStateException.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
