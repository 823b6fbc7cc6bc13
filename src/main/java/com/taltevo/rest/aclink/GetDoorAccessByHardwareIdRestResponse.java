/*
 * Envelope for the hardware-id lookup; its payload holds the role and the matching doors, and is
 * null when absent.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetDoorAccessByHardwareIdRestResponse extends RestResponseBase {
    private GetDoorAccessByHardwareIdResponse response;

    public GetDoorAccessByHardwareIdResponse getResponse() { return response; }
    public void setResponse(GetDoorAccessByHardwareIdResponse response) { this.response = response; }
}
