/*
 * Sends an UpdateDoorAccessCommand to the door-update path. The reply is typed
 * ActivingRestResponse, like the rename request.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.rest.aclink.ActivingRestResponse;

public class UpdateDoorAccessRequest extends RestRequestBase {
    public UpdateDoorAccessRequest(Context context, UpdateDoorAccessCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/updateDoorAccess");
        setResponseClazz(ActivingRestResponse.class);
    }
}
