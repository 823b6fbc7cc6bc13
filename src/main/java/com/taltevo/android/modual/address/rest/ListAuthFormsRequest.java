/*
 * Requests the authentication forms by sending the caller's command to the listAuthForms endpoint,
 * and the reply is parsed into UserListAuthFormsRestResponse.
 */
package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserListAuthFormsRestResponse;

public class ListAuthFormsRequest extends RestRequestBase {
    public ListAuthFormsRequest(Context context, Object cmd) {
        super(context, cmd);
        setApi("/evh/ui/user/listAuthForms");
        setResponseClazz(UserListAuthFormsRestResponse.class);
    }
}
