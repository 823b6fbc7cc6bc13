/*
 * Wraps the punch-clock answer: the common fields come from RestResponseBase, and the payload sits
 * in the response field.
 */
package com.taltevo.android.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.PunchClockResponse;

public class PunchClockRestResponse extends RestResponseBase {
    private PunchClockResponse response;

    public PunchClockResponse getResponse() { return response; }
    public void setResponse(PunchClockResponse response) { this.response = response; }
}
