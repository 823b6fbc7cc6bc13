/*
 * Puts the organization id and a title into arguments and launches the fragment by class name
 * through FragmentLaunch.
 */
package com.taltevo.android.contacts.type;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

/** An organization's contacts; this source holds only its start. */
public class MessageContactsView extends BaseFragment {

    public static void actionMesssageContacts(Context context, Long orgId, String displayName) {
        Bundle args = new Bundle();
        // A null orgId leaves its key out.
        if (orgId != null) args.putLong("orgId", orgId);
        // A null or empty name falls back to the fixed default title.
        args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, displayName == null || displayName.isEmpty() ? "通讯录" : displayName);
        FragmentLaunch.launch(context, MessageContactsView.class.getName(), args);
    }
}
