/*
 * Deletes a flow case through the platform API; the answer carries only the common envelope.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.DeleteFlowCaseCommand;
import com.taltevo.rest.RestResponseBase;

public class DeleteFlowCaseRequest extends RestRequestBase {
    public DeleteFlowCaseRequest(Context context, DeleteFlowCaseCommand cmd) {
        super(context, cmd);
        setApi("/evh/flow/deleteFlowCase");
        // The base envelope class, so only the error code and description are parsed.
        setResponseClazz(RestResponseBase.class);
    }
}
