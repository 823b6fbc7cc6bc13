/*
 * Request for the aclink getUserKeyInfo endpoint; the GetUserKeyInfoCommand given to the
 * constructor goes to the base class with the context, and replies are parsed into
 * GetUserKeyInfoRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.rest.aclink.GetUserKeyInfoRestResponse;

public class GetUserKeyInfoRequest extends RestRequestBase {
    public GetUserKeyInfoRequest(Context context, GetUserKeyInfoCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/getUserKeyInfo");
        setResponseClazz(GetUserKeyInfoRestResponse.class);
    }
}
