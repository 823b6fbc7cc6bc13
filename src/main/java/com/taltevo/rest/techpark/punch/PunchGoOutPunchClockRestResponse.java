package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope returning the recorded field punch as a GoOutPunchLogDTO, set through
 * setResponse.
 */
public class PunchGoOutPunchClockRestResponse extends RestResponseBase {
    private GoOutPunchLogDTO response;

    public GoOutPunchLogDTO getResponse() { return response; }
    public void setResponse(GoOutPunchLogDTO response) { this.response = response; }
}
