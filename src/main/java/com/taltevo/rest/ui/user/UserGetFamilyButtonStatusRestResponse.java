package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope holding a GetFamilyButtonStatusResponse, set through setResponse.
 */
public class UserGetFamilyButtonStatusRestResponse extends RestResponseBase {
    private GetFamilyButtonStatusResponse response;

    public GetFamilyButtonStatusResponse getResponse() { return response; }
    public void setResponse(GetFamilyButtonStatusResponse response) { this.response = response; }
}
