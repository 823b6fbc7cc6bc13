/*
 * Binds a ListWorkReportsCommand to the listActiveWorkReports endpoint, and has the reply parsed
 * as ListActiveWorkReportsRestResponse; RestRequestBase does the sending.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.workReport.ListWorkReportsCommand;
import com.taltevo.rest.workReport.ListActiveWorkReportsRestResponse;

public class ListActiveWorkReportsRequest extends RestRequestBase {
    public ListActiveWorkReportsRequest(Context context, ListWorkReportsCommand cmd) {
        super(context, cmd);
        setApi("/evh/workReport/listActiveWorkReports");
        setResponseClazz(ListActiveWorkReportsRestResponse.class);
    }
}
