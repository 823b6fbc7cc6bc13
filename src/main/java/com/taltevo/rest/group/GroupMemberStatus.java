/*
 * Maps a member's state in a group to a byte code from 0 to 3 and back.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    INACTIVE((byte) 0), WAITING_FOR_APPROVAL((byte) 1), WAITING_FOR_ACCEPTANCE((byte) 2), ACTIVE((byte) 3);

    private final byte code;

    GroupMemberStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /**
     * The null check must come first because s.code == code unboxes the Byte and would throw on
     * null. Unknown codes such as 4 also return null.
     */
    public static GroupMemberStatus fromCode(Byte code) {
        if (code == null) return null;
        for (GroupMemberStatus s : values()) {
            if (s.code == code) return s;
        }
        return null;
    }
}
