/*
 * Checks a service's access needs before it opens. verify walks the accesses in order and stops at
 * the first unmet one: AUTH reads the login flag from LocalPreferences, and SERVICE goes through
 * isVerified. isVerified accepts either an active organization membership or an active cached
 * current address.
 */
package com.taltevo.android.access;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationMemberStatus;

/** The gate of services: true when the user meets every access asked for; otherwise says what is missing. */
public class AccessController {

    /**
     * Empty accesses return true. For (AUTH, SERVICE) with nobody signed in, only the login toast
     * shows and the address screen never opens, because the loop returns at the first failure.
     */
    public static boolean verify(Context context, Access... accesses) {
        for (Access access : accesses) {
            if (access == Access.AUTH && !LocalPreferences.isLoggedIn(context)) {
                ToastManager.show(context, "请先登录");
                return false;
            }
            if (access == Access.SERVICE && !isVerified(context)) {
                ToastManager.show(context, "请先认证您的地址或企业");
                // Besides the toast, a missing verification sends the user to the address screen
                // to verify.
                AddressOpenHelper.actionActivity(context);
                return false;
            }
        }
        return true;
    }

    private static boolean isVerified(Context context) {
        // The status is a boxed Byte and may be null, so the null check must come before it is
        // unboxed for the comparison.
        Byte orgStatus = OrganizationHelper.getMemberStatus();
        if (orgStatus != null && orgStatus == OrganizationMemberStatus.ACTIVE.getCode()) return true;
        // Falls back to the current address id's cached row; a null id or a missing row counts as
        // not verified.
        AddressModel address = AddressCache.getAddressById(context, AddressHelper.getAddressId());
        return address != null && address.getStatus() == GroupMemberStatus.ACTIVE.getCode();
    }
}
