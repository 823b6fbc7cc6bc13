/*
 * Envelope whose payload is the full DoorAccessDTO for one door.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetDoorAccessAdminInfoRestResponse extends RestResponseBase {
    private DoorAccessDTO response;

    public DoorAccessDTO getResponse() { return response; }
    public void setResponse(DoorAccessDTO response) { this.response = response; }
}
