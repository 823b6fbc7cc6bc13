/*
 * Binds a ListWorkReportsValCommand to the listReceivedWorkReportsVal endpoint, and has the reply
 * parsed as ListReceivedWorkReportsValRestResponse; RestRequestBase does the sending.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.workReport.ListWorkReportsValCommand;
import com.taltevo.rest.workReport.ListReceivedWorkReportsValRestResponse;

public class ListReceivedWorkReportsValRequest extends RestRequestBase {
    public ListReceivedWorkReportsValRequest(Context context, ListWorkReportsValCommand cmd) {
        super(context, cmd);
        setApi("/evh/workReport/listReceivedWorkReportsVal");
        setResponseClazz(ListReceivedWorkReportsValRestResponse.class);
    }
}
