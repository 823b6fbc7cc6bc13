package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope carrying a GetAdjustRuleUrlResponse, which is null until setResponse
 * stores one.
 */
public class PunchGetAdjustRuleUrlRestResponse extends RestResponseBase {
    private GetAdjustRuleUrlResponse response;

    public GetAdjustRuleUrlResponse getResponse() { return response; }
    public void setResponse(GetAdjustRuleUrlResponse response) { this.response = response; }
}
