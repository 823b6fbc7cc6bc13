/*
 * Binds a GetShortMessageCommand to /evh/aclink/getShortMessages and parses the reply as a
 * StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.GetShortMessageCommand;

public class GetShortMessagesRequest extends RestRequestBase {
    public GetShortMessagesRequest(Context context, GetShortMessageCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/getShortMessages");
        setResponseClazz(StringRestResponse.class);
    }
}
