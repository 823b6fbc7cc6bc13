/*
 * Wraps a ListUserAuthResponse as the response field of a RestResponseBase reply; the setter
 * stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListUserAuthRestResponse extends RestResponseBase {
    private ListUserAuthResponse response;

    public ListUserAuthResponse getResponse() { return response; }
    public void setResponse(ListUserAuthResponse response) { this.response = response; }
}
