/*
 * Envelope whose payload is a DoorMessage, which holds a door id and the encrypted message for
 * that door.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ActivingRestResponse extends RestResponseBase {
    private DoorMessage response;

    public DoorMessage getResponse() { return response; }
    public void setResponse(DoorMessage response) { this.response = response; }
}
