/*
 * Wraps a FlowButtonFiredDTO, which holds the step the server ran, as the response field of a
 * RestResponseBase reply.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class FireButtonRestResponse extends RestResponseBase {
    private FlowButtonFiredDTO response;

    public FlowButtonFiredDTO getResponse() { return response; }
    public void setResponse(FlowButtonFiredDTO response) { this.response = response; }
}
