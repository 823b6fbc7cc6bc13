/*
 * Maps each controller kind to its byte code: 0 with Wi-Fi, 1 without.
 */
package com.taltevo.rest.aclink;

/** The kind of door controller; the first two are the V1.0 controllers. */
public enum DoorAccessType {
    ZLACLINK_WIFI((byte) 0), ZLACLINK_NOWIFI((byte) 1);

    private final byte code;

    DoorAccessType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
