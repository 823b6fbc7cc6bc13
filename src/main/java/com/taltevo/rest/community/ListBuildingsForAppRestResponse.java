/*
 * Wraps a ListBuildingsForAppResponse as the response field on top of RestResponseBase; the getter
 * and setter pass the same reference through.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListBuildingsForAppRestResponse extends RestResponseBase {
    private ListBuildingsForAppResponse response;

    public ListBuildingsForAppResponse getResponse() { return response; }
    public void setResponse(ListBuildingsForAppResponse response) { this.response = response; }
}
