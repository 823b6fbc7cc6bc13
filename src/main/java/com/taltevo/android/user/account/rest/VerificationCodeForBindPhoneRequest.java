/*
 * Sends a VerificationCodeForBindPhoneCommand to the verification-code-for-bind-phone API path; it
 * sets no response class and handles no response itself.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.VerificationCodeForBindPhoneCommand;

public class VerificationCodeForBindPhoneRequest extends RestRequestBase {

    public VerificationCodeForBindPhoneRequest(Context context, VerificationCodeForBindPhoneCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/verificationCodeForBindPhone");
    }
}
