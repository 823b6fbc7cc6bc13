/*
 * Sends a punch-clock command to the techpark punch endpoint; the answer is parsed into a
 * PunchClockRestResponse that carries a PunchClockResponse.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.PunchClockCommand;

public class PunchClockRequest extends RestRequestBase {
    public PunchClockRequest(Context context, PunchClockCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/punchClock");
        setResponseClazz(PunchClockRestResponse.class);
    }
}
