/*
 * Pairs a failed BLE operation's numeric code with its message, and toString prints both.
 */
package com.taltevo.ble.exception;

/** A failed BLE operation: a code and what went wrong. */
public class BleException extends Exception {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    @Override
    public String toString() {
        // For example, code 100 with the message scan prints as BleException{code=100,
        // description=scan}.
        return "BleException{code=" + code + ", description=" + getMessage() + "}";
    }
}
