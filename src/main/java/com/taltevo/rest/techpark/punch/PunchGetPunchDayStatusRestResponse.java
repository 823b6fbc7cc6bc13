package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope holding today's GetPunchDayStatusResponse, which is null until
 * setResponse assigns it.
 */
public class PunchGetPunchDayStatusRestResponse extends RestResponseBase {
    private GetPunchDayStatusResponse response;

    public GetPunchDayStatusResponse getResponse() { return response; }
    public void setResponse(GetPunchDayStatusResponse response) { this.response = response; }
}
