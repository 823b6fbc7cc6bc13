/*
 * Maps the user's company membership to byte codes 0 to 3, the same codes GroupMemberStatus uses
 * for group members.
 */
package com.taltevo.rest.organization;

/** Where the user's membership of a company stands. */
public enum OrganizationMemberStatus {
    INACTIVE((byte) 0), WAITING_FOR_APPROVAL((byte) 1), WAITING_FOR_ACCEPTANCE((byte) 2), ACTIVE((byte) 3);

    private final byte code;

    OrganizationMemberStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * Null returns null before t.code == code unboxes it. Codes outside 0 to 3 also return null.
     */
    public static OrganizationMemberStatus fromCode(Byte code) {
        if (code == null) return null;
        for (OrganizationMemberStatus t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
