/*
 * A request naming the community whose buildings should be listed; the field is write-only.
 */
package com.taltevo.rest.community;

public class ListBuildingsForAppCommand {
    private Long communityId;

    public void setCommunityId(Long communityId) { this.communityId = communityId; }
}
