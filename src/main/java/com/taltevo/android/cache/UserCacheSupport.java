/*
 * Keeps the signed-in user as JSON in LocalPreferences under one key and, when the user has an id,
 * saves that id as the uid too.
 */
package com.taltevo.android.cache;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

/** The signed-in user, kept as JSON beside the account's preferences; null when nobody is signed in. */
public class UserCacheSupport {
    private static final String KEY_USER_INFO = "user_info";

    public static UserInfo get(Context context) {
        return GsonHelper.fromJson(LocalPreferences.getString(context, KEY_USER_INFO, null), UserInfo.class);
    }

    public static void update(Context context, UserInfo userInfo) {
        // null stores null, clearing the saved user.
        LocalPreferences.saveString(context, KEY_USER_INFO, userInfo == null ? null : GsonHelper.toJson(userInfo));
        // The uid is saved only when the user has an id; a null user leaves the saved uid as it
        // was.
        if (userInfo != null && userInfo.getId() != null) LocalPreferences.saveUid(context, userInfo.getId());
    }
}
