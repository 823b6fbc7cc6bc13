package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {
    private static final Gson GSON = newGson();

    public static Gson newGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** null, not an exception, for bad JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
