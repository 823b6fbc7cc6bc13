/*
 * Creates the "volley" folder in the app's cache dir when needed and returns its path whether or
 * not mkdirs made it.
 */
package com.taltevo.android.cache;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    /** The folder the REST layer keeps its response cache in. */
    public static String generateCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "volley");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
