/*
 * Fires a flow button on the server and parses the typed answer. The step type rides on the
 * request object apart from the command, so an error handler can tell which kind of step failed.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.FireButtonRestResponse;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowStepType;

public class FireButtonRequest extends RestRequestBase {
    /**
     * Null unless setFlowStepType was called before sending.
     */
    private FlowStepType mFlowStepType;

    public FireButtonRequest(Context context, FlowFireButtonCommand cmd) {
        super(context, cmd);
        setApi("/evh/flow/fireButton");
        setResponseClazz(FireButtonRestResponse.class);
    }

    /** The step of the pressed button, kept for the error answer. */
    public void setFlowStepType(FlowStepType flowStepType) { mFlowStepType = flowStepType; }

    public FlowStepType getFlowStepType() { return mFlowStepType; }
}
