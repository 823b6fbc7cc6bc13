/*
 * A request that posts an UpdateMeetingAttendStatusCommand to the attend-status endpoint. It sets
 * no response class, so callers act on completion only.
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.UpdateMeetingAttendStatusCommand;

public class UpdateMeetingAttendStatusRequest extends RestRequestBase {
    public UpdateMeetingAttendStatusRequest(Context context, UpdateMeetingAttendStatusCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/updateAttendStatus");
    }
}
