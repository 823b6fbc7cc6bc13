/*
 * Pairs each step with a lowercase string code, and fromCode maps a code back to its constant.
 */
package com.taltevo.rest.flow;

/** The step a button runs. */
public enum FlowStepType {
    NO_STEP("no_step"), START_STEP("start_step"), APPROVE_STEP("approve_step"), REJECT_STEP("reject_step"),
    TRANSFER_STEP("transfer_step"), COMMENT_STEP("comment_step"), ABSORT_STEP("absort_step"),
    END_STEP("end_step"), REMINDER_STEP("reminder_step"), EVALUATE_STEP("evaluate_step"),
    SUPERVISE("supervise"), SUSPEND_STEP("suspend_step"), ABORT_SUSPEND_STEP("abort_suspend_step"),
    GO_TO_PROCESS("go_to_process");

    private final String code;

    FlowStepType(String code) { this.code = code; }

    public String getCode() { return code; }

    /** null for an unknown code. */
    public static FlowStepType fromCode(String code) {
        // equalsIgnoreCase makes the lookup case-insensitive, so "APPROVE_STEP" also finds
        // APPROVE_STEP. A null code matches nothing and returns null, just like an unknown code.
        for (FlowStepType t : values()) if (t.code.equalsIgnoreCase(code)) return t;
        return null;
    }
}
