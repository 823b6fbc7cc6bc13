/*
 * Keeps one Volley request queue for the running application and sends requests into it, reporting
 * progress through the RestRequestBase that a GsonRequest carries. addRequest checks connectivity
 * first: when offline it reports QUIT and does not queue the request, otherwise it tags the
 * request, reports RUNNING and adds it to the queue from getQueue. cancelAll drops queued requests
 * by that tag. deliverError turns a Volley failure into either QUIT or an error code with a
 * message.
 */
package com.taltevo.android.volley.vendor.impl;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;

import java.nio.charset.StandardCharsets;

/** The one request queue of the app; requests are tagged by the screen that sent them. */
public class RestRequestManager {
    private static RequestQueue sQueue;
    private static Context sQueueContext;

    /** One queue per application (a test host starts a new application for each test). */
    public static synchronized RequestQueue getQueue() {
        Context app = TaltevoApp.getContext();
        // The context is compared by identity, so a new application object gets a new queue. The
        // old queue is stopped first so its worker threads end.
        if (sQueue == null || sQueueContext != app) {
            if (sQueue != null) sQueue.stop();
            sQueue = Volley.newRequestQueue(app);
            sQueueContext = app;
        }
        return sQueue;
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (request == null) return;
        // Only a GsonRequest yields a RestRequestBase. Any other request skips the connectivity
        // check and all state notifications.
        RestRequestBase rest = request instanceof GsonRequest ? ((GsonRequest) request).getRestRequest() : null;
        Context context = TaltevoApp.getContext();
        // With no application context the check is skipped and the request is queued anyway.
        if (rest != null && context != null && !new NetHelper(context).isConnected()) {
            rest.notifyState(RestRequestBase.RestState.QUIT);
            return;
        }
        request.setTag(tag);
        if (rest != null) rest.notifyState(RestRequestBase.RestState.RUNNING);
        getQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        // Before the first getQueue call nothing can be queued, so there is nothing to cancel; a
        // null tag is ignored.
        if (sQueue != null && tag != null) sQueue.cancelAll(tag);
    }

    static void deliverError(RestRequestBase rest, VolleyError error) {
        // Lost connections and timeouts end as QUIT rather than as an error with a code.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            rest.notifyState(RestRequestBase.RestState.QUIT);
            return;
        }
        if (error.networkResponse != null) {
            String body = error.networkResponse.data == null ? "" : new String(error.networkResponse.data, StandardCharsets.UTF_8);
            // An empty body falls back to the status text, so a 500 with no body reports code 500
            // and message "500".
            rest.notifyError(error.networkResponse.statusCode, body.isEmpty() ? String.valueOf(error.networkResponse.statusCode) : body);
        } else {
            // No HTTP response at all gives ERROR_CODE_NETWORK with Volley's message, which may be
            // null.
            rest.notifyError(RestRequestBase.ERROR_CODE_NETWORK, error.getMessage());
        }
    }
}
