/*
 * Wraps a FlowCaseBriefDTO, the case snapshot, as the response field of a RestResponseBase reply.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetFlowCaseBriefRestResponse extends RestResponseBase {
    private FlowCaseBriefDTO response;

    public FlowCaseBriefDTO getResponse() { return response; }
    public void setResponse(FlowCaseBriefDTO response) { this.response = response; }
}
