/*
 * Binds a WorkReportOrgIdCommand to the markWorkReportsValReading endpoint. Unlike the sibling
 * requests it sets no response class, so RestRequestBase's default handling applies to the reply.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.workReport.WorkReportOrgIdCommand;

public class MarkWorkReportsValReadingRequest extends RestRequestBase {
    public MarkWorkReportsValReadingRequest(Context context, WorkReportOrgIdCommand cmd) {
        super(context, cmd);
        setApi("/evh/workReport/markWorkReportsValReading");
    }
}
