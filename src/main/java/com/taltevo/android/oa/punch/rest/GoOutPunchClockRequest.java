/*
 * Sends a GoOutPunchClockCommand to the field punch endpoint and parses the reply into
 * PunchGoOutPunchClockRestResponse; the caller sets a callback and runs call().
 */
package com.taltevo.android.oa.punch.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GoOutPunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchGoOutPunchClockRestResponse;

public class GoOutPunchClockRequest extends RestRequestBase {
    public GoOutPunchClockRequest(Context context, GoOutPunchClockCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/goOutPunchClock");
        setResponseClazz(PunchGoOutPunchClockRestResponse.class);
    }
}
