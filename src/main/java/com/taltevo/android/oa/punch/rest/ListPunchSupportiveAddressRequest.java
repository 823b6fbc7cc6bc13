/*
 * Sends a ListPunchSupportiveAddressCommand to the endpoint that lists a punch's allowed places
 * and parses the reply into PunchListPunchSupportiveAddressRestResponse; the caller sets a
 * callback and runs call().
 */
package com.taltevo.android.oa.punch.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommand;
import com.taltevo.rest.techpark.punch.PunchListPunchSupportiveAddressRestResponse;

public class ListPunchSupportiveAddressRequest extends RestRequestBase {
    public ListPunchSupportiveAddressRequest(Context context, ListPunchSupportiveAddressCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/listPunchSupportiveAddress");
        setResponseClazz(PunchListPunchSupportiveAddressRestResponse.class);
    }
}
