/*
 * Carries a change to one group, named by groupId, with only setters for the caller to fill.
 */
package com.taltevo.rest.group;

/** Changes a group; a null field leaves that field as it is. */
public class UpdateGroupCommand {
    /**
     * Picks the group to change; every other field is a new value for that group.
     */
    private Long groupId;
    private String avatar;
    private Long categoryId;
    private String description;
    private String tag;
    private String name;

    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }
    public void setDescription(String description) { this.description = description; }
    public void setTag(String tag) { this.tag = tag; }
    public void setName(String name) { this.name = name; }
}
