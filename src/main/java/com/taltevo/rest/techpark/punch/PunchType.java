/*
 * Byte codes 0 to 7 for today's punch type, in the order the existing comment relies on, plus a
 * lookup from a boxed code.
 */
package com.taltevo.rest.techpark.punch;

/**
 * Today's punch type. The screen compares codes by order: normal punches, then the day states,
 * then the overtime punches.
 */
public enum PunchType {
    ON_DUTY((byte) 0), OFF_DUTY((byte) 1), FINISH((byte) 2), NOT_WORKDAY((byte) 3), NOT_WORKTIME((byte) 4),
    MEIPAIBAN((byte) 5), OVERTIME_ON_DUTY((byte) 6), OVERTIME_OFF_DUTY((byte) 7);

    private final byte code;

    /**
     * The codes must stay ascending in declaration order, because the screen compares codes by
     * order.
     */
    PunchType(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * If code is null, this returns null without looping. Otherwise t.code == code unboxes the
     * Byte and compares values, so an unlisted code such as 8 also ends in null.
     */
    public static PunchType fromCode(Byte code) {
        if (code != null) {
            for (PunchType t : values()) {
                if (t.code == code) return t;
            }
        }
        return null;
    }
}
