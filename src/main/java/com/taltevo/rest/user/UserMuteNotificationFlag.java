/*
 * Maps mute states to their byte codes: NONE is 0 and MUTE is 1.
 */
package com.taltevo.rest.user;

public enum UserMuteNotificationFlag {
    NONE((byte) 0), MUTE((byte) 1);

    private final byte code;

    UserMuteNotificationFlag(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
