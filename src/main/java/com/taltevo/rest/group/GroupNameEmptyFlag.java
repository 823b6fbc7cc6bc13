/*
 * Byte flag for an empty group name, 0 or 1, which can only be read back through fromCode.
 */
package com.taltevo.rest.group;

/** Whether the group's name was left empty when it was made (the app then shows "unnamed"). */
public enum GroupNameEmptyFlag {
    NO_EMPTY((byte) 0), EMPTY((byte) 1);

    private final byte code;

    GroupNameEmptyFlag(byte code) { this.code = code; }

    /**
     * Null returns null before the unboxing comparison. Any code other than 0 or 1 also returns
     * null.
     */
    public static GroupNameEmptyFlag fromCode(Byte code) {
        if (code == null) return null;
        for (GroupNameEmptyFlag f : values()) {
            if (f.code == code) return f;
        }
        return null;
    }
}
