/*
 * Opens the group member list through FragmentLaunch. The group id and the screen title go into
 * the argument bundle.
 */
package com.taltevo.android.message.group.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

/** The members of a chat group; this source holds only its start. */
public class GroupMembersFragment extends BaseFragment {

    public static void actionActivity(Context context, long groupId) {
        Bundle args = new Bundle();
        // The fragment finds the id only by the key "groupId", so the key must match on both
        // sides.
        args.putLong("groupId", groupId);
        // Sets the title through BaseFragmentActivity's display-name extra.
        args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, "群成员");
        FragmentLaunch.launch(context, GroupMembersFragment.class.getName(), args);
    }
}
