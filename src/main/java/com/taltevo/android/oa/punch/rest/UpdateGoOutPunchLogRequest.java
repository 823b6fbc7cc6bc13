/*
 * Sends an UpdateGoOutPunchLogCommand to update a field punch log. The reply is parsed with the
 * same response class that goOutPunchClock uses, so both return the punch in one shape.
 */
package com.taltevo.android.oa.punch.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.UpdateGoOutPunchLogCommand;
import com.taltevo.rest.techpark.punch.PunchGoOutPunchClockRestResponse;

public class UpdateGoOutPunchLogRequest extends RestRequestBase {
    public UpdateGoOutPunchLogRequest(Context context, UpdateGoOutPunchLogCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/updateGoOutPunchLog");
        setResponseClazz(PunchGoOutPunchClockRestResponse.class);
    }
}
