/*
 * Sends a GetPunchDayStatusCommand to the punch day-status endpoint and parses the reply into
 * PunchGetPunchDayStatusRestResponse; the caller sets a callback and runs call().
 */
package com.taltevo.android.oa.punch.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetPunchDayStatusCommand;
import com.taltevo.rest.techpark.punch.PunchGetPunchDayStatusRestResponse;

public class GetPunchDayStatusRequest extends RestRequestBase {
    public GetPunchDayStatusRequest(Context context, GetPunchDayStatusCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/getPunchDayStatus");
        setResponseClazz(PunchGetPunchDayStatusRestResponse.class);
    }
}
