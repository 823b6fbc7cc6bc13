/*
 * Holds only the leave kind that gets special handling, with code 4.
 */
package com.taltevo.rest.meeting;

/** Leave kinds the client treats apart: OTHER asks for a free-text reason. */
public enum MeetingLeaveType {
    OTHER((byte) 4);

    private final byte code;

    MeetingLeaveType(byte code) {
        this.code = code;
    }

    public byte getCode() { return code; }

    /**
     * Any code other than 4, including the codes of other leave reasons, returns null, so null
     * here means "not OTHER" as well as unknown.
     */
    public static MeetingLeaveType fromCode(Byte code) {
        if (code == null) return null;
        for (MeetingLeaveType t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
