/*
 * Posts a CheckMobilePrivilegeCommand to the check-privilege path; the reply is read into
 * CheckMobilePrivilegeRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.CheckMobilePrivilegeCommand;
import com.taltevo.rest.aclink.CheckMobilePrivilegeRestResponse;

public class CheckMobilePrivilegeRequest extends RestRequestBase {
    public CheckMobilePrivilegeRequest(Context context, CheckMobilePrivilegeCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/checkMobilePrivilege");
        setResponseClazz(CheckMobilePrivilegeRestResponse.class);
    }
}
