/*
 * A request that sends an EndMeetingReservationCommand to the end-meeting endpoint. No typed
 * response is registered, so callers act on completion only.
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.EndMeetingReservationCommand;

public class EndMeetingReservationRequest extends RestRequestBase {
    public EndMeetingReservationRequest(Context context, EndMeetingReservationCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/endMeetingReservation");
    }
}
