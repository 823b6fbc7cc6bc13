/*
 * Packs the arguments into a Bundle and launches the fragment by class name through
 * FragmentLaunch.
 */
package com.taltevo.android.contacts.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/** A person's contact card in an organization. This source holds only its entry. */
public class ContactInfoFragment extends BaseFragment {

    /** Opens the card of the user (userId, or detailId: the organization member) in organizationId. */
    public static void newInstance(Context context, long userId, Long detailId, String displayName, boolean fromOA, long organizationId) {
        // The argument keys are userId, detailId, displayName, fromOA and organizationId.
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        // A null detailId leaves its key out rather than storing a value.
        if (detailId != null) args.putLong("detailId", detailId);
        args.putString("displayName", displayName);
        args.putBoolean("fromOA", fromOA);
        args.putLong("organizationId", organizationId);
        FragmentLaunch.launch(context, ContactInfoFragment.class.getName(), args);
    }
}
