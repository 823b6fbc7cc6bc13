package com.taltevo.util;

import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class StringHelper {

    public static String toJsonString(Object o) {
        return GsonHelper.toJson(o);
    }

    /** The object of the class, or null for bad JSON. */
    public static Object fromJsonString(String json, Class<?> clazz) {
        return GsonHelper.fromJson(json, clazz);
    }
}
