/*
 * Defines only ACTIVE with code 1; getCode returns that raw byte so it can be compared with stored
 * flag values.
 */
package com.taltevo.rest.approval;

/** Whether a leave category keeps a balance to remind of. */
public enum ApprovalCategoryReminderFlag {
    ACTIVE((byte) 1);

    private final byte code;

    ApprovalCategoryReminderFlag(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
