/*
 * Request bound to the getDoorAccessAdminInfo API path.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.temp.GetDoorAccessAdminInfoCommand;
import com.taltevo.rest.aclink.GetDoorAccessAdminInfoRestResponse;

public class GetDoorAccessAdminInfoRequest extends RestRequestBase {
    public GetDoorAccessAdminInfoRequest(Context context, GetDoorAccessAdminInfoCommand cmd) {
        super(context, cmd);
        // The command goes to the base class; the path and the response class set here decide
        // where the request is sent and how the reply is parsed into
        // GetDoorAccessAdminInfoRestResponse.
        setApi("/evh/aclink/getDoorAccessAdminInfo");
        setResponseClazz(GetDoorAccessAdminInfoRestResponse.class);
    }
}
