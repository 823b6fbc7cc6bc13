/*
 * getCode returns a boxed Byte, so it can be compared with AclinkFormTitlesDTO's status using
 * equals.
 */
package com.taltevo.rest.aclink;

/** Whether a custom form field must be filled. */
public enum AclinkFormTitlesStatus {
    NECESSARY((byte) 1);

    private final Byte code;

    AclinkFormTitlesStatus(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
