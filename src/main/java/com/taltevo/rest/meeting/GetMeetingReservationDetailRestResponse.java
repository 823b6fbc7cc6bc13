/*
 * Extends RestResponseBase with a typed response field that holds the meeting detail and is null
 * until set.
 */
package com.taltevo.rest.meeting;

import com.taltevo.rest.RestResponseBase;

public class GetMeetingReservationDetailRestResponse extends RestResponseBase {
    private MeetingReservationDetailDTO response;

    public MeetingReservationDetailDTO getResponse() { return response; }
    public void setResponse(MeetingReservationDetailDTO response) { this.response = response; }
}
