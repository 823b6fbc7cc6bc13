/*
 * Posts a BindPhoneCommand to the bind-phone API and expects a LogonRestResponse. Once that is
 * parsed, its payload and the command's phone go to VerifyAndLogonRequest.saveLogon.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.BindPhoneCommand;
import com.taltevo.rest.user.LogonRestResponse;

/** Binds the phone to the account; the answer is the session, stored so the user goes on logged on. */
public class BindPhoneRequest extends RestRequestBase {

    public BindPhoneRequest(Context context, BindPhoneCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/bindPhone");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        // Both casts rely on the constructor: the response class set there and the command passed
        // to super.
        VerifyAndLogonRequest.saveLogon(getContext(), ((LogonRestResponse) response).getResponse(),
                ((BindPhoneCommand) getCommand()).getPhone());
    }
}
