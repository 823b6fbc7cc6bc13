/*
 * Wraps a ListDoorAccessResponse, which is a plain list of doors, as the payload of a
 * RestResponseBase reply for door access groups.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessGroupRestResponse extends RestResponseBase {
    private ListDoorAccessResponse response;

    public ListDoorAccessResponse getResponse() { return response; }
    public void setResponse(ListDoorAccessResponse response) { this.response = response; }
}
