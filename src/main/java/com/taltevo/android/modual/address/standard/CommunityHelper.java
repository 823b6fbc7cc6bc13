/*
 * Keeps the current community as a JSON string under one preference key. setCurrent serializes it
 * with GsonHelper, and getCurrent parses it again on every call, so each read returns a new object
 * and changing that object does not change what is stored.
 */
package com.taltevo.android.modual.address.standard;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** The community the user is in now, kept in the account's preferences. */
public class CommunityHelper {
    private static final String KEY_CURRENT_COMMUNITY = "current_community";

    public static CommunityModel getCurrent() {
        return GsonHelper.fromJson(LocalPreferences.getString(TaltevoApp.getContext(), KEY_CURRENT_COMMUNITY, null), CommunityModel.class);
    }

    public static void setCurrent(CommunityModel community) {
        LocalPreferences.saveString(TaltevoApp.getContext(), KEY_CURRENT_COMMUNITY, GsonHelper.toJson(community));
    }

    /** The current community's id, 0 when none is chosen. */
    public static Long getCommunityId() {
        CommunityModel current = getCurrent();
        // A stored community with a null id counts as none, so callers get 0 rather than a null to
        // unbox.
        return current == null || current.getId() == null ? 0L : current.getId();
    }
}
