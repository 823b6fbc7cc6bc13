/*
 * Binds a WorkReportOrgIdCommand to the countUnReadWorkReportsVal endpoint, and has the reply
 * parsed as CountUnReadWorkReportsValRestResponse; RestRequestBase does the sending.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.workReport.WorkReportOrgIdCommand;
import com.taltevo.rest.workReport.CountUnReadWorkReportsValRestResponse;

public class CountUnReadWorkReportsValRequest extends RestRequestBase {
    public CountUnReadWorkReportsValRequest(Context context, WorkReportOrgIdCommand cmd) {
        super(context, cmd);
        setApi("/evh/workReport/countUnReadWorkReportsVal");
        setResponseClazz(CountUnReadWorkReportsValRestResponse.class);
    }
}
