/*
 * Keeps the signed-in session and small screen values in one private SharedPreferences file. Each
 * static helper opens that file again from the application context. Login writes uid, token and
 * account, isLoggedIn reads the first two, and offLine removes all three, so those three keys
 * change together. The system info is stored as a JSON string under its own key and rebuilt with
 * GsonHelper when it is read.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.SystemInfoResponse;

/** The signed-in account's preferences: uid, token, account, and small values screens keep. */
public class LocalPreferences {
    private static final String NAME = "local_preferences";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_USER_SYSTEM_INFO = "user_system_info";

    /**
     * Using the application context means every caller, whether an Activity or a Service, reads
     * and writes the same file, and no Activity is held by it.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after any save already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getUid(Context context) {
        // A uid of 0 means no account, and isLoggedIn relies on that.
        return prefs(context).getLong(KEY_UID, 0L);
    }

    public static void saveUid(Context context, long uid) {
        prefs(context).edit().putLong(KEY_UID, uid).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getAccount(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, "");
    }

    public static void saveAccount(Context context, String account) {
        prefs(context).edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static String getDeviceID(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static boolean isLoggedIn(Context context) {
        // Both parts are needed: a token stored while uid is still 0 does not count as logged in.
        return getUid(context) != 0 && !getToken(context).isEmpty();
    }

    /** Signs the account out: uid, token and account are forgotten. */
    public static void offLine(Context context) {
        // Device id and system info are kept across sign-out.
        prefs(context).edit().remove(KEY_UID).remove(KEY_TOKEN).remove(KEY_ACCOUNT).apply();
    }

    public static SystemInfoResponse getUserSystemInfo(Context context) {
        // Reads the string written by saveUserSystemInfo; when there is no entry,
        // GsonHelper.fromJson receives null.
        return GsonHelper.fromJson(getString(context, KEY_USER_SYSTEM_INFO, null), SystemInfoResponse.class);
    }

    public static void saveUserSystemInfo(Context context, SystemInfoResponse info) {
        saveString(context, KEY_USER_SYSTEM_INFO, GsonHelper.toJson(info));
    }
}
