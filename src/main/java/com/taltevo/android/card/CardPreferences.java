/*
 * Keeps one JSON string in LocalPreferences: saveUserConfig writes it and getUserConfig parses it
 * back. The support checks parse it again on every call and scan the main card's handlers for a
 * module id from SmartCardModuleController. Nothing is cached in memory, so the next check after a
 * save sees the new config.
 */
package com.taltevo.android.card;

import android.content.Context;

import com.taltevo.android.card.module.SmartCardModuleController;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardInfo;

/** The stored user config (JSON in the account's preferences) and what the main card supports. */
public class CardPreferences {
    /**
     * This is the single key for the config, so each save overwrites the previous one.
     */
    private static final String KEY_USER_CONFIG = "smart_card_user_config";

    public static GetUserConfigAfterStartupResponse getUserConfig(Context context) {
        return GsonHelper.fromJson(LocalPreferences.getString(context, KEY_USER_CONFIG, null), GetUserConfigAfterStartupResponse.class);
    }

    public static void saveUserConfig(Context context, GetUserConfigAfterStartupResponse config) {
        LocalPreferences.saveString(context, KEY_USER_CONFIG, GsonHelper.toJson(config));
    }

    /** The main card opens doors: it has the door access handler. */
    public static boolean isSupportAccess(Context context) {
        return hasModule(context, SmartCardModuleController.MODULE_ACCESS);
    }

    /** The main card pays: it has the pay handler. */
    public static boolean isSupportPay(Context context) {
        return hasModule(context, SmartCardModuleController.MODULE_PAY);
    }

    /**
     * Any missing link (no stored config, no card info or no handler list) gives false. The first
     * handler whose module id equals moduleId gives true, so duplicate handlers make no
     * difference.
     */
    private static boolean hasModule(Context context, long moduleId) {
        GetUserConfigAfterStartupResponse config = getUserConfig(context);
        SmartCardInfo info = config == null ? null : config.getSmartCardInfo();
        if (info == null || info.getSmartCardHandlers() == null) return false;
        for (SmartCardHandler handler : info.getSmartCardHandlers()) {
            // The null check comes first because comparing the Long with a long unboxes it, which
            // would throw on null.
            if (handler != null && handler.getModuleId() != null && handler.getModuleId() == moduleId) return true;
        }
        return false;
    }
}
