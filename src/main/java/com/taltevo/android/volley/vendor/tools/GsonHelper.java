/*
 * Provides one shared Gson in which Timestamp and Date travel as epoch-millisecond numbers and
 * HTML escaping is off. toJson and both fromJson forms use that static instance. fromJson turns
 * any parse or mapping failure into null, so callers cannot tell bad JSON apart from a JSON null.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

public class GsonHelper {
    /**
     * Built once when the class loads and shared by all callers; Gson instances can be used from
     * several threads.
     */
    private static final Gson GSON = newGson();

    /** The platform sends dates as epoch milliseconds. */
    public static Gson newGson() {
        return new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(Timestamp.class, (JsonSerializer<Timestamp>) (src, t, c) -> new JsonPrimitive(src.getTime()))
                .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, t, c) -> new Timestamp(json.getAsLong()))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, t, c) -> new JsonPrimitive(src.getTime()))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, t, c) -> new Date(json.getAsLong()))
                .create();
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
