/*
 * Fetches a flow case's brief, the DTO the case page binds to its body view and passes to button
 * listeners.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetFlowCaseBriefCommand;
import com.taltevo.rest.flow.GetFlowCaseBriefRestResponse;

public class GetFlowCaseBriefRequest extends RestRequestBase {
    public GetFlowCaseBriefRequest(Context context, GetFlowCaseBriefCommand cmd) {
        super(context, cmd);
        setApi("/evh/flow/getFlowCaseBrief");
        // Parsing into this class gives callers the typed brief through getRestResponse.
        setResponseClazz(GetFlowCaseBriefRestResponse.class);
    }
}
