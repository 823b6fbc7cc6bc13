/*
 * Adapts RestCallback to a screen: the three REST callbacks forward to onComplete, onError and
 * onStateChanged, which the screen side implements together with the progress, result and queue
 * hooks.
 */
package com.taltevo.android.volley.vendor;

import android.content.Intent;

import com.android.volley.Request;
import com.taltevo.rest.RestResponseBase;

/**
 * A module's request helper talks back to its screen through this: the REST callbacks, the
 * progress display, starting another screen for a result and queueing or cancelling requests.
 */
public abstract class RequestHandler implements RestCallback {

    /**
     * Lets a helper receive the result of a screen it started through requestForResult.
     */
    public interface OnRequestForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState state);

    public abstract boolean onError(RestRequestBase request, int errorCode, String errorMessage);

    public abstract void onComplete(RestRequestBase request, RestResponseBase response);

    /**
     * The implementer starts the intent and must route the matching result to the listener.
     */
    public abstract void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode);

    public abstract void progressShow();

    public abstract void progressHide();

    /**
     * Queues a Volley request on the screen's behalf; cancel takes the same request back out.
     */
    public abstract void call(Request request);

    public abstract void cancel(Request request);

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        // Always true, so completion never falls back to handling in the REST layer.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // The implementer's answer decides whether the REST layer shows the message itself.
        return onError(request, errorCode, errorMessage);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        onStateChanged(request, state);
    }
}
