/*
 * Binds an AclinkUpgradeCommand to /evh/aclink/upgradeAuth and parses the reply as an
 * UpgrateAuthRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

public class AclinkUpgradeAuthRequest extends RestRequestBase {
    public AclinkUpgradeAuthRequest(Context context, AclinkUpgradeCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/upgradeAuth");
        setResponseClazz(UpgrateAuthRestResponse.class);
    }
}
