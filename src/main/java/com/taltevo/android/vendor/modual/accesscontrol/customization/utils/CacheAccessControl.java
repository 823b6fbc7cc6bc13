/*
 * Saves and restores three values under separate preference keys. The UserKey and the UserNewKey
 * are each stored as a JSON string through GsonHelper. The third value is a flag for whether the
 * temporary-authorization tip has been shown. Each save overwrites its entry whole.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.UserKey;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.UserNewKey;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** The door keys and auths kept across runs (JSON in the app's preferences). */
public class CacheAccessControl {

    private static final String KEY_DOOR_KEY = "aclink_door_key";
    private static final String KEY_NEW_DOOR_KEY = "aclink_new_door_key";
    /**
     * The flag defaults to false, so it reads as not shown until cacheTempAuthTipHaveShow(true)
     * runs.
     */
    private static final String KEY_TEMP_AUTH_TIP = "aclink_temp_auth_tip";

    public static UserKey loadCacheDoorkey(Context context) {
        // A missing entry passes null JSON to GsonHelper.fromJson, and its result for that case is
        // what callers receive.
        return GsonHelper.fromJson(LocalPreferences.getString(context, KEY_DOOR_KEY, null), UserKey.class);
    }

    public static void cacheDoorkey(Context context, UserKey key) {
        // This entry is separate from the new-key entry, so saving one leaves the other untouched.
        LocalPreferences.saveString(context, KEY_DOOR_KEY, GsonHelper.toJson(key));
    }

    public static UserNewKey loadUserNewKey(Context context) {
        return GsonHelper.fromJson(LocalPreferences.getString(context, KEY_NEW_DOOR_KEY, null), UserNewKey.class);
    }

    public static void cacheNewDoorkey(Context context, UserNewKey key) {
        LocalPreferences.saveString(context, KEY_NEW_DOOR_KEY, GsonHelper.toJson(key));
    }

    public static boolean loadTempAuthTipHaveShow(Context context) {
        return LocalPreferences.getBoolean(context, KEY_TEMP_AUTH_TIP, false);
    }

    public static void cacheTempAuthTipHaveShow(Context context, boolean shown) {
        LocalPreferences.saveBoolean(context, KEY_TEMP_AUTH_TIP, shown);
    }
}
