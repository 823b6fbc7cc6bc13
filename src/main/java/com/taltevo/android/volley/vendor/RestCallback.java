/*
 * Callbacks a RestRequestBase makes as its call moves through states and ends in success or error.
 */
package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

public interface RestCallback {

    /**
     * The return value is not read by notifyComplete.
     */
    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /** false: the REST layer shows the message itself. */
    boolean onRestError(RestRequestBase request, int errorCode, String errorMessage);

    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
