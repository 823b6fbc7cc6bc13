package com.taltevo.android.vendor.modual.park.util;

import com.taltevo.rest.organization.OrganizationDTO;

/** The company the user chose to act for (null: none). */
public class OrganizationHelper {
    private static OrganizationDTO sCurrent;

    public static void setCurrent(OrganizationDTO organization) {
        sCurrent = organization;
    }

    public static OrganizationDTO getCurrent() {
        return sCurrent;
    }
}
