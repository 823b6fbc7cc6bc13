/*
 * Maps each extra action to the byte that is matched against AclinkKeyExtraActionsDTO's
 * extraActionType; HOTLINE is 1.
 */
package com.taltevo.rest.aclink;

/** Extra actions a key offers; the hotline's content is a phone number. */
public enum AclinkExtraActionsItemType {
    HOTLINE((byte) 1);

    private final byte code;

    AclinkExtraActionsItemType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
