/*
 * Request for the aclink listUserAuth endpoint, built from the context alone with no command
 * object; replies are parsed into ListUserAuthRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListUserAuthRestResponse;

public class ListUserAuthRequest extends RestRequestBase {
    public ListUserAuthRequest(Context context) {
        super(context);
        setApi("/evh/aclink/listUserAuth");
        setResponseClazz(ListUserAuthRestResponse.class);
    }
}
