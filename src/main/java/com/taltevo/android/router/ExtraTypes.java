/*
 * Declares, per route, which query parameter names hold int, long, boolean or byte values and how
 * names are renamed. Router asks getType and transfer about each parameter.
 */
package com.taltevo.android.router;

import java.util.Map;

/** The types of a route's query parameters; names not declared are strings. */
public class ExtraTypes {
    public static final int STRING = 0;
    public static final int INT = 1;
    public static final int LONG = 2;
    public static final int BOOLEAN = 3;
    public static final int BYTE = 4;

    /**
     * These are empty by default, and the setters may make them null, which contains treats the
     * same as empty.
     */
    private String[] intExtra = new String[0];
    private String[] longExtra = new String[0];
    private String[] booleanExtra = new String[0];
    private String[] byteExtra = new String[0];
    private Map<String, String> transfer;

    /**
     * A null map, the default, renames nothing.
     */
    public void setTransfer(Map<String, String> transfer) { this.transfer = transfer; }
    public void setIntExtra(String[] names) { intExtra = names; }
    public void setLongExtra(String[] names) { longExtra = names; }
    public void setBooleanExtra(String[] names) { booleanExtra = names; }
    public void setByteExtra(String[] names) { byteExtra = names; }

    /** The extra's name in the Bundle: a transfer rename, or the name itself. */
    public String transfer(String name) {
        String to = transfer == null ? null : transfer.get(name);
        return to == null ? name : to;
    }

    /**
     * The lists are checked in a fixed order, so a name listed as both int and long is INT, and a
     * name such as "id" that is in no list is STRING.
     */
    public int getType(String name) {
        if (contains(intExtra, name)) return INT;
        if (contains(longExtra, name)) return LONG;
        if (contains(booleanExtra, name)) return BOOLEAN;
        if (contains(byteExtra, name)) return BYTE;
        return STRING;
    }

    private static boolean contains(String[] names, String name) {
        if (names == null) return false;
        for (String n : names) {
            if (n.equals(name)) return true;
        }
        return false;
    }
}
