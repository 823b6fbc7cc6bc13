/*
 * Address owner kinds with byte codes 1 and 2, plus a lookup from a boxed code.
 */
package com.taltevo.rest.user;

/** Whose address it is: a family home or an organization (company). */
public enum AddressUserType {
    FAMILY((byte) 1), ORGANIZATION((byte) 2);

    private final byte code;

    AddressUserType(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * A null code returns null first. The == comparison then unboxes the Byte, so 0, 3 or any
     * other unlisted code also returns null.
     */
    public static AddressUserType fromCode(Byte code) {
        if (code == null) return null;
        for (AddressUserType t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
