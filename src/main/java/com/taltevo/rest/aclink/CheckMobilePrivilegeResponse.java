/*
 * A single public field, read directly, with no accessor.
 */
package com.taltevo.rest.aclink;

/** Whether the user may use the monitoring app. */
public class CheckMobilePrivilegeResponse {
    public boolean privilegeType;
}
