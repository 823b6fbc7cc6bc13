/*
 * Wraps a ListDoorGroupResponse as the response field of a RestResponseBase reply; the setter
 * stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorGroupNewRestResponse extends RestResponseBase {
    private ListDoorGroupResponse response;

    public ListDoorGroupResponse getResponse() { return response; }
    public void setResponse(ListDoorGroupResponse response) { this.response = response; }
}
