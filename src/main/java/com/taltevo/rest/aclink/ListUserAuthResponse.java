/*
 * One page of a user's lite door authorizations, together with the anchor for the next page.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListUserAuthResponse {
    private List<DoorAuthLiteDTO> auths;
    private Long nextPageAnchor;

    public List<DoorAuthLiteDTO> getAuths() { return auths; }
    public Long getNextPageAnchor() { return nextPageAnchor; }
}
