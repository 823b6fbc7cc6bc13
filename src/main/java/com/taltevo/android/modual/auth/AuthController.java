/*
 * Opens AuthActivity to add an address and passes the community type code on under
 * KEY_COMMUNITY_TYPE. The title is chosen from that code: the commercial code gets the company
 * title, and any other code, null included, gets the home title.
 */
package com.taltevo.android.modual.auth;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.rest.namespace.NamespaceCommunityType;

/** Starts the verification of a new address: a company for the commercial type, a home otherwise. */
public class AuthController {
    public static final String KEY_COMMUNITY_TYPE = "communityType";

    public static void auth(Activity activity, String communityTypeCode) {
        // Calling equals on the constant's code keeps a null communityTypeCode from throwing.
        boolean company = NamespaceCommunityType.COMMUNITY_COMMERCIAL.getCode().equals(communityTypeCode);
        activity.startActivity(new Intent(activity, AuthActivity.class)
                .putExtra(KEY_COMMUNITY_TYPE, communityTypeCode)
                .putExtra(BaseFragmentActivity.KEY_DISPLAY_NAME, company ? "加入公司" : "添加住址"));
    }
}
