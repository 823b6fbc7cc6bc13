/*
 * Whitespace counts as content, so " " is not a null string; callers trim first.
 */
package com.taltevo.android.utils;

public class Utils {

    public static boolean isNullString(String s) {
        return s == null || s.length() == 0;
    }
}
