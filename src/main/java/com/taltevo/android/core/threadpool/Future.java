package com.taltevo.android.core.threadpool;

/** The outcome of a job run on the ThreadPool. */
public interface Future<T> {
    /** Waits for the job; its result, or null when it failed. */
    T get();
}
