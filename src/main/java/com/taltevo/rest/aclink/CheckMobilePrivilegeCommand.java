/*
 * Asks whether the user may use the given app, identified by app id.
 */
package com.taltevo.rest.aclink;

public class CheckMobilePrivilegeCommand {
    private Long appId;

    public void setAppId(Long appId) { this.appId = appId; }
}
