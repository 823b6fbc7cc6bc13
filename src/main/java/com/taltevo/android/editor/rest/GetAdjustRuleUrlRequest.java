/*
 * REST request to /evh/techpark/punch/getAdjustRuleUrl, sent without a command object;
 * RestRequestBase parses the reply as PunchGetAdjustRuleUrlRestResponse.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.PunchGetAdjustRuleUrlRestResponse;

public class GetAdjustRuleUrlRequest extends RestRequestBase {
    public GetAdjustRuleUrlRequest(Context context) {
        super(context);
        setApi("/evh/techpark/punch/getAdjustRuleUrl");
        setResponseClazz(PunchGetAdjustRuleUrlRestResponse.class);
    }
}
