/*
 * A request that sends a CancelLeaveCommand to the cancel-leave endpoint. No response class is
 * set, so only success or error matters.
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.CancelLeaveCommand;

public class CancelLeaveRequest extends RestRequestBase {
    public CancelLeaveRequest(Context context, CancelLeaveCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/cancelLeave");
    }
}
