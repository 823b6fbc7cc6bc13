/*
 * Builds a Uri for one of the app's files that can be handed to other apps. From API 24 it asks
 * the FileProvider whose authority is the package name plus ".fileprovider"; the file must lie in
 * that provider's configured paths, or getUriForFile throws.
 */
package com.taltevo.android.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.taltevo.android.tools.StaticUtils;

import java.io.File;

/** A Uri other apps may open for one of our files: the app's FileProvider from API 24, a file Uri before. */
public class FileProviderUtil {

    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, StaticUtils.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri fromFile(Context context, String path) {
        return fromFile(context, new File(path));
    }
}
