/*
 * Binds one address row from a cursor. AddressCache.build turns the current row into an
 * AddressModel; the name and the verification badge are set from it. Subclasses choose the actions
 * in bindActions and handle taps in onOption. The adapter starts with no cursor, so no rows appear
 * until one is swapped in.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.rest.group.GroupMemberStatus;

/** A row of the address lists (cursor over AddressCache.PROJECTION): name, whether it is verified, and its actions. */
abstract class AddressRowAdapter extends CursorAdapter {

    AddressRowAdapter(Context context) {
        // A null cursor and flags 0, so no automatic requery; the list is empty until a cursor is
        // given.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AddressModel model = AddressCache.build(cursor);
        // If no model can be built, the row keeps whatever a reused view last showed.
        if (model == null) return;
        ((TextView) view.findViewById(R.id.tv_address_name)).setText(model.getDisplayName() != null ? model.getDisplayName() : model.getName());
        // Only ACTIVE counts as verified; every other status shows the under-review badge and
        // colour.
        boolean active = GroupMemberStatus.fromCode((byte) model.getStatus()) == GroupMemberStatus.ACTIVE;
        TextView status = view.findViewById(R.id.tv_address_status);
        status.setText(active ? "已认证" : "审核中");
        status.setTextColor(active ? 0xFF2BB673 : 0xFFFF7B00);
        bindActions(view, model, active);
    }

    /** Shows the action (a view of the row) or hides it; a tap on it reports the option. */
    void action(View row, int id, final AddressModel model, final int option, boolean shown) {
        View view = row.findViewById(id);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The listener is set even on hidden actions, and each bind replaces it, so a reused row
        // reports the model it now shows.
        view.setOnClickListener(v -> onOption(model, option));
    }

    abstract void bindActions(View row, AddressModel model, boolean active);

    abstract void onOption(AddressModel model, int option);
}
