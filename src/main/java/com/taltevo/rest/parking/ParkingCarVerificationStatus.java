/*
 * Maps a plate's verification state to byte codes 0, 1 and 2.
 */
package com.taltevo.rest.parking;

/** Where a plate's owner verification stands. */
public enum ParkingCarVerificationStatus {
    UN_AUTHORIZED((byte) 0), AUDITING((byte) 1), AUTHORIZED((byte) 2);

    private final byte code;

    ParkingCarVerificationStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * Null returns null before the unboxing comparison, and any other code, such as 3, also
     * returns null.
     */
    public static ParkingCarVerificationStatus fromCode(Byte code) {
        if (code == null) return null;
        for (ParkingCarVerificationStatus t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
