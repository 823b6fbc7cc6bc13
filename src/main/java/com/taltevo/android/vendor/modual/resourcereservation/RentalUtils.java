/*
 * Gates rental features on two stored facts: the login state and the current company's member
 * status matching ACTIVE's code.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.rest.organization.OrganizationMemberStatus;

public class RentalUtils {

    /** Signed in and an active member of the chosen company. */
    public static boolean isAuth(Context context) {
        Byte status = OrganizationHelper.getMemberStatus();
        // status is checked for null before the comparison, since getMemberStatus answers null
        // when no company is chosen.
        return LocalPreferences.isLoggedIn(context) && status != null && status == OrganizationMemberStatus.ACTIVE.getCode();
    }
}
