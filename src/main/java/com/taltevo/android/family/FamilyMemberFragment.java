/*
 * Opens the family member list through FragmentLaunch. The arguments hold groupId, added only when
 * it is non-null, and a fixed title under BaseFragmentActivity.KEY_DISPLAY_NAME. A null id
 * therefore leaves the key absent instead of storing 0.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

/** The members of a family (an address's group); this source holds only its start. */
public class FamilyMemberFragment extends BaseFragment {

    public static void actionActivity(Context context, Long groupId) {
        Bundle args = new Bundle();
        if (groupId != null) args.putLong("groupId", groupId);
        args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, "家庭成员");
        FragmentLaunch.launch(context, FamilyMemberFragment.class.getName(), args);
    }
}
