/*
 * Sends an UpdateDoorAccessNameCommand to the door-rename path. The reply is typed
 * ActivingRestResponse, the same reply type the door-update request declares.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.UpdateDoorAccessNameCommand;
import com.taltevo.rest.aclink.ActivingRestResponse;

public class UpdateDoorAccessNameRequest extends RestRequestBase {
    public UpdateDoorAccessNameRequest(Context context, UpdateDoorAccessNameCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/updateDoorAccessName");
        setResponseClazz(ActivingRestResponse.class);
    }
}
