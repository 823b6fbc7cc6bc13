/*
 * Sends the same AclinkUpgradeCommand type as the upgradeAuth request, but to
 * /evh/aclink/upgradeVerify, and parses the reply as a plain StringRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;

public class AclinkUpgradeVerifyRequest extends RestRequestBase {
    public AclinkUpgradeVerifyRequest(Context context, AclinkUpgradeCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/upgradeVerify");
        setResponseClazz(StringRestResponse.class);
    }
}
