/*
 * Stores each value in its own file, named by the key's hashCode, under an ACache folder in the
 * cache directory. put writes a string as UTF-8 bytes, and getAsObject reads a file back with Java
 * deserialization, turning any read failure into null.
 */
package com.taltevo.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

/** A small key-value file cache in the app's cache folder: texts, and objects stored serialized. */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // Keys with equal hash codes share one file, so the later put overwrites the earlier one;
        // "a" maps to the file "97".
        try (FileOutputStream out = new FileOutputStream(new File(mDir, String.valueOf(key.hashCode())))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // a cache: a failed write is a miss later
        }
    }

    /** The object stored under key, or null when there is none (or it is not an object). */
    public Object getAsObject(String key) {
        File file = new File(mDir, String.valueOf(key.hashCode()));
        // A missing file counts as a miss without opening a stream.
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
