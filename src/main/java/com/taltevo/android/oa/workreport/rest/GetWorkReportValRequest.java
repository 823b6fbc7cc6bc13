/*
 * Binds a GetWorkReportValCommand to the getWorkReportVal endpoint, and has the reply parsed as
 * GetWorkReportValRestResponse; RestRequestBase does the sending.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.workReport.GetWorkReportValCommand;
import com.taltevo.rest.workReport.GetWorkReportValRestResponse;

public class GetWorkReportValRequest extends RestRequestBase {
    public GetWorkReportValRequest(Context context, GetWorkReportValCommand cmd) {
        super(context, cmd);
        setApi("/evh/workReport/getWorkReportVal");
        setResponseClazz(GetWorkReportValRestResponse.class);
    }
}
