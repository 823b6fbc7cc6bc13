/*
 * Wraps one private SharedPreferences file for small string settings, always opened through the
 * application context, so any Context works and no activity is held. Typed getters and savers sit
 * over the generic getString/saveString pair, and the shake config is stored as JSON and parsed
 * with GsonHelper on each read.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ShakeConfig;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** Device-wide settings that survive sign-out: session id, developer server base, JS cache version. */
public class SharedPreferenceManager {
    private static final String NAME = "shared_preferences";
    private static final String KEY_SESSION_ID = "key_session_id";
    private static final String KEY_JS_CACHE_VERSION = "key_js_cache_version";
    public static final String KEY_SHAKE_CONFIG = "key_shake_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once, so a read right after sees the new value,
        // while the disk write happens asynchronously.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSessionId(Context context) {
        // Null when no session id was ever saved.
        return prefs(context).getString(KEY_SESSION_ID, null);
    }

    public static void saveSessionId(Context context, String sessionId) {
        // Goes through saveString, so it is written with apply() like every other key here.
        saveString(context, KEY_SESSION_ID, sessionId);
    }

    public static void saveJsCacheVersion(Context context, String version) {
        saveString(context, KEY_JS_CACHE_VERSION, version);
    }

    /** The "shake to open" setting; null when never set. */
    public static ShakeConfig getShakeConfig(Context context) {
        // The key is public, so a JSON string saved through saveString under it is what this
        // parses; a fresh ShakeConfig is built on every call.
        return GsonHelper.fromJson(getString(context, KEY_SHAKE_CONFIG, null), ShakeConfig.class);
    }
}
