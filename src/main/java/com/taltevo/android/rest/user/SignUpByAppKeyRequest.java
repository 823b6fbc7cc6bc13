/*
 * Sends the app-key sign-up command and, once the answer parses, stores the returned string in the
 * token slot of LocalPreferences.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SignupCommandByAppKey;

/** Starts a sign-up: the server sends an SMS code and answers the sign-up token, which is stored here. */
public class SignUpByAppKeyRequest extends RestRequestBase {

    public SignUpByAppKeyRequest(Context context, SignupCommandByAppKey cmd) {
        super(context, cmd);
        setApi("/evh/user/signupByAppKey");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        String token = ((StringRestResponse) response).getResponse();
        // A null token is stored as empty text, which is the same value getToken returns when
        // nothing is stored and which isLoggedIn treats as no token.
        LocalPreferences.saveToken(getContext(), token == null ? "" : token);
    }
}
