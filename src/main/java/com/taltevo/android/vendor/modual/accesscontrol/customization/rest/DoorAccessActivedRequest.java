/*
 * Binds a DoorAccessActivedCommand to the /evh/aclink/actived endpoint and parses the reply as a
 * StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;

public class DoorAccessActivedRequest extends RestRequestBase {
    public DoorAccessActivedRequest(Context context, DoorAccessActivedCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/actived");
        setResponseClazz(StringRestResponse.class);
    }
}
