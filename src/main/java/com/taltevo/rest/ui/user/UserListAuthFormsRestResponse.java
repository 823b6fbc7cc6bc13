package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope carrying a ListAuthFormsResponse, which is null until setResponse
 * stores it.
 */
public class UserListAuthFormsRestResponse extends RestResponseBase {
    private ListAuthFormsResponse response;

    public ListAuthFormsResponse getResponse() { return response; }
    public void setResponse(ListAuthFormsResponse response) { this.response = response; }
}
