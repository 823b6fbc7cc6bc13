/*
 * Converts objects to and from JSON through GsonHelper. Also flattens a bean, by reflection, into
 * a flat map from dotted field names to text.
 */
package com.taltevo.util;

import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class StringHelper {

    public static String toJsonString(Object o) {
        return GsonHelper.toJson(o);
    }

    /** The object of the class, or null for bad JSON. */
    public static Object fromJsonString(String json, Class<?> clazz) {
        return GsonHelper.fromJson(json, clazz);
    }

    /**
     * Flattens the bean's non-null fields into name -> text pairs ("prefix.name" when a prefix is
     * given); fields holding other beans are flattened under their own name.
     */
    public static void toStringMap(String prefix, Object bean, Map<String, String> out) {
        // Walks from the bean's own class up through its superclasses and stops before Object, so
        // inherited fields are included and Object's are not.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and synthetic fields are skipped because they hold no per-bean state.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object value;
                try {
                    value = f.get(bean);
                } catch (IllegalAccessException e) {
                    // An access failure is rethrown unchecked, so callers need no throws clause.
                    throw new IllegalStateException(e);
                }
                // A null field leaves no entry, so a missing key means null, not an empty string.
                if (value == null) continue;
                String name = prefix == null ? f.getName() : prefix + "." + f.getName();
                // Leaf values go through String.valueOf. For example, field ownerId holding 7
                // under prefix cmd becomes cmd.ownerId=7, and an enum becomes its toString().
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                        || value instanceof Character || value instanceof Enum) {
                    out.put(name, String.valueOf(value));
                } else {
                    // Any other value is flattened recursively, with its dotted name as the new
                    // prefix.
                    toStringMap(name, value, out);
                }
            }
        }
    }
}
