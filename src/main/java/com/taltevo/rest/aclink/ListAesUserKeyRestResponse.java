/*
 * Wraps a ListAesUserKeyByUserResponse as the response field on top of RestResponseBase; the
 * getter and setter pass the same reference through.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListAesUserKeyRestResponse extends RestResponseBase {
    private ListAesUserKeyByUserResponse response;

    public ListAesUserKeyByUserResponse getResponse() { return response; }
    public void setResponse(ListAesUserKeyByUserResponse response) { this.response = response; }
}
