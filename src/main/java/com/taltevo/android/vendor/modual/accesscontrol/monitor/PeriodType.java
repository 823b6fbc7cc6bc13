/*
 * Maps each period choice for the alerts filter to the byte code sent to the server and to its
 * display label.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

/** Periods the alerts list filters by. */
public enum PeriodType {
    LAST_SEVEN_DAYS((byte) 0, "近7天"), LAST_THIRTY_DAYS((byte) 1, "近30天"), THIRTY_DAYS_AGO((byte) 2, "30天前");

    /**
     * Boxed, so a null from fromDescription and a real code share one type.
     */
    private final Byte code;
    private final String description;

    PeriodType(byte code, String description) {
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
        for (PeriodType t : values()) {
            // The label must match exactly, including case; a null label matches nothing, so the
            // method returns null.
            if (t.description.equals(description)) return t.code;
        }
        return null;
    }
}
