package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope holding the LogonCommandResponse session, set through setResponse.
 */
public class LogonRestResponse extends RestResponseBase {
    private LogonCommandResponse response;

    public LogonCommandResponse getResponse() { return response; }
    public void setResponse(LogonCommandResponse response) { this.response = response; }
}
