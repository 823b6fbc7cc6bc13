/*
 * Decides from a group's member role code whether the signed-in user manages the group.
 */
package com.taltevo.android.group.utils;

import com.taltevo.rest.group.GroupDTO;

public class GroupUtils {
    public static final long ROLE_CREATOR = 4;
    public static final long ROLE_ADMIN = 5;

    /** The signed-in user manages the group (creator or admin), so leaving it hands the role over. */
    public static boolean isAdmin(GroupDTO group) {
        Long role = group == null ? null : group.getMemberRole();
        // A null group or null role gives false; otherwise the Long unboxes, so only the codes 4
        // and 5 match.
        return role != null && (role == ROLE_CREATOR || role == ROLE_ADMIN);
    }
}
