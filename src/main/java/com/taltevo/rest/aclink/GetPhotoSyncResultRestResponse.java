/*
 * Wraps a GetPhotoSyncResultResponse as the response field on top of RestResponseBase; the getter
 * and setter pass the same reference through.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetPhotoSyncResultRestResponse extends RestResponseBase {
    private GetPhotoSyncResultResponse response;

    public GetPhotoSyncResultResponse getResponse() { return response; }
    public void setResponse(GetPhotoSyncResultResponse response) { this.response = response; }
}
