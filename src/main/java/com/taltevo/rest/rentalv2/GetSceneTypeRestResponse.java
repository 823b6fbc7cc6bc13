package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope whose payload is a GetSceneTypeResponse, which is null until
 * setResponse stores it.
 */
public class GetSceneTypeRestResponse extends RestResponseBase {
    private GetSceneTypeResponse response;

    public GetSceneTypeResponse getResponse() { return response; }
    public void setResponse(GetSceneTypeResponse response) { this.response = response; }
}
