/*
 * Stores the chosen company as one Gson JSON string under a single preference key and rebuilds the
 * DTO from it on every read. The getters each call getCurrent again, so they always reflect the
 * latest setCurrent, and they null-check it to answer null when there is no company.
 */
package com.taltevo.android.vendor.modual.park.util;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;

/** The company the user chose for the current service (null: none), kept in the account's preferences. */
public class OrganizationHelper {
    /**
     * This is the one key shared by setCurrent and getCurrent; renaming it loses any company
     * already saved.
     */
    private static final String KEY_CURRENT_ORGANIZATION = "current_organization";

    public static void setCurrent(OrganizationDTO organization) {
        // With a null organization this saves null in place of JSON; otherwise the whole DTO is
        // serialized.
        LocalPreferences.saveString(TaltevoApp.getContext(), KEY_CURRENT_ORGANIZATION, organization == null ? null : GsonHelper.toJson(organization));
    }

    public static OrganizationDTO getCurrent() {
        return GsonHelper.fromJson(LocalPreferences.getString(TaltevoApp.getContext(), KEY_CURRENT_ORGANIZATION, null), OrganizationDTO.class);
    }

    /** The user's membership status there, an OrganizationMemberStatus code; null without a company. */
    public static Byte getMemberStatus() {
        OrganizationDTO current = getCurrent();
        return current == null ? null : current.getMemberStatus();
    }

    /** The user's contact name in that company. */
    public static String getContactName() {
        OrganizationDTO current = getCurrent();
        return current == null ? null : current.getContactName();
    }

    /**
     * This follows the same pattern as the other getters: one read and parse per call, and null
     * when no company is stored.
     */
    public static String getName() {
        OrganizationDTO current = getCurrent();
        return current == null ? null : current.getName();
    }
}
