/*
 * Maps a lot's status-line choice to codes 0, 1 and 2.
 */
package com.taltevo.rest.parking;

/** What a lot's status line shows. */
public enum ParkingCurrentInfoType {
    NONE((byte) 0), CAR_NUM((byte) 1), FREE_PLACE((byte) 2);

    private final byte code;

    ParkingCurrentInfoType(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * The null check keeps the unboxing in t.code == code from throwing. A null code, or any other
     * code such as 3, returns null.
     */
    public static ParkingCurrentInfoType fromCode(Byte code) {
        if (code == null) return null;
        for (ParkingCurrentInfoType t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
