/*
 * Adapts cursor rows for the company list by turning each row into a model built by AddressCache.
 * Each row shows only the leave and withdraw actions, and the active flag from the base adapter
 * picks which one is enabled. A tapped action goes through onOption to the handler the fragment
 * supplied.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.standard.AddressModel;

/** The companies: a member leaves one, a pending request is withdrawn. Items are AddressModels. */
public class OrgAddressCursorAdapter extends AddressRowAdapter {
    private final AllAddressFragment.OrgAddressHandler mHandler;

    public OrgAddressCursorAdapter(Context context, AllAddressFragment.OrgAddressHandler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    public Object getItem(int position) {
        // The base item is treated as a cursor, and a null one gives a null item rather than a
        // model, so callers must expect null.
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : AddressCache.build(cursor);
    }

    @Override
    void bindActions(View row, AddressModel model, boolean active) {
        // Hides the actions this list never offers, and does so every time a row is bound.
        for (int id : new int[]{R.id.tv_action_verify, R.id.tv_action_qr, R.id.tv_action_members, R.id.tv_action_reverify}) {
            row.findViewById(id).setVisibility(View.GONE);
        }
        // The two flags are opposite, so exactly one of leave and withdraw is enabled for a row;
        // withdraw reports the reverify option to the handler.
        action(row, R.id.tv_action_leave, model, AllAddressFragment.OPTION_LEAVE_COMPANY, active);
        action(row, R.id.tv_action_withdraw, model, AllAddressFragment.OPTION_REVERTIFY, !active);
    }

    @Override
    void onOption(AddressModel model, int option) {
        // With no handler the tap is dropped without any effect.
        if (mHandler != null) mHandler.onOrgAddressOption(model, option);
    }
}
