package com.taltevo.android.volley.vendor.tools;

import android.content.Context;

/** The REST layer's settings: the server every request goes to, the preference prefix and the cache folder. */
public class Preferences {
    private static Context sContext;
    private static String sServerBase;
    private static String sPrefix;
    private static String sCacheDir;

    public static void initialize(Context context, String serverBase, String prefix, String cacheDir) {
        sContext = context.getApplicationContext();
        sServerBase = serverBase;
        sPrefix = prefix;
        sCacheDir = cacheDir;
    }

    public static Context getContext() { return sContext; }
    public static String getServerBase() { return sServerBase; }
    public static String getPrefix() { return sPrefix; }
    public static String getCacheDir() { return sCacheDir; }
}
