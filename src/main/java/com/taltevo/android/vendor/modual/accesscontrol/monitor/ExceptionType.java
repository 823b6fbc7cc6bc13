/*
 * Maps each alert kind to the byte code exchanged with the server and to its display label; ALL
 * has code 0.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

/** Exception kinds the alerts list filters by. */
public enum ExceptionType {
    ALL((byte) 0, "全部"), STRANGER((byte) 1, "陌生人"), CROWD((byte) 2, "人群聚集");

    /**
     * Boxed, so callers compare it with equals against a DTO's Byte type.
     */
    private final Byte code;
    private final String description;

    ExceptionType(byte code, String description) {
        this.code = code;
        this.description = description;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The code of the constant with this label; null when none has it. */
    public static Byte fromDescription(String description) {
        for (ExceptionType t : values()) {
            // The label must match exactly, including case; a null label matches nothing, so the
            // method returns null.
            if (t.description.equals(description)) return t.code;
        }
        return null;
    }
}
