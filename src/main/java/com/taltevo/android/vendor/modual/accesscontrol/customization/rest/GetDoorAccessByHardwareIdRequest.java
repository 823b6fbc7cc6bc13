/*
 * Binds a GetDoorAccessByHardwareIdCommand to /evh/aclink/getDoorAccessByHardwareId and parses the
 * reply into GetDoorAccessByHardwareIdRestResponse, a reply type used by no other request here.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;

public class GetDoorAccessByHardwareIdRequest extends RestRequestBase {
    public GetDoorAccessByHardwareIdRequest(Context context, GetDoorAccessByHardwareIdCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/getDoorAccessByHardwareId");
        setResponseClazz(GetDoorAccessByHardwareIdRestResponse.class);
    }
}
