/*
 * Asks for the user's organizations within the app named by appId.
 */
package com.taltevo.rest.organization;

public class ListUserOrganizationsCommand {
    private Long appId;

    public void setAppId(Long appId) { this.appId = appId; }
}
