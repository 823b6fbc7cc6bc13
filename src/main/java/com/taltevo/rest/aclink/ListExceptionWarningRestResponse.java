/*
 * Wraps a ListExceptionWarningResponse as the response field on top of RestResponseBase; the
 * getter and setter pass the same reference through.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListExceptionWarningRestResponse extends RestResponseBase {
    private ListExceptionWarningResponse response;

    public ListExceptionWarningResponse getResponse() { return response; }
    public void setResponse(ListExceptionWarningResponse response) { this.response = response; }
}
