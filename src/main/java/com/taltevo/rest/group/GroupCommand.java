/*
 * The group id can be set only through the constructor, and there is no setter, so it stays as
 * given once the command is built.
 */
package com.taltevo.rest.group;

/** A command that names one group: get, leave, quit and hand over, dissolve. */
public class GroupCommand {
    private Long groupId;

    public GroupCommand(Long groupId) { this.groupId = groupId; }
}
