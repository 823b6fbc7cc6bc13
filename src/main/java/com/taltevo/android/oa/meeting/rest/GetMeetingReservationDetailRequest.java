/*
 * A request that fetches one reservation's details with a GetMeetingReservationDetailCommand and
 * gets back a typed detail response.
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.GetMeetingReservationDetailCommand;
import com.taltevo.rest.meeting.GetMeetingReservationDetailRestResponse;

public class GetMeetingReservationDetailRequest extends RestRequestBase {
    public GetMeetingReservationDetailRequest(Context context, GetMeetingReservationDetailCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/getMeetingReservationDetail");
        // Registering the response class lets the reply be parsed into
        // GetMeetingReservationDetailRestResponse. The other meeting requests here register none.
        setResponseClazz(GetMeetingReservationDetailRestResponse.class);
    }
}
