/*
 * Resolves app folders under one root that is chosen on every call: external storage when it is
 * mounted, else the app's private files dir. The same relative path can therefore land in
 * different places if the storage state changes between calls. getDir and clearChildFile both go
 * through root. delFiles walks the tree depth first, so each folder is empty before it is deleted.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.taltevo.android.app.TaltevoApp;

import java.io.File;
import java.util.Locale;

/** The app's folders (relative paths such as FileManager's PATH_*) and file helpers. */
public class FileUtils {

    /** Creates root/relPath with its parents. */
    public static void mkdirs(File root, String relPath) {
        new File(root, relPath).mkdirs();
    }

    /** The app folder relPath, created if missing: on external storage when it is mounted, else in the app's files dir. */
    public static File getDir(Context context, String relPath) {
        File dir = new File(root(context), relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes everything inside the app folder relPath; the folder itself stays. */
    public static void clearChildFile(String relPath) {
        delFiles(new File(root(TaltevoApp.getContext()), relPath));
    }

    /** Deletes the contents of dir, folders included; dir itself stays. A null or missing dir is left alone. */
    public static void delFiles(File dir) {
        // listFiles returns null for a missing path or a plain file, and this guard turns that
        // into a no-op.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recursing first empties the subfolder, because File.delete removes a directory
                // only when it is empty.
                delFiles(child);
            }
            child.delete();
        }
    }

    /** The MIME type of the name's extension, e.g. "a.pdf" -> "application/pdf"; any type (star/star) when unknown. */
    public static String getMimeType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /** The last part of a path, e.g. "/sdcard/DCIM/a.jpg" -> "a.jpg". */
    public static String getFileName(String path) {
        // With no separator, lastIndexOf gives -1 and the whole path comes back, e.g. "a.jpg" ->
        // "a.jpg".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    private static File root(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
    }
}
