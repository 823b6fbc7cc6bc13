/*
 * Requests the family button status by sending the caller's command to the getFamilyButtonStatus
 * endpoint, and the base request parses the reply into UserGetFamilyButtonStatusRestResponse.
 */
package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserGetFamilyButtonStatusRestResponse;

public class GetFamilyButtonStatusRequest extends RestRequestBase {
    public GetFamilyButtonStatusRequest(Context context, Object cmd) {
        super(context, cmd);
        setApi("/evh/ui/user/getFamilyButtonStatus");
        setResponseClazz(UserGetFamilyButtonStatusRestResponse.class);
    }
}
