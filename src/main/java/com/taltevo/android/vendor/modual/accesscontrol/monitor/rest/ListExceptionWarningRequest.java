/*
 * Posts a ListExceptionWarningCommand to the exception-warning path; the reply is read into
 * ListExceptionWarningRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListExceptionWarningCommand;
import com.taltevo.rest.aclink.ListExceptionWarningRestResponse;

public class ListExceptionWarningRequest extends RestRequestBase {
    public ListExceptionWarningRequest(Context context, ListExceptionWarningCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listExceptionWarning");
        setResponseClazz(ListExceptionWarningRestResponse.class);
    }
}
