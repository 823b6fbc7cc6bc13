/*
 * Sends the code and sign-up data, then turns the logon answer into a stored session through
 * saveLogon. saveLogon is public and static and takes the context and account as arguments instead
 * of reading request state.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonCommandResponse;
import com.taltevo.rest.user.LogonRestResponse;
import com.taltevo.rest.user.VerifyAndLogonCommand;

/** Checks the SMS code, creates the account and logs on; the session is stored when the answer arrives. */
public class VerifyAndLogonRequest extends RestRequestBase {
    /**
     * Set by cache; it stays null if cache is not called before the answer arrives.
     */
    private String mPhone;

    public VerifyAndLogonRequest(Context context, VerifyAndLogonCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/verifyAndLogon");
        setResponseClazz(LogonRestResponse.class);
    }

    /** The phone becomes the stored account; the password digest is only ever sent, not kept. */
    public void cache(String phone, String passwordDigest) {
        mPhone = phone;
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        saveLogon(getContext(), ((LogonRestResponse) response).getResponse(), mPhone);
    }

    /** Puts the session online: uid, login token and account. */
    public static void saveLogon(Context context, LogonCommandResponse logon, String account) {
        // Nothing is written without a uid, so a partial answer never leaves a token stored with
        // no uid.
        if (logon == null || logon.getUid() == null) return;
        LocalPreferences.saveUid(context, logon.getUid());
        LocalPreferences.saveToken(context, logon.getLoginToken());
        LocalPreferences.saveAccount(context, account);
        // The same token goes to StaticUtils.setSessionId as well as to the preferences.
        StaticUtils.setSessionId(logon.getLoginToken());
    }
}
