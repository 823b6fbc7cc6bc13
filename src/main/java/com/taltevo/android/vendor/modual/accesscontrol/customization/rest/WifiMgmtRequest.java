/*
 * Binds an AclinkMgmtCommand to /evh/aclink/wifiMgmt and parses the reply as an
 * ActivingRestResponse, the same type the activing request returns.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkMgmtCommand;
import com.taltevo.rest.aclink.ActivingRestResponse;

public class WifiMgmtRequest extends RestRequestBase {
    public WifiMgmtRequest(Context context, AclinkMgmtCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/wifiMgmt");
        setResponseClazz(ActivingRestResponse.class);
    }
}
