/*
 * Wraps a ListLocalServerByOrgResponse as the response field on top of RestResponseBase; the
 * getter and setter pass the same reference through.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListLocalServerByOrgRestResponse extends RestResponseBase {
    private ListLocalServerByOrgResponse response;

    public ListLocalServerByOrgResponse getResponse() { return response; }
    public void setResponse(ListLocalServerByOrgResponse response) { this.response = response; }
}
