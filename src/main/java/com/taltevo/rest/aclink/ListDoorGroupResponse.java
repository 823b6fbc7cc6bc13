/*
 * One page of door groups, together with the anchor value used to fetch the next page.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListDoorGroupResponse {
    private List<AclinkGroupDTO> group;
    private Long nextPageAnchor;

    public List<AclinkGroupDTO> getGroup() { return group; }
    public Long getNextPageAnchor() { return nextPageAnchor; }
}
