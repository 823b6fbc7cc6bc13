/*
 * Wraps a QueryDoorMessageResponse for the timer sync reply, reusing the same payload type as
 * QueryMessagesRestResponse.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class SyncTimerRestResponse extends RestResponseBase {
    private QueryDoorMessageResponse response;

    public QueryDoorMessageResponse getResponse() { return response; }
    public void setResponse(QueryDoorMessageResponse response) { this.response = response; }
}
