/*
 * Maps a group's discriminator code to its default avatar and to its category label. A null group,
 * an unknown code and any kind other than family or enterprise all get the plain-group result.
 */
package com.taltevo.android.message.group;

import com.taltevo.android.R;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;

public class GroupChatUtils {

    public static int getGroupChatDefaultAvatarResId(GroupDTO group) {
        // A null group skips fromCode and leaves type null, which matches neither kind below.
        GroupDiscriminator type = group == null ? null : GroupDiscriminator.fromCode(group.getDiscriminator());
        if (type == GroupDiscriminator.FAMILY) return R.drawable.default_avatar_family;
        if (type == GroupDiscriminator.ENTERPRISE) return R.drawable.default_avatar_company;
        // Reached for a plain group, a null group and any code matching neither kind.
        return R.drawable.default_avatar_group;
    }

    /** The badge text of a family or enterprise group; empty for a plain group. */
    public static String getGroupCategory(GroupDTO group) {
        GroupDiscriminator type = group == null ? null : GroupDiscriminator.fromCode(group.getDiscriminator());
        if (type == GroupDiscriminator.FAMILY) return "家庭";
        if (type == GroupDiscriminator.ENTERPRISE) return "公司";
        // The empty string lets callers set the text without a null check.
        return "";
    }
}
