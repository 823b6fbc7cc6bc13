/*
 * Base for AsyncTasks that must not keep their target alive. Subclasses implement the
 * target-taking doInBackground and may override the target-taking onPostExecute. The final
 * overrides call these only while the target is still reachable and, for an Activity, not
 * finishing. A skipped background run yields null.
 */
package com.taltevo.android.volley.vendor.thread;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/** An AsyncTask that holds its target (usually a screen) weakly and skips its work once the target is gone or finishing. */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<>(target);
    }

    private WeakTarget alive() {
        WeakTarget target = mTarget.get();
        // Only Activity targets are checked for finishing; any other type passes as long as it has
        // not been collected.
        return target instanceof Activity && ((Activity) target).isFinishing() ? null : target;
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = alive();
        return target == null ? null : doInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        // The target is checked again because it may be gone or finishing by the time the
        // background work ends.
        WeakTarget target = alive();
        if (target != null) onPostExecute(target, result);
    }

    protected abstract Result doInBackground(WeakTarget ref, Params... params);

    protected void onPostExecute(WeakTarget ref, Result result) {
    }
}
