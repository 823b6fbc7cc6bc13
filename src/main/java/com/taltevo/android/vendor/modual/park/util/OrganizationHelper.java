package com.taltevo.android.vendor.modual.park.util;

import com.taltevo.rest.organization.OrganizationDTO;

/** The company the user chose for the current service (null: none). */
public class OrganizationHelper {
    private static OrganizationDTO sCurrent;

    public static void setCurrent(OrganizationDTO organization) {
        sCurrent = organization;
    }

    public static OrganizationDTO getCurrent() {
        return sCurrent;
    }

    /** The user's membership status there, an OrganizationMemberStatus code; null without a company. */
    public static Byte getMemberStatus() {
        return sCurrent == null ? null : sCurrent.getMemberStatus();
    }

    /** The user's contact name in that company. */
    public static String getContactName() {
        return sCurrent == null ? null : sCurrent.getContactName();
    }

    public static String getName() {
        return sCurrent == null ? null : sCurrent.getName();
    }
}
