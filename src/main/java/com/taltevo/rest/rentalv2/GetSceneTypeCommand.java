/*
 * Setter-only query for a reservation entry's scene type. It is identified by community,
 * organization, app, resource type and user. Nothing here checks the ids, so any left unset stay
 * null.
 */
package com.taltevo.rest.rentalv2;

public class GetSceneTypeCommand {
    private Long communityId;
    private Long organizationId;
    private Long appId;
    private Long resourceTypeId;
    private Long userId;

    public void setCommunityId(Long communityId) { this.communityId = communityId; }
    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setAppId(Long appId) { this.appId = appId; }
    public void setResourceTypeId(Long resourceTypeId) { this.resourceTypeId = resourceTypeId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
