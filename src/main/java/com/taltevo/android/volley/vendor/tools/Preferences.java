/*
 * Holds static settings for the REST layer, set once by initialize and read through getters, plus
 * typed get and save wrappers over one private SharedPreferences file. The getters return null
 * until initialize runs. The value helpers take their own context and do not depend on initialize.
 */
package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The REST layer's settings: the server every request goes to, the preference prefix and the cache folder. */
public class Preferences {
    private static Context sContext;
    private static String sServerBase;
    private static String sPrefix;
    private static String sCacheDir;

    public static void initialize(Context context, String serverBase, String prefix, String cacheDir) {
        // Only the application context is kept, so the static field never pins an Activity;
        // context must not be null.
        sContext = context.getApplicationContext();
        sServerBase = serverBase;
        sPrefix = prefix;
        sCacheDir = cacheDir;
    }

    public static Context getContext() { return sContext; }
    public static String getServerBase() { return sServerBase; }
    public static String getPrefix() { return sPrefix; }
    public static String getCacheDir() { return sCacheDir; }

    /** Small values screens keep; the same store as LocalPreferences, so either class reads what the other saved. */
    private static SharedPreferences prefs(Context context) {
        // The file name is fixed, so any class that opens "local_preferences" in private mode
        // shares these values.
        return context.getApplicationContext().getSharedPreferences("local_preferences", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) { return prefs(context).getLong(key, def); }
    /**
     * apply writes to disk in the background, but reads in this process see the new value at once.
     */
    public static void saveLong(Context context, String key, long value) { prefs(context).edit().putLong(key, value).apply(); }
    /**
     * A key stored with saveLong must be read with getLong; reading it with getInt throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int def) { return prefs(context).getInt(key, def); }
    public static String getString(Context context, String key, String def) { return prefs(context).getString(key, def); }
    public static void saveString(Context context, String key, String value) { prefs(context).edit().putString(key, value).apply(); }
}
