/*
 * Wraps a ListLocalCamerasResponse as the response field of a RestResponseBase reply; the setter
 * stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListLocalCamerasRestResponse extends RestResponseBase {
    private ListLocalCamerasResponse response;

    public ListLocalCamerasResponse getResponse() { return response; }
    public void setResponse(ListLocalCamerasResponse response) { this.response = response; }
}
