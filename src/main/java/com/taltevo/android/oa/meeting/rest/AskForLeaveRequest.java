/*
 * A request that posts an AskForLeaveCommand to the ask-for-leave endpoint. Callers attach a
 * RestCallback and execute request.call().
 */
package com.taltevo.android.oa.meeting.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.meeting.AskForLeaveCommand;

public class AskForLeaveRequest extends RestRequestBase {
    public AskForLeaveRequest(Context context, AskForLeaveCommand cmd) {
        super(context, cmd);
        setApi("/evh/meetingReservation/askForLeave");
    }
}
