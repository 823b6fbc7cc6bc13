/*
 * Runs jobs on four fixed background threads. Each submit wraps the job in a Worker, which is at
 * once the Runnable, the Future handed back and the JobContext passed to the job. When the job
 * ends, even by throwing, the Worker first opens its latch and then calls the listener, either on
 * the worker thread or posted to the main looper.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.developer.ELog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's worker threads: a job runs in the background and its listener hears of it, on the main thread if asked. */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    public interface JobContext {
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean callbackOnMainThread) {
        Worker<T> worker = new Worker<>(job, listener, callbackOnMainThread);
        executor.execute(worker);
        return worker;
    }

    private class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> job;
        private final FutureListener<T> listener;
        private final boolean onMain;
        private final CountDownLatch done = new CountDownLatch(1);
        private T result;

        Worker(Job<T> job, FutureListener<T> listener, boolean onMain) {
            this.job = job;
            this.listener = listener;
            this.onMain = onMain;
        }

        @Override
        public void run() {
            try {
                // A RuntimeException skips this assignment, so result stays null.
                result = job.run(this);
            } catch (RuntimeException e) {
                ELog.e(TAG, "job failed: " + e);
            }
            // The latch opens before the listener runs, so calling get inside onFutureDone returns
            // at once instead of waiting.
            done.countDown();
            if (listener == null) return;
            if (onMain) mainHandler.post(() -> listener.onFutureDone(this));
            else listener.onFutureDone(this);
        }

        @Override
        public T get() {
            try {
                done.await();
            } catch (InterruptedException e) {
                // On interrupt it restores the thread's flag and returns whatever result holds,
                // which is null if the job has not finished.
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }
}
