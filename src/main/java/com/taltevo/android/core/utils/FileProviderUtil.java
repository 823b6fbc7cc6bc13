package com.taltevo.android.core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.taltevo.android.tools.StaticUtils;

import java.io.File;

/** content:// URIs for the app's files, to hand to other apps (e.g. the camera's EXTRA_OUTPUT). */
public class FileProviderUtil {

    public static Uri fromFile(Context context, String path) {
        return FileProvider.getUriForFile(context, StaticUtils.getPackageName() + ".fileprovider", new File(path));
    }
}
