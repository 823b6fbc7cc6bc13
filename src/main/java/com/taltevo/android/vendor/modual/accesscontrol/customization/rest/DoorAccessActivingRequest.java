/*
 * Binds a DoorAccessActivingCommand to /evh/aclink/activing and parses the reply as an
 * ActivingRestResponse, the same reply type WifiMgmtRequest uses.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;

public class DoorAccessActivingRequest extends RestRequestBase {
    public DoorAccessActivingRequest(Context context, DoorAccessActivingCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/activing");
        setResponseClazz(ActivingRestResponse.class);
    }
}
