/*
 * Asks the server for the app agreement of the command's namespace and reads the answer as a
 * single string.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.GetAppAgreementCommand;

/** The user agreement's address for this namespace. */
public class AppAgreementsRequest extends RestRequestBase {

    public AppAgreementsRequest(Context context, GetAppAgreementCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/getAppAgreement");
        setResponseClazz(StringRestResponse.class);
    }

    public String getUrl() {
        // Null until a response has been parsed; after that it is the string payload, which may
        // itself be null.
        StringRestResponse response = (StringRestResponse) getRestResponse();
        return response == null ? null : response.getResponse();
    }
}
