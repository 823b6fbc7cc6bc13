/*
 * A request that posts a CancelMeetingReservationCommand to the endpoint that cancels a
 * reservation. It sets no response class, so callers act on completion alone.
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.CancelMeetingReservationCommand;

public class CancelMeetingReservationRequest extends RestRequestBase {
    public CancelMeetingReservationRequest(Context context, CancelMeetingReservationCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/cancelMeetingReservation");
    }
}
