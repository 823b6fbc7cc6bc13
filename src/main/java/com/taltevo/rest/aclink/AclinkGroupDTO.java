/*
 * A door group's numeric id and display name.
 */
package com.taltevo.rest.aclink;

public class AclinkGroupDTO {
    private Long groupId;
    private String groupName;

    public Long getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
}
