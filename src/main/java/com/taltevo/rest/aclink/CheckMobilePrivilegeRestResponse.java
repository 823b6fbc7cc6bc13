/*
 * Envelope for the privilege check; the payload object is null when absent, so check it before
 * reading privilegeType.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class CheckMobilePrivilegeRestResponse extends RestResponseBase {
    private CheckMobilePrivilegeResponse response;

    public CheckMobilePrivilegeResponse getResponse() { return response; }
    public void setResponse(CheckMobilePrivilegeResponse response) { this.response = response; }
}
