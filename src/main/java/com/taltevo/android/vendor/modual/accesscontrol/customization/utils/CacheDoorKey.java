/*
 * Forwards both calls to CacheAccessControl, so both classes read and write the same door-key
 * preference entry. A save through either class is what a later load through the other returns.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.content.Context;

import com.taltevo.android.vendor.modual.accesscontrol.customization.model.UserKey;

/** The door keys of the nearby list: the same store as CacheAccessControl, so a shake sees them too. */
public class CacheDoorKey {

    public static UserKey loadCacheDoorkey(Context context) {
        return CacheAccessControl.loadCacheDoorkey(context);
    }

    public static void cacheDoorkey(Context context, UserKey key) {
        CacheAccessControl.cacheDoorkey(context, key);
    }
}
