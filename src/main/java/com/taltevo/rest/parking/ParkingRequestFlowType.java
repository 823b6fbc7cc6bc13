/*
 * Maps a lot's integer flow code, 0 to 3, to one of four application modes.
 */
package com.taltevo.rest.parking;

/** How a lot handles monthly-card applications: none, a queue, or reviewed with uploads. */
public enum ParkingRequestFlowType {
    FORBIDDEN(0), QUEQUE(1), SEMI_AUTOMATIC(2), INTELLIGENT(3);

    private final Integer code;

    ParkingRequestFlowType(Integer code) { this.code = code; }

    public Integer getCode() { return code; }

    /**
     * Linear scan with Integer.equals. A null code returns null before the loop, and any code
     * outside 0 to 3 also returns null. For example, fromCode(4) is null, so callers must handle
     * null.
     */
    public static ParkingRequestFlowType fromCode(Integer code) {
        if (code == null) return null;
        for (ParkingRequestFlowType t : values()) {
            if (t.code.equals(code)) return t;
        }
        return null;
    }
}
