/*
 * Callback through which MapHelper hands back each locate result, always on the main thread.
 */
package com.taltevo.android.sdk.map;

public interface LocateResultListener {
    void locateResult(LocationMsg locationMsg);
}
