/*
 * Wraps a ListCurrentVideoResponse as the response field of a RestResponseBase reply; the setter
 * stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListCurrentVideoRestResponse extends RestResponseBase {
    private ListCurrentVideoResponse response;

    public ListCurrentVideoResponse getResponse() { return response; }
    public void setResponse(ListCurrentVideoResponse response) { this.response = response; }
}
